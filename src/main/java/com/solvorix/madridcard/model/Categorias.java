/*
 * Holds one category row plus two per-category behaviours: a localized description fetched through
 * DataController, and an on/off selection stored in KeyStoreController preferences under "sel"
 * followed by the id. The selection defaults to true, so a category that was never toggled counts
 * as selected.
 */
package com.solvorix.madridcard.model;

import android.app.Activity;
import android.content.Context;

import com.solvorix.madridcard.controller.DataController;
import com.solvorix.madridcard.controller.KeyStoreController;

public class Categorias {
	private static final String KEY_SEL="sel";

	private int iId_categoria;
	private String sNombre;
	private String sDescripcion;
	private long lCreatedAt;
	private long lUpdatedAt;

	public int getiId_categoria() {
		return iId_categoria;
	}

	public void setiId_categoria(int iID_categoria) {
		this.iId_categoria = iID_categoria;
	}

	public String getsDescripcion() {
		return sDescripcion;
	}

	/**
	 * The "es" branch returns the stored description. Other locales ask DataController and fall
	 * back to the stored text when it returns the "" literal. c must be an Activity because of the
	 * cast.
	 */
	public String getDescriptionWithLocate(Context c, String locate) {
		String final_name="";
		if(locate=="es") final_name=getsDescripcion();
		else {
			String id_categoria=Integer.toString(iId_categoria);
			final_name=DataController.getInstance().getDescriptionCategoryWithLocate((Activity)c, id_categoria,locate);
			if(final_name=="") final_name=getsDescripcion();
		}
		return final_name;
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
	
	/**
	 * Reads the current value before writing its opposite. For id 7, a key that was never set
	 * reads true, so it is stored as false under "sel7".
	 */
	public void changeSeleccionado(Context mContext){
		KeyStoreController.getKeyStore(mContext).setPreference(mContext,KEY_SEL+this.iId_categoria,!isSeleccionado(mContext));
	}

	public boolean isSeleccionado(Context mContext) {
		return KeyStoreController.getKeyStore(mContext).getBoolean(mContext,KEY_SEL+this.iId_categoria,true);
	}
	
	public String getsNombre() {
		return sNombre;
	}

	public void setsNombre(String sNombre) {
		this.sNombre = sNombre;
	}
}
