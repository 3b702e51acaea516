// Stand-in for the Google Maps v1 add-on (a map renderer that can't be had here): moves a MapView's
// centre and zoom. The stand-in does not animate: animateTo moves at once.
package com.google.android.maps;

public final class MapController {

    private final MapView map;

    MapController(MapView map) {
        this.map = map;
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void setCenter(GeoPoint point) {
        map.center = point;
        map.moved();
    }

    /**
     * Unlike the real class, no zoom-range clamp; zoomIn and zoomOut always succeed.
     */
    public int setZoom(int zoomLevel) {
        map.zoom = zoomLevel;
        map.moved();
        return map.zoom;
    }

    public boolean zoomIn() {
        setZoom(map.zoom + 1);
        return true;
    }

    public boolean zoomOut() {
        setZoom(map.zoom - 1);
        return true;
    }
}
