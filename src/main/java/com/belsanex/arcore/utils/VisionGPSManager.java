package com.belsanex.arcore.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Keeps the best fix seen from the GPS and network providers in static state; instances serve only
 * as the two registered listeners.
 */
public class VisionGPSManager implements LocationListener
{
	// Constants
	private static final int ONE_MINUTE = 1000 * 60;
	private static final int ONE_HOUR = ONE_MINUTE * 60;
	private static final int ACCURACY_MARGIN = 100;

	// Members
	protected static Location bestLocation = null;
	protected static VisionGPSManager networkListener = null;
	protected static VisionGPSManager satellitesListener = null;
	protected static LocationManager lm = null;
	protected static boolean isListening = false;

	public static void startGPS(Context ctx)
	{
		try
		{
			// Repeated calls are no-ops while listening; only stopGPS clears the flag.
			if (!isListening)
			{
				lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
				// Seeds bestLocation from the last known fixes so getLocation can return something
				// before the first callback. The network fix replaces the GPS one only if
				// isBetterLocation prefers it.
				Location lastKnownGpsLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (isBetterLocation(lastKnownGpsLocation, bestLocation))
					bestLocation = lastKnownGpsLocation;

				Location lastKnownNetworkLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (isBetterLocation(lastKnownNetworkLocation, bestLocation))
					bestLocation = lastKnownNetworkLocation;

				networkListener = new VisionGPSManager();
				satellitesListener = new VisionGPSManager();

				// A minimum time and distance of 0 ask for every update the provider delivers.
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, satellitesListener);
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);

				isListening = true;
			}
		}
		catch (Exception e)
		{
			// Failures, such as a SecurityException without location permission, are only logged.
			// isListening then stays false, so a later call tries again.
			e.printStackTrace();
		}
	}

	public static void stopGPS()
	{
		try
		{
			if (isListening)
			{
				if (networkListener != null)
				{
					lm.removeUpdates(networkListener);
					networkListener = null;
				}
				if (satellitesListener != null)
				{
					lm.removeUpdates(satellitesListener);
					satellitesListener = null;
				}
				// Cleared so the next startGPS fetches the service again. isGPSAvailable also
				// refills it from the application context.
				lm = null;

				isListening = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static Location getLocation()
	{
		return bestLocation;
	}

	public static boolean isGPSAvailable(Context ctx)
	{
		if (lm == null)
			lm = (LocationManager) ctx.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

		return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	@Override
	public void onLocationChanged(Location loc)
	{
		if (isBetterLocation(loc, bestLocation))
			bestLocation = loc;
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	/**
	 * Determines whether one Location reading is better than the current
	 * Location fix
	 *
	 * @param location            The new Location that you want to evaluate
	 * @param currentBestLocation The current Location fix, to which you want to
	 *                            compare the new one
	 */
	private static boolean isBetterLocation(Location location, Location currentBestLocation)
	{
		// With no current fix any reading wins, including a null one.
		if (currentBestLocation == null)
			// A new location is always better than no location
			return true;
		else if (location == null)
			// A new location is worse than no location
			return false;

		// Check whether the new location fix is newer or older
		boolean isSignificantlyNewer = location.getTime() - currentBestLocation.getTime() > ONE_MINUTE;
		boolean isSignificantlyOlder = location.getTime() - currentBestLocation.getTime() < -ONE_MINUTE;
		// For example, a fix 90 s newer is taken regardless of accuracy, while one 30 s newer falls
		// through to the accuracy checks.
		boolean isTooOlder = location.getTime() - currentBestLocation.getTime() < -ONE_HOUR;
		boolean isNewer = location.getTime() - currentBestLocation.getTime() > 0;

		// If the new location is more than one hour older than the current one, it is stale
		if (isTooOlder)
		{
			return false;
		}
		// If it's been more than one minute since the current location, use the new location
		// because the user has likely moved
		else if (isSignificantlyNewer)
		{
			return true;
			// If the new location is significantly older, it must be worse
		}
		else if (isSignificantlyOlder)
		{
			return false;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > ACCURACY_MARGIN;

		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

		// Determine the better location
		if (isMoreAccurate)
		{
			return true;
		}
		else if (isNewer && !isLessAccurate)
		{
			// At equal accuracy, the newer reading wins.
			return true;
		}
		else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
		{
			return true;
		}

		// The old location is better
		return false;
	}

	/**
	 * Checks whether two providers are the same
	 */
	private static boolean isSameProvider(String provider1, String provider2)
	{
		// Two null providers count as the same provider.
		if (provider1 == null)
		{
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}
}
