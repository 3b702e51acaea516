package com.solvorix.madridcard.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * This interface defines methods which all POI types should implement
 */
public interface IBasePoi {

	/**
	 * Should agree with getLatitude and getLongitude. Centro builds it from them.
	 */
	LatLng getCoords();
	
	String getDireccion();

	double getLatitude();
	
	double getLongitude();
	
	String getNombre(); 

	/**
	 * Returns a drawable resource id.
	 */
	int getPoiIcon();
}
