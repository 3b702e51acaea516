/*
 * Drives the map screen in Robolectric with the default categories and POIs loaded and the user
 * teleported to Puerta del Sol. Each test opens a fresh activity with open(), then works it either
 * through its buttons or through raw touch events sent to the map by touch() and tap(), turning
 * coordinates into screen pixels with the map's projection. idle() runs what the view posted to
 * the main looper, and runTasks() runs the queued background tasks, so assertions made before
 * runTasks() see the screen before its load task has finished. Dialogs are reached through
 * ShadowDialog and toasts through ShadowToast.
 */
package com.belsanex.arcore.ar;

import static com.belsanex.arcore.ArTestSupport.idle;
import static com.belsanex.arcore.ArTestSupport.runTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.location.Address;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.arcore.ArTestSupport;
import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.model.VisionModelManager;
import com.belsanex.arcore.utils.VisionLanguage;
import com.belsanex.arcore.utils.VisionMyLocationsManager;
import com.google.android.maps.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * The default map view (VisionMapsView on the Google Maps v1 stand-in) over the default sources
 * (res/raw/categories_en.xml and pois_en.xml), the user teleported to Puerta del Sol.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class VisionMapsViewTest {

	private VisionCore core;
	private VisionMapsView view;

	@Before
	public void setUp() {
		// The core is centred on Sol, which the map later uses as its opening centre. loadData
		// then fills categories and POIs before any activity reads them.
		core = ArTestSupport.defaults(40.4169, -3.7035);
		VisionCore.loadData(RuntimeEnvironment.getApplication());
	}

	private VisionMapsView open() {
		// Only create() runs on the activity. The idle() after it lets the layout and map work it
		// posted finish before the test looks at the screen.
		view = Robolectric.buildActivity(VisionMapsView.class).create().get();
		idle();
		return view;
	}

	private void touch(int action, Point p) {
		// Down time, event time and meta state are all 0. Each event goes straight to the map view
		// and is recycled once it has been dispatched.
		MotionEvent e = MotionEvent.obtain(0, 0, action, p.x, p.y, 0);
		view.map.dispatchTouchEvent(e);
		e.recycle();
	}

	private void tap(Point p) {
		// A tap is a down and an up at the same pixel with no delay in between. The idle()
		// afterwards runs any click handling the map posted, so the caller can assert on it
		// straight away.
		touch(MotionEvent.ACTION_DOWN, p);
		touch(MotionEvent.ACTION_UP, p);
		idle();
	}

	private Point pixel(GeoPoint g) {
		// The pixel depends on the map's current centre and zoom, so it must be computed after any
		// zoom or pan the test makes.
		return view.map.getProjection().toPixels(g, null);
	}

	private static GeoPoint geo(double lat, double lon) {
		// GeoPoint holds integer microdegrees, so 40.4169 becomes about 40416900 and the cast
		// truncates toward zero. Expected points are therefore built the same way as the map's,
		// not compared as raw doubles.
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}

	/** The first child of the dialog's layout of the given class that reacts to clicks. */
	private static <T extends View> T clickable(Dialog dialog, Class<T> type) {
		// The content frame's first child is the layout the dialog set. Only that layout's direct
		// children are searched, so a clickable view nested deeper is not found.
		ViewGroup main = (ViewGroup) dialog.findViewById(android.R.id.content);
		main = (ViewGroup) main.getChildAt(0);
		for (int i = 0; i < main.getChildCount(); i++)
			if (type.isInstance(main.getChildAt(i)) && main.getChildAt(i).hasOnClickListeners())
				return type.cast(main.getChildAt(i));
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void markersAndPopUpBeforeTheLoadTaskAndNoPoisAfterItUnderTheProjectsKey() {
		final List<VisionGeoPoi> clicked = new Vector<VisionGeoPoi>();
		// The listener only records the POI and ignores the activity it is given.
		core.model.setVisionGeoPoiClickListener((poi, act) -> clicked.add(poi));
		// The POI is looked up in the loaded data before the map opens, so the assertSame checks
		// below prove the map popped up this very object.
		VisionGeoPoi prado = VisionModelManager.searchPoiById(VisionCore.getPois(), "1");
		open();
		// The load task has not run yet: the message still shows the loading text, and the overlay
		// already holds three markers from the loaded POIs.
		assertEquals(VisionLanguage.getString("vision_loading"), view.message.getText().toString());
		assertEquals(3, view.mapOverlay.size());
		assertEquals(geo(40.4169, -3.7035), view.map.getMapCenter());

		// A tap on the Prado's marker pops up its info panel on the map, at the marker
		tap(pixel(geo(prado.getLatitude(), prado.getLongitude())));
		assertSame(prado, VisionItemDialog.getItem().poi);
		assertSame(prado, VisionCore.getSelectedPoi());
		View popup = view.map.getChildAt(0);
		assertEquals("Museo del Prado", ((TextView) popup.findViewById(4002)).getText().toString());
		// The tap also recentres the map on the tapped item's point.
		assertEquals(VisionItemDialog.getItem().getPoint(), view.map.getMapCenter());
		// Tapping the panel hands the POI to the model's click listener
		popup.performClick();
		// List.of compares element by element, so this proves there was exactly one click and that
		// it carried the Prado.
		assertEquals(List.of(prado), clicked);
		// A tap on the map away from the markers closes it
		tap(new Point(5, 5));
		// The popup was the map's only child view, so no children left means it has closed.
		assertEquals(0, view.map.getChildCount());

		// Once the load task has run, the key check (no key is made) leaves the map without POIs
		runTasks();
		assertEquals(0, view.mapOverlay.size());
		// The marker overlay is now empty, but the map itself still carries two overlays.
		assertEquals(2, view.map.getOverlays().size());
	}

	@Test
	public void zoomLayersTeleportHelpOnceAndCentre() {
		open();
		view.zoomIn.performClick();
		// The map opens at zoom 17, so one zoom in gives 18, and two zoom outs from there give 16.
		assertEquals(18, view.map.getZoomLevel());
		view.zoomOut.performClick();
		view.zoomOut.performClick();
		assertEquals(16, view.map.getZoomLevel());
		view.layer.performClick();
		assertTrue(view.map.isSatellite());
		view.layer.performClick();
		assertFalse(view.map.isSatellite());

		// The first teleport tap shows the help; its check box stores "don't show it again"
		view.teleport.performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		assertEquals(View.VISIBLE, view.helpBackground.getVisibility());
		// The help's only clickable ImageView is its check box. Clicking it clears the stored flag
		// at once, before the dialog is dismissed.
		clickable(help, ImageView.class).performClick();
		assertFalse(core.configuration.showTeleportHelp());
		clickable(help, Button.class).performClick();
		// The dialog's dismissal posts work, and idle() runs it so the dimmed background is
		// hidden.
		idle();
		assertEquals(View.GONE, view.helpBackground.getVisibility());
		// Later taps open and close the teleport pop-up
		view.teleport.performClick();
		assertEquals(View.VISIBLE, view.teleportPopup.getVisibility());
		// The latest dialog is still the same help object, which proves this second tap did not
		// show the help again.
		assertSame(help, ShadowDialog.getLatestDialog());
		view.teleport.performClick();
		assertEquals(View.GONE, view.teleportPopup.getVisibility());

		// Centre ends the teleport and goes to the device's location
		ArTestSupport.deviceAt(40.4153, -3.6845);
		view.center.performClick();
		assertFalse(core.configuration.IsTeleported());
		assertEquals(geo(40.4153, -3.6845), view.map.getMapCenter());
	}

	@Test
	public void withNoDeviceLocationTheMapOpensAndCentresWithoutTheUsersMarker() {
		// Not teleported and the device has no fix: the map opens with its POIs only
		core.configuration.setTeleported(false);
		open();
		runTasks();
		// With no device location, no overlay for the user is added, and only the POIs' overlay
		// remains once the load task has run.
		assertEquals(1, view.map.getOverlays().size());
		// Teleported to Sol, still no fix: centre ends the teleport, the map stays put
		core.configuration.setTeleported(true);
		open();
		view.center.performClick();
		// A tick of the orientation runnable after centring, followed by the background tasks,
		// still finds no location, so the centre stays at Sol.
		view.new OrientationListener().run();
		runTasks();
		assertFalse(core.configuration.IsTeleported());
		assertEquals(geo(40.4169, -3.7035), view.map.getMapCenter());
		assertEquals(1, view.map.getOverlays().size());
	}

	@Test
	public void teleportByAddressSearchAndByDraggingTheUsersMarker() throws Exception {
		core.configuration.setTeleportHelp(false);
		open();
		view.teleportEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// An empty field ends the search with a toast asking for an address.
		assertEquals(VisionLanguage.getString("vision_put_address"), ShadowToast.getTextOfLatestToast());

		view.teleportEdit.setText("Nowhere");
		// With nothing yet added to GeocoderShadow.answer, the search ends with the not-found
		// toast.
		view.teleportEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		runTasks();
		assertEquals(VisionLanguage.getString("vision_address_not_found"), ShadowToast.getTextOfLatestToast());

		Address atocha = new Address(Locale.US);
		atocha.setLatitude(40.4066);
		atocha.setLongitude(-3.6892);
		atocha.setAddressLine(0, "Glorieta de Atocha");
		// The shadow keeps this same Address object. Editing its line later therefore changes what
		// a later lookup returns.
		GeocoderShadow.answer.add(atocha);
		view.teleportEdit.setText("Atocha");
		view.teleportEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		runTasks();
		Location to = core.configuration.getTeleportCoordinates();
		assertEquals(40.4066, to.getLatitude(), 1e-5);
		assertEquals(-3.6892, to.getLongitude(), 1e-5);
		// The stored teleport name is the address line followed by one space.
		assertEquals("Glorieta de Atocha ", core.configuration.getTeleportName());
		assertEquals(geo(40.4066, -3.6892), view.map.getMapCenter());

		// A long press on the user's marker picks it up; where it is dropped is the new teleport
		Point marker = pixel(geo(to.getLatitude(), to.getLongitude()));
		// The press lands 5 px above the point's projected pixel.
		marker.offset(0, -5);
		// (the press's timer starts the drag only if it fires in time: a busy machine gets retries)
		for (int tries = 0; tries < 5 && view.dragImage.getVisibility() != View.VISIBLE; tries++) {
			touch(MotionEvent.ACTION_DOWN, marker);
			for (int ms = 0; ms < 600 && view.dragImage.getVisibility() != View.VISIBLE; ms += 10) {
				Thread.sleep(10);
				idle();
			}
			if (view.dragImage.getVisibility() != View.VISIBLE)
				touch(MotionEvent.ACTION_UP, marker);
		}
		assertEquals(View.VISIBLE, view.dragImage.getVisibility());
		// The drop is 100 px to the right on the same row, so only the longitude should change.
		Point drop = new Point(marker.x + 100, marker.y);
		touch(MotionEvent.ACTION_MOVE, drop);
		// The line is changed before the drop, so the reverse lookup that the drop triggers
		// returns the new name.
		atocha.setAddressLine(0, "Paseo de la Infanta Isabel");
		touch(MotionEvent.ACTION_UP, drop);
		runTasks();
		assertEquals(View.GONE, view.dragImage.getVisibility());
		Location dropped = core.configuration.getTeleportCoordinates();
		assertEquals(40.4066, dropped.getLatitude(), 1e-4);
		// 100 px east at zoom 17
		assertEquals(-3.6892 + 100 * 360 / (256 * Math.pow(2, 17)), dropped.getLongitude(), 1e-4);
		assertEquals("Paseo de la Infanta Isabel ", core.configuration.getTeleportName());
	}

	@Test
	public void addLocationNeedsANameThenSavesTheTeleportPoint() {
		core.configuration.setTeleportHelp(false);
		open();
		view.teleport.performClick();
		view.teleportAddLocation.performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		EditText name = (EditText) add.findViewById(3002);
		assertEquals("", name.getText().toString());
		// With an empty name, pressing the dialog's button only shows a toast. The dialog stays
		// open and nothing is saved.
		clickable(add, Button.class).performClick();
		assertEquals(VisionLanguage.getString("vision_put_name"), ShadowToast.getTextOfLatestToast());
		assertTrue(add.isShowing());
		assertTrue(VisionMyLocationsManager.getMyLocations().isEmpty());

		name.setText("Sol");
		clickable(add, Button.class).performClick();
		assertFalse(add.isShowing());
		assertEquals(1, VisionMyLocationsManager.getMyLocations().size());
		assertEquals("Sol", VisionMyLocationsManager.getMyLocations().get(0).getName());
		// The saved point is the current teleport point, Sol, set up in setUp.
		assertEquals(40.4169, VisionMyLocationsManager.getMyLocations().get(0).getLatitude(), 1e-5);
		// The confirmation toast begins with the saved name in single quotes.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("'Sol' "));

		// My locations opens its own screen in place of the map
		view.teleportMyLocations.performClick();
		// My locations starts VisionMyLocations and finishes the map activity.
		assertEquals(VisionMyLocations.class.getName(), Shadows.shadowOf((Activity) view).getNextStartedActivity().getComponent().getClassName());
		assertTrue(view.isFinishing());
	}
}
