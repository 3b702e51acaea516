// Stand-in for the Google Maps v1 add-on (a map renderer that can't be had here): a layer of a MapView,
// drawn by it and given its touches and taps.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Lacks the real class's key, trackball and timed-draw hooks.
 */
public abstract class Overlay {

    /** Called twice per frame: shadow pass first, then the overlay itself. */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return false;
    }

    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
