/*
 * Data holder for a multimedia record: two int ids, three strings and two long values, each read
 * and written through its own getter and setter with no other logic.
 */
package com.solvorix.madridcard.model;

public class Multimedia {


	/**
	 * Ints and longs start at 0 and strings at null until set; no setter checks or converts its
	 * value.
	 */
	private int iId_multimedia;
	private int iId_multimedia_tipologia;
	private String sNombre;
	private String sDescripcion;
	private String sPath;
	/**
	 * Kept as raw longs; nothing in this class formats or compares them.
	 */
	private long lCreatedAt;
	private long lUpdatedAt;


	public int getiId_multimedia() {
		return iId_multimedia;
	}
	public void setiId_multimedia(int iId_multimedia) {
		this.iId_multimedia = iId_multimedia;
	}
	public int getiId_multimedia_tipologia() {
		return iId_multimedia_tipologia;
	}
	public void setiId_multimedia_tipologia(int iId_multimedia_tipologia) {
		this.iId_multimedia_tipologia = iId_multimedia_tipologia;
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
	public String getsPath() {
		return sPath;
	}
	public void setsPath(String sPath) {
		this.sPath = sPath;
	}
	public long getlCreatedAt() {
		return lCreatedAt;
	}
	public void setlCreatedAt(long lCreatedAt) {
		this.lCreatedAt = lCreatedAt;
	}
	public long getlUpdatedAt() {
		return lUpdatedAt;
	}
	public void setlUpdatedAt(long lUpdatedAt) {
		this.lUpdatedAt = lUpdatedAt;
	}


}
