// Stand-in for Google Play services maps (a map renderer that can't be had here): how a new map starts.
// The stand-in has no compass, rotation or tilt; those options are accepted and ignored.
package com.google.android.gms.maps;

public final class GoogleMapOptions {

    int mapType = GoogleMap.MAP_TYPE_NORMAL;

    public GoogleMapOptions mapType(int mapType) {
        this.mapType = mapType;
        return this;
    }

    public GoogleMapOptions compassEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
        return this;
    }
}
