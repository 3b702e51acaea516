/*
 * Gives tests a fresh VisionCore at a teleported point, puts the library's static state back to
 * its first-start values by reflection, and holds the AsyncTasks the code under test starts in a
 * queue. A test calls defaults (which calls reset) before building views, then runTasks to drain
 * the queue; deviceAt and set write statics directly.
 */
package com.belsanex.arcore;

import android.location.Location;

import com.belsanex.arcore.ar.MapViewOwn;
import com.belsanex.arcore.ar.VisionItemDialog;
import com.belsanex.arcore.model.VisionMyLocation;
import com.belsanex.arcore.utils.VisionGPSManager;
import com.belsanex.arcore.utils.VisionMyLocationsManager;
import com.belsanex.arcore.utils.VisionSensorManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

/**
 * Shared set-up of the library's tests: the library keeps its state in statics that outlive a
 * test, so each test starts from a fresh default VisionCore with those statics reset, and its
 * AsyncTasks wait in a queue until the test runs them.
 */
public final class ArTestSupport {

	/**
	 * Shared with the executor installed in defaults; a Vector, so adds from any thread are
	 * synchronized.
	 */
	private static final List<Runnable> tasks = new Vector<Runnable>();

	private ArTestSupport() {
	}

	/** A caller keeping the defaults, teleported to the given point (the views need a location). */
	public static VisionCore defaults(double lat, double lon) {
		reset();
		tasks.clear();
		// From here on an AsyncTask's background work is queued rather than run, until runTasks
		// drains it.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		VisionCore core = new VisionCore(RuntimeEnvironment.getApplication(), true);
		core.configuration.setTeleportCoordinates(lat, lon);
		core.configuration.setTeleported(true);
		return core;
	}

	/** The library's listeners, sensor state, map dialog and my locations, as at a first start. */
	public static void reset() {
		set(VisionGPSManager.class, "isListening", false);
		set(VisionGPSManager.class, "bestLocation", null);
		set(VisionSensorManager.class, "isListening", false);
		set(VisionSensorManager.class, "vertical", false);
		set(VisionSensorManager.class, "verticalChanged", false);
		set(VisionSensorManager.class, "orientationChanged", false);
		set(VisionSensorManager.class, "rot", new float[16]);
		set(VisionItemDialog.class, "sIncidentDialog", null);
		set(VisionItemDialog.class, "mDialogLayout", null);
		set(VisionItemDialog.class, "item", null);
		set(MapViewOwn.class, "mapCount", 0);
		VisionMyLocationsManager.getMyLocations().clear();
	}

	/** Runs the queued AsyncTasks, and those their results start, on this thread. */
	public static void runTasks() {
		// Idling first lets posted messages run, which may enqueue more tasks; after each task the
		// main looper runs again so its results are delivered and any task they start joins the
		// queue.
		idle();
		while (!tasks.isEmpty()) {
			// First in, first out, in the order the tasks were executed.
			tasks.remove(0).run();
			idle();
		}
	}

	public static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** The device's location, as the GPS manager would keep it. */
	public static void deviceAt(double lat, double lon) {
		Location loc = new Location("gps");
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setTime(System.currentTimeMillis());
		set(VisionGPSManager.class, "bestLocation", loc);
	}

	/** A saved location, as the map view makes it. */
	public static VisionMyLocation loc(String name, double lat, double lon) {
		VisionMyLocation l = new VisionMyLocation();
		l.setName(name);
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}

	/**
	 * Writes a static field by name, private or not; with null as target an instance field would
	 * fail with NullPointerException, which the catch does not wrap.
	 */
	public static void set(Class<?> owner, String name, Object value) {
		try {
			Field f = owner.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
