package com.belsanex.arcore.model;

import android.app.Activity;

/**
 * Listener para los eventos click sobre los PoIs
 */
public interface VisionGeoPoiClickListener {

	/**
	 * Se ejecuta al hacer click sobre un PoI
	 * 
	 * @param poi VisionGeoPoi, PoI pulsado.
	 * @param act Activity, Actividad que contiene el PoI. 
	 */
	public void onVisionGeoPoiClick(VisionGeoPoi poi, Activity act);
}
