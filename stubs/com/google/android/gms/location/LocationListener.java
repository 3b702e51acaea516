// Stand-in for Google Play services location (Google's location service, which can't be had here):
// receives location updates from LocationClient.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
