// Stand-in for Google Play services maps (a map renderer that can't be had here): screen pixels <-> lat/lng
// for one camera and view size, in Web Mercator with a 256 px world at zoom 0.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final double world;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    /**
     * Tilt and bearing are ignored, so screen positions match Play services only for an unrotated,
     * untilted camera.
     */
    Projection(CameraPosition camera, int width, int height) {
        this.world = 256 * Math.pow(2, camera.zoom);
        this.centerX = (camera.target.longitude + 180) / 360 * world;
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(camera.target.latitude))));
        this.centerY = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(location.latitude))));
        double x = (location.longitude + 180) / 360 * world;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        return new Point((int) Math.round(x - centerX + width / 2.0), (int) Math.round(y - centerY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double x, double y) {
        double wx = centerX + x - width / 2.0;
        double wy = centerY + y - height / 2.0;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - wy / world) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(lat, wx / world * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreen(0, height), fromScreen(width, 0)));
    }
}
