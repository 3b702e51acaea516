/*
 * Holds one row of elemento_tipologias data (id, name, description and two long timestamps) with
 * plain getters and setters and no behaviour of its own.
 */
package com.solvorix.madridcard.model;

public class Elemento_tipologias {
	/**
	 * This is a constant only; nothing in this class reads or writes the table.
	 */
	public static final String TABLE_NAME="elemento_tipologias";
	
	private int iId_elemento_tipologia;
	private String sNombre;
	private String sDescripcion;
	private long lCreated_at;
	private long lUpdated_at;
	
	public int getiId_elemento_tipologia() {
		return iId_elemento_tipologia;
	}

	public void setiId_elemento_tipologia(int iId_elemento_tipologia) {
		this.iId_elemento_tipologia = iId_elemento_tipologia;
	}

	public String getsNombre() {
		return sNombre;
	}

	public void setsNombre(String sNombre) {
		this.sNombre = sNombre;
	}

	public String getsDescripcion() {
		return sDescripcion;
	}

	public void setsDescripcion(String sDescripcion) {
		this.sDescripcion = sDescripcion;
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
