/*
 * Plain mutable record for one multimedia tipologia: an id, a name, a description and created and
 * updated times. Each value is read and written through its own getter and setter, with no
 * validation.
 */
package com.solvorix.madridcard.model;

public class Multimedia_tipologias {


	private int iId_multimedia_tipologia;
	/**
	 * Both String fields stay null until set, so callers must allow for null.
	 */
	private String sDescripcion;
	private String sNombre ;
	private long lCreated_at;
	private long lUpdated_at;

	
	public int getiId_multimedia_tipologia() {
		return iId_multimedia_tipologia;
	}
	public void setiId_multimedia_tipologia(int iId_multimedia_tipologia) {
		this.iId_multimedia_tipologia = iId_multimedia_tipologia;
	}
	public String getsDescripcion() {
		return sDescripcion;
	}
	public void setsDescripcion(String sDescripcion) {
		this.sDescripcion = sDescripcion;
	}
	public String getsNombre() {
		return sNombre;
	}
	public void setsNombre(String sNombre) {
		this.sNombre = sNombre;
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
