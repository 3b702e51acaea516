/*
 * Plain mutable record that pairs an elemento id with a categoria id under its own link id, with
 * created and updated times. Setters store values unchecked and getters return them as stored.
 */
package com.solvorix.madridcard.model;

public class Link_elemento_categoria {
	/**
	 * There is only the default constructor, so any field that is never set reads as 0.
	 */
	private int iId_categoria;
	private int iId_elemento;
	private int iId_link_elemento_categoria;
	private long lCreated_at;
	private long lUpdated_at;
	
	public int getiId_elemento() {
		return iId_elemento;
	}
	public void setiId_elemento(int iId_elemento) {
		this.iId_elemento = iId_elemento;
	}
	public int getiId_categoria() {
		return iId_categoria;
	}
	public void setiId_categoria(int iId_categoria) {
		this.iId_categoria = iId_categoria;
	}
	public int getiId_link_elemento_categoria() {
		return iId_link_elemento_categoria;
	}
	public void setiId_link_elemento_categoria(int iId_link_elemento_categoria) {
		this.iId_link_elemento_categoria = iId_link_elemento_categoria;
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
