// Stand-in for Google Play services (a service that can't be had here): handed to a client's failure
// listener when it could not connect. The app only reports the failure, so it carries nothing.
package com.google.android.gms.common;

public final class ConnectionResult {
}
