/*
 * Tests the map fragment that MainActivity shows first. It reads the fragment's private
 * visibleMarkers map (centre id to marker) by reflection to see which centres are drawn. The
 * screen is fixed at 480x800 dp so the visible region, and thus the set of markers in view, does
 * not change between runs. AsyncTask work runs inline and the main looper is idled after each
 * action, so camera, lifecycle and click callbacks have run before any assertion.
 */
package com.solvorix.madridcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.solvorix.madridcard.controller.DataController;
import com.solvorix.madridcard.model.Categorias;
import com.solvorix.madridcard.model.Centro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeSet;

/**
 * The map of centres, section 0, on the bundled data: centres 4, 6 and 7 lie near Sol (categories
 * 1, 4 and 6), the others farther than the first view shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MapaTodosPuntosFragmentTest {

	/**
	 * Kept so that the test can drive pause and resume after changing the category filter.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * The map fragment sits in content_frame when MainActivity is built without a section extra.
	 */
	private MapaTodosPuntosFragment mapa;
	/**
	 * The inner SupportMapFragment is found through the activity's fragment manager under
	 * R.id.map, not through the child fragments of mapa.
	 */
	private SupportMapFragment mapFragment;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TestData.installDatabase(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// Lets posted fragment transactions and map callbacks run before both fragments are looked
		// up.
		idle();
		mapa = (MapaTodosPuntosFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		mapFragment = (SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map);
	}

	@Test
	public void markersForTheCentresInViewWhoseCategoryIsSelected() {
		GoogleMap map = mapFragment.getMap();
		assertEquals(15.5f, map.getCameraPosition().zoom, 0f);
		// Set equality ignores implementation, so this TreeSet compares equal to the TreeMap's key
		// set.
		assertEquals(new TreeSet<Integer>(Arrays.asList(4, 6, 7)), markers().keySet());
		Marker sanGines = markers().get(7);
		assertEquals("Chocolatería San Ginés", sanGines.getTitle());
		// The snippet packs the centre id and the address around "//"; the info window shows only
		// the address part.
		assertEquals("7//Pasadizo de San Ginés, 5. 28013 Madrid", sanGines.getSnippet());
		LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
		for (Marker m : markers().values()) {
			assertTrue(bounds.contains(m.getPosition()));
			String icon = main.getResources().getResourceEntryName(
					shadowOf(m.getIcon().toDrawable(main)).getCreatedFromResId());
			assertTrue(icon, icon.startsWith("icon_map_"));
		}
		// substring(0, 10) keeps exactly "icon_map_6", so anything after the category number in
		// the entry name is ignored.
		assertEquals("icon_map_6", main.getResources().getResourceEntryName(
				shadowOf(sanGines.getIcon().toDrawable(main)).getCreatedFromResId()).substring(0, 10));

		// Deselect category 6 as the filter screen does; back on the map its centre has gone.
		for (Categorias c : DataController.getInstance().getCategorias(main))
			if (c.getiId_categoria() == 6)
				c.changeSeleccionado(main);
		// The "cleanmap" flag is set before pause and resume, as the filter screen would; the next
		// assertion shows the resumed fragment dropping centre 7's marker.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("cleanmap", true).commit();
		controller.pause().resume();
		idle();
		assertEquals(new HashSet<Integer>(Arrays.asList(4, 6)), markers().keySet());

		// Moved to the Bernabéu, its centre gets a marker; leaving Madrid snaps back to Sol; below
		// zoom 14 the map is cleared.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.45306, -3.68835), 15.5f));
		idle();
		// Around the Bernabéu only centre 8 is in view, so the Sol markers are removed, not merely
		// left off-screen.
		assertEquals(Collections.singleton(8), markers().keySet());
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.3874, 2.1686), 15.5f));
		idle();
		// A camera target outside Madrid is replaced by the starting point, whose latitude is
		// 40.416796.
		assertEquals(40.416796, map.getCameraPosition().target.latitude, 1e-9);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 13.5f));
		idle();
		// At zoom 13.5, below 14, every marker is removed even though the centres are still in
		// view.
		assertTrue(markers().isEmpty());
	}

	@Test
	public void markerTapTurnsStreetViewOnAndInfoWindowTapOpensTheDetail() {
		View streetView = main.findViewById(R.id.buttonStreetView);
		// performClick returns false when no click listener is set, so the Street View button is
		// inert until a marker is chosen.
		assertFalse(streetView.performClick());

		tap(markers().get(7));
		// The map's view (inside support-v4's fragment frame) shows the info window above the marker.
		ViewGroup surface = (ViewGroup) ((ViewGroup) mapFragment.getView()).getChildAt(0);
		// The info window is added as the last child of the map surface, above the marker views.
		View window = surface.getChildAt(surface.getChildCount() - 1);
		assertEquals("Chocolatería San Ginés", ((TextView) window.findViewById(R.id.title)).getText().toString());
		assertEquals("Pasadizo de San Ginés, 5. 28013 Madrid", ((TextView) window.findViewById(R.id.snippet)).getText().toString());
		// The badge shows category 6's icon, matching San Ginés' category.
		assertEquals(R.drawable.cat_6, shadowOf(((ImageView) window.findViewById(R.id.badge)).getDrawable()).getCreatedFromResId());

		assertTrue(streetView.performClick());
		Intent streetIntent = shadowOf(main).getNextStartedActivity();
		assertEquals("google.streetview", streetIntent.getData().getScheme());

		// Tapping the window opens the detail of the same centre, id 7.
		window.performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetalleCentroActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(7, ((Centro) detail.getSerializableExtra("centro")).getiId_centro());
	}

	@Test
	public void offlineTheMapTypeSpinnerShowsTheNeedInternetDialog() {
		Spinner spinner = (Spinner) main.findViewById(R.id.spinner);
		// Position 1 of the map-type spinner selects the satellite map.
		spinner.setSelection(1);
		idle();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, mapFragment.getMap().getMapType());
		spinner.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
		// While online, touching the spinner opens no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		// The touch is consumed and the dialog shown instead of the spinner's list.
		assertTrue(spinner.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.need_internet_connect), shadowOf(dialog).getMessage().toString());

		// Street View, too, needs the network: a toast instead of the intent.
		mapa.onMarkerClick(markers().get(4));
		main.findViewById(R.id.buttonStreetView).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.need_internet_connect), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void centreOnMyPositionMovesTheCameraOnlyInsideMadrid() {
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off and no network, the button only shows a location message toast.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		View centre = main.findViewById(R.id.buttonCenterMyPosition);
		centre.performClick();
		assertEquals(main.getString(R.string.location_message), ShadowToast.getTextOfLatestToast());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		GoogleMap map = mapFragment.getMap();
		LatLng sol = map.getCameraPosition().target;
		// A last known position outside Madrid leaves the camera where it was.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(41.3874, 2.1686));
		centre.performClick();
		idle();
		assertEquals(sol, map.getCameraPosition().target);
		// A position inside Madrid moves the camera to it.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(40.45306, -3.68835));
		centre.performClick();
		idle();
		assertEquals(40.45306, map.getCameraPosition().target.latitude, 1e-9);
	}

	private static Location location(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}

	/** A finger tap on the map view over the marker's image. */
	private void tap(Marker marker) {
		View surface = mapFragment.getView();
		Point p = mapFragment.getMap().getProjection().toScreenLocation(marker.getPosition());
		// The tap lands 10 px above the projected point, inside the marker image, which is drawn
		// above its anchor point. DOWN then UP with an idle after it makes a complete tap.
		surface.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, p.x, p.y - 10));
		surface.dispatchTouchEvent(event(MotionEvent.ACTION_UP, p.x, p.y - 10));
		idle();
	}

	private static MotionEvent event(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with metaState 0.
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	@SuppressWarnings("unchecked")
	private Map<Integer, Marker> markers() {
		try {
			Field f = MapaTodosPuntosFragment.class.getDeclaredField("visibleMarkers");
			f.setAccessible(true);
			// Copying into a TreeMap takes a snapshot ordered by centre id, so later changes
			// inside the fragment do not alter a map being asserted on.
			return new java.util.TreeMap<Integer, Marker>((Map<Integer, Marker>) f.get(mapa));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
