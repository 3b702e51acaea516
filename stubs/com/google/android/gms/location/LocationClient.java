// Stand-in for Google Play services location (Google's location service, which can't be had here): a
// client that connects on the main thread, takes its last location from Android's LocationManager (GPS,
// else network) and its updates from the LocationManager's providers, on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> updates =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean connecting;
    private boolean connected;

    public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    @Override
    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        handler.post(() -> {
            if (!connecting) {
                return; // disconnected meanwhile
            }
            connecting = false;
            if (manager() == null) {
                failedListener.onConnectionFailed(new ConnectionResult());
            } else {
                connected = true;
                callbacks.onConnected(null);
            }
        });
    }

    @Override
    public void disconnect() {
        for (android.location.LocationListener l : updates.values()) {
            manager().removeUpdates(l);
        }
        updates.clear();
        connecting = false;
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    public Location getLastLocation() {
        LocationManager lm = connectedManager();
        Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        LocationManager lm = connectedManager();
        removeLocationUpdates(listener);
        android.location.LocationListener l = listener::onLocationChanged;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            boolean wanted = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                    || LocationManager.NETWORK_PROVIDER.equals(provider);
            if (wanted && lm.getAllProviders().contains(provider)) {
                // The request's interval is not used here: each provider is polled at
                // fastestInterval, whereas Play services aims at the interval and treats
                // fastestInterval only as a cap on the rate.
                lm.requestLocationUpdates(provider, request.fastestInterval, 0, l, Looper.getMainLooper());
            }
        }
        updates.put(listener, l);
    }

    public void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener l = updates.remove(listener);
        if (l != null) {
            manager().removeUpdates(l);
        }
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private LocationManager connectedManager() {
        if (!connected) {
            throw new IllegalStateException("LocationClient used before its connection was made");
        }
        return manager();
    }
}
