// Stand-in for the Google Maps v1 add-on (a map renderer that can't be had here): map view pixels <->
// GeoPoint for the map's current centre and zoom.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Lacks the real metersToEquatorPixels.
 */
public interface Projection {

    Point toPixels(GeoPoint in, Point out);

    GeoPoint fromPixels(int x, int y);
}
