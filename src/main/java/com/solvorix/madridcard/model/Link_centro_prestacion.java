/*
 * Holds one link between a centro id and a prestacion id as a plain mutable record, with its own
 * link id, a detail text and created and updated times. Each getter returns exactly what its
 * setter stored, with no checks.
 */
package com.solvorix.madridcard.model;

public class Link_centro_prestacion {
	
	private int iId_link_centro_prestacion;
	private int iId_centro ;
	private int iId_prestacion;
	/**
	 * Both timestamps are raw long values that the class never sets or compares, so their unit is
	 * whatever the caller stores.
	 */
	private long lCreated_at;
	private long lUpdated_at;
	private String sDetalle;
	
	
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

	public int getiId_link_centro_prestacion() {
		return iId_link_centro_prestacion;
	}
	public void setiId_link_centro_prestacion(int iId_link_centro_prestacion) {
		this.iId_link_centro_prestacion = iId_link_centro_prestacion;
	}
	public int getiId_centro() {
		return iId_centro;
	}
	public void setiId_centro(int iId_centro) {
		this.iId_centro = iId_centro;
	}
	public int getiId_prestacion() {
		return iId_prestacion;
	}
	public void setiId_prestacion(int iId_prestacion) {
		this.iId_prestacion = iId_prestacion;
	}
	public String getsDetalle() {
		return sDetalle;
	}
	public void setsDetalle(String sDetalle) {
		this.sDetalle = sDetalle;
	}
}
