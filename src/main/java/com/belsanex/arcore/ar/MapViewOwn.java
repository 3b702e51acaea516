package com.belsanex.arcore.ar;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;

import java.lang.ref.WeakReference;

/**
 * Map view whose SupportMapFragment is hosted inside this layout. Each instance takes the next
 * number from the static counter for both its view id and its fragment tag; the counter starts
 * again at 0 for each activity, so a recreated activity finds its restored fragments.
 */
public class MapViewOwn extends RelativeLayout
{
	private static final String MAP_FRAGMENT_TAG = "map";
	private static final int CONTENT_VIEW_ID = 10101010;
	private static int mapCount = 0;
	private static WeakReference<FragmentActivity> mapActivity;
	private GoogleMap mMap;
	private SupportMapFragment mMapFragment;

	public MapViewOwn(FragmentActivity act)
	{
		super(act.getApplicationContext());
		if (mapActivity == null || mapActivity.get() != act) {
			mapActivity = new WeakReference<FragmentActivity>(act);
			mapCount = 0;
		}
		
		// ID programmatically (to allow multiple views stored in a List or Array)
		setId(CONTENT_VIEW_ID + mapCount);
		
		// If a fragment with this tag is already registered, it is reused rather than a second one
		// being added.
		mMapFragment = (SupportMapFragment) act.getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG + mapCount);
		
		if (mMapFragment == null) {
			// To programmatically add the map, we first create a SupportMapFragment.
			GoogleMapOptions options = new GoogleMapOptions().mapType(GoogleMap.MAP_TYPE_SATELLITE)
					.compassEnabled(true).rotateGesturesEnabled(true).tiltGesturesEnabled(true);
			mMapFragment = SupportMapFragment.newInstance(options);
			
			FragmentTransaction fragmentTransaction = act.getSupportFragmentManager().beginTransaction();
			// The commit runs later, so this view must be in the activity's layout by then. The
			// replace targets this view's own id.
			fragmentTransaction.replace(CONTENT_VIEW_ID + mapCount, mMapFragment, MAP_FRAGMENT_TAG + mapCount);
			fragmentTransaction.commit();
		}
		// The first instance of an activity gets id 10101010 and tag "map0", the second 10101011 and "map1".
		mapCount++;
	}
	
	public GoogleMap getMap()
	{
		return mMapFragment.getMap();
	}
}
