// Stand-in for Google Play services maps (a map renderer that can't be had here): the map's controls
// (the stand-in draws none, so it ignores the setting).
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
