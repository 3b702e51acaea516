// Stand-in for Google Play services maps (a map renderer that can't be had here): what the camera shows.
package com.google.android.gms.maps.model;

/**
 * Lacks the real class's four corner points.
 */
public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
