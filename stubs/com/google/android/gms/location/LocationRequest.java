// Stand-in for Google Play services location (Google's location service, which can't be had here):
// how often and how precisely LocationClient's updates are wanted.
package com.google.android.gms.location;

public final class LocationRequest {

    /** GPS as well as the network; any other priority means the network only. */
    public static final int PRIORITY_HIGH_ACCURACY = 1;

    // No defaults: the caller sets all three
    long interval;
    long fastestInterval;
    /**
     * PRIORITY_HIGH_ACCURACY is 1 here, whereas in Play services it is 100.
     */
    int priority;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
