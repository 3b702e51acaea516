/*
 * Checks that each MapViewOwn adds its own SupportMapFragment, tagged map0, map1 and so on in
 * order of construction, and takes consecutive ids from 10101010. The fragments attach only once
 * the activity starts, so the maps are null before that; after a recreate the restored fragments
 * must be found again under the same tags rather than added anew.
 */
package com.belsanex.arcore.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.belsanex.arcore.ArTestSupport;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapViewOwnTest {

	@Test
	public void eachInstanceHostsItsOwnSatelliteMapOnceTheTransactionHasRun() {
		// defaults resets MapViewOwn's static mapCount to 0, which makes the first view map0 and
		// the ids start at 10101010.
		ArTestSupport.defaults(40.4169, -3.7035);
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
		FragmentActivity act = controller.get();
		LinearLayout layout = new LinearLayout(act);
		MapViewOwn first = new MapViewOwn(act);
		MapViewOwn second = new MapViewOwn(act);
		layout.addView(first);
		layout.addView(second);
		act.setContentView(layout);
		// Created but not started: the fragment transaction has not run, so there is no map yet.
		assertNull(first.getMap());

		controller.start().resume().visible();
		assertEquals(10101010, first.getId());
		assertEquals(10101011, second.getId());
		SupportMapFragment f0 = (SupportMapFragment) act.getSupportFragmentManager().findFragmentByTag("map0");
		SupportMapFragment f1 = (SupportMapFragment) act.getSupportFragmentManager().findFragmentByTag("map1");
		// Each view returns its own fragment's map, and the two maps differ.
		assertSame(f0.getMap(), first.getMap());
		assertSame(f1.getMap(), second.getMap());
		assertNotSame(first.getMap(), second.getMap());
		// The fragment's view sits directly inside the MapViewOwn that created it.
		assertSame(first, f0.getView().getParent());
		assertSame(second, f1.getView().getParent());
		// The map starts as MapViewOwn's options say, and its view fills MapViewOwn
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, first.getMap().getMapType());
		// Idling runs the layout pass; before it the sizes are zero.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.getHeight() > 0);
		assertEquals(first.getWidth(), f0.getView().getWidth());
		assertEquals(first.getHeight(), f0.getView().getHeight());
	}

	/** An activity that builds its two map views as it is created. */
	public static class TwoMaps extends FragmentActivity {
		MapViewOwn first, second;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout layout = new LinearLayout(this);
			layout.addView(first = new MapViewOwn(this));
			layout.addView(second = new MapViewOwn(this));
			setContentView(layout);
		}
	}

	@Test
	public void aRecreatedActivityFindsItsRestoredMapsUnderTheirOldIdsAndTags() {
		ArTestSupport.defaults(40.4169, -3.7035);
		ActivityController<TwoMaps> controller = Robolectric.buildActivity(TwoMaps.class).setup();
		// Recreation builds new MapViewOwn instances while the fragment manager restores the old
		// fragments.
		controller.recreate();
		TwoMaps act = controller.get();
		assertEquals(10101010, act.first.getId());
		assertEquals(10101011, act.second.getId());
		SupportMapFragment f0 = (SupportMapFragment) act.getSupportFragmentManager().findFragmentByTag("map0");
		assertSame(act.first, f0.getView().getParent());
		assertSame(f0.getMap(), act.first.getMap());
		// No third fragment: the recreated views reused map0 and map1 instead of adding one.
		assertNull(act.getSupportFragmentManager().findFragmentByTag("map2"));
	}
}
