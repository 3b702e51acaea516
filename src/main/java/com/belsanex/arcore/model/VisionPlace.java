/*
 * Holds a place's identity, contact text and coordinates, plus its distance to a reference
 * location. Callers pass each new location to updateAngleAndDistance, which computes the distance
 * through VisionUtils. Sorting then puts the nearest places first, and sameDistance lets callers
 * skip a redraw when the whole-metre distance has not changed.
 */
package com.belsanex.arcore.model;

import android.location.Location;

import com.belsanex.arcore.utils.VisionUtils;

import java.io.Serializable;

/**
 * Lugar con posición y datos de contacto. Guarda la distancia (y, en VisionPoi, el ángulo)
 * respecto a la última localización pasada a updateAngleAndDistance. El orden natural es por
 * distancia, de menor a mayor, así Collections.sort deja los lugares más cercanos primero.
 */
public class VisionPlace implements Serializable, Comparable<VisionPlace> {

	private static final long serialVersionUID = 1L;

	protected String id = "";
	protected String title = "";
	protected String subtitle = "";
	protected String text = "";
	protected String web = "";
	protected String phone = "";
	protected String email = "";
	protected double latitude = 0;
	protected double longitude = 0;

	/**
	 * Distancia en metros a la última localización; -1 si no había localización
	 */
	protected double distance = -1;

	/**
	 * Ángulo en grados respecto a la última localización
	 */
	protected float angle = 0;

	/**
	 * Actualiza la distancia respecto a la posición que pasamos por parámetro (-1 sin posición).
	 * El ángulo lo calculan las subclases (VisionPoi), con su propio convenio.
	 */
	public void updateAngleAndDistance(Location location) {
		// A null location resets the distance to -1 instead of keeping the previous value, so a
		// place never shows a distance to a location that is gone.
		distance = location == null ? -1 : VisionUtils.getDistanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude);
	}

	/**
	 * Dos distancias son la misma si caen en el mismo metro entero, la precisión que muestran los
	 * paneles (VisionUtils.getDistanceToString).
	 */
	public boolean sameDistance(double newDistance) {
		// Example: 12.3 and 12.9 both floor to 12 and count as the same, while 12.9 and 13.0 do
		// not; the -1 "no location" value floors to -1.
		return (long) Math.floor(distance) == (long) Math.floor(newDistance);
	}

	/**
	 * Orden por distancia: el más cercano primero.
	 */
	@Override
	public int compareTo(VisionPlace another) {
		// Because -1 is the lowest value, places without a distance sort before every measured
		// one: -1, 5.2 and 40.0 come out in that order.
		return Double.compare(distance, another.getDistance());
	}

	public double getDistance() {
		return distance;
	}

	public float getAngle() {
		return angle;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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
