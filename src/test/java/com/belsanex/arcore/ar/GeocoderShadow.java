/*
 * Replaces Geocoder's two synchronous look-ups with answers from one static list; a test fills
 * answer before VisionMapsView asks.
 */
package com.belsanex.arcore.ar;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Android's geocoder for the map view's tests. Robolectric's ShadowGeocoder answers the reverse
 * look-up, but at SDK 35 the synchronous getFromLocationName goes through a call it does not
 * shadow and waits for a location service that never answers; this shadow answers both
 * synchronous look-ups VisionMapsView makes from one list of addresses.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

	static List<Address> answer = new ArrayList<Address>();

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		// At most maxResults entries: with three addresses, a request for 1 returns the first and
		// one for 5 returns all three; an empty list gives an empty result.
		return answer.subList(0, Math.min(maxResults, answer.size()));
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		return answer.subList(0, Math.min(maxResults, answer.size()));
	}

	@Resetter
	public static void reset() {
		// Robolectric calls this between tests, so one test's addresses never reach the next.
		answer = new ArrayList<Address>();
	}
}
