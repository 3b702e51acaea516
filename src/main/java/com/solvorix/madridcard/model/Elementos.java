/*
 * Holds one elemento row: its id, a tipologia id, a main image id, hash and slug strings, and
 * created and updated timestamps as longs. It has plain getters and setters and does no
 * validation, so the ints stay 0 and the strings null until set.
 */
package com.solvorix.madridcard.model;

public class Elementos {
	
	public static final String TABLE_NAME="elementos";
	
	private int iId_elemento;
	private int iId_elemento_tipologia;	
	/**
	 * The tipologia and image references are stored as bare ints, and no lookup happens here.
	 */
	private int iId_imagen_principal;
	private String sHash;
	private String sSlug;
	private long lCreated_at;
	private long lUpdated_at;
	


	public int getiId_elemento() {
		return iId_elemento;
	}

	public void setiId_elemento(int iId_elemento) {
		this.iId_elemento = iId_elemento;
	}

	public int getiId_elemento_tipologia() {
		return iId_elemento_tipologia;
	}

	public void setiId_elemento_tipologia(int iId_elemento_tipologia) {
		this.iId_elemento_tipologia = iId_elemento_tipologia;
	}

	public int getiId_imagen_principal() {
		return iId_imagen_principal;
	}

	public void setiId_imagen_principal(int iId_imagen_principal) {
		this.iId_imagen_principal = iId_imagen_principal;
	}


	public String getsHash() {
		return sHash;
	}

	public void setsHash(String sHash) {
		this.sHash = sHash;
	}

	public String getsSlug() {
		return sSlug;
	}

	public void setsSlug(String sSlug) {
		this.sSlug = sSlug;
	}

	public long getlCreated_at() {
		return lCreated_at;
	}

	public void setlCreated_at(long lCreated_at) {
		this.lCreated_at = lCreated_at;
	}

	public long getlUpdated_at() {
		return lUpdated_at;
	}

	public void setlUpdated_at(long lUpdated_at) {
		this.lUpdated_at = lUpdated_at;
	}
	
	

}
