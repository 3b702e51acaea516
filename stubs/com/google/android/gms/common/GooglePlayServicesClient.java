// Stand-in for Google Play services (a service that can't be had here): a client that connects to the
// service and reports back through its callbacks.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    void connect();

    void disconnect();

    boolean isConnected();
}
