/*
 * Mutable record for a prestacion with id, name, description and timestamps. getNameWithLocate
 * picks the display name for a locale: the stored name for "es", otherwise the text DataController
 * returns for this id and locale.
 */
package com.solvorix.madridcard.model;

import android.app.Activity;
import android.content.Context;

import com.solvorix.madridcard.controller.DataController;

public class Prestaciones {
	private int iId_prestacion;
	private String sNombre;
	private String sDescripcion;
	private long lCreatedAt;
	private long lUpdatedAt;

	/**
	 * Returns iId_prestacion as stored; it is the read side of setiId_prestacion.
	 */
	public int getiId_prestaciones() {
		return iId_prestacion;
	}
	public void setiId_prestacion(int iId_prestacion) {
		this.iId_prestacion = iId_prestacion;
	}
	public String getsDescripcion() {
		return sDescripcion;
	}
	public void setsDescripcion(String sDescripcion) {
		this.sDescripcion = sDescripcion;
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
	public String getsNombre() {
		return sNombre;
	}
	public void setsNombre(String sNombre) {
		this.sNombre = sNombre;
	}
	
	public String getNameWithLocate(Context c, String locate)
	{
		String final_name = "";
		if("es".equals(locate))
		{
			final_name = getsNombre();
		}
		else
		{
			// The id goes to the lookup as a decimal string, so 42 becomes "42". c must be an
			// Activity, because it is cast before the call.
			String id_prestacion = Integer.toString(iId_prestacion);
			final_name = DataController.getInstance().getNamePrestacionWithLocate((Activity) c, id_prestacion, locate);
			// An empty lookup result falls back to the stored name, so locate "en" with no match
			// still returns sNombre.
			if ("".equals(final_name))
			{
				final_name = getsNombre(); 
			}
		}
		return  final_name;
	}
}
