/*
 * Holds a location the user saved: a name plus latitude and longitude, all mutable through
 * setters. It sorts by name ignoring case, but equals and hashCode look only at the coordinates,
 * so two entries with different names at one spot are equal.
 */
package com.belsanex.arcore.model;

import java.io.Serializable;

/**
 * Localización guardada por el usuario. Se ordena por nombre sin distinguir mayúsculas; dos
 * localizaciones son iguales si están en las mismas coordenadas, sea cual sea su nombre.
 */
public class VisionMyLocation implements Serializable, Comparable<VisionMyLocation> {

	private static final long serialVersionUID = 1L;

	protected String name = "";
	protected double latitude = 0;
	protected double longitude = 0;

	@Override
	public int compareTo(VisionMyLocation another) {
		// Ignores case, so "casa" and "Casa" sort together and compare as 0.
		return name.compareToIgnoreCase(another.getName());
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof VisionMyLocation))
			return false;
		VisionMyLocation loc = (VisionMyLocation) o;
		// Exact double comparison: 40.4138 and 40.41380001 count as different places.
		return latitude == loc.getLatitude() && longitude == loc.getLongitude();
	}

	@Override
	public int hashCode() {
		// Built from the same two fields equals compares, so equal coordinates give equal hashes.
		return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
