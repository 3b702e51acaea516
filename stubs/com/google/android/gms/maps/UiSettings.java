// Stand-in for Google Play services maps (a map renderer that can't be had here): the map's controls
// (the stand-in draws none; it keeps the setting).
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
