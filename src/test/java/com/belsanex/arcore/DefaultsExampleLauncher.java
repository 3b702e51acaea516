/*
 * Drives the library end to end against a local HTTP server: the AR view, then the map reached
 * through its change-view corner, then the list reached from the map, each opened from the intent
 * its predecessor started and printed as text. Background tasks are queued by a Robolectric
 * executor override and drained by settle after each view opens, so each printed state follows
 * finished loads. The server is stopped in finally whatever fails.
 */
package com.belsanex.arcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.arcore.ar.view.VisionCornerOption;
import com.belsanex.arcore.utils.VisionLanguage;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * README's example of a caller of the AR library that keeps its defaults, run in Robolectric
 * (not part of `mvn test`; see README). The caller's part is the lines marked below; the rest is
 * the host's part: it serves the XML sources (the files of res/raw) on 127.0.0.1, puts the device
 * at Puerta del Sol, opens each view the library starts, taps what a user would (the change-view
 * corner, a marker) and prints what each view shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultsExampleLauncher {

	private static final List<Runnable> tasks = new Vector<Runnable>();

	@Test
	public void run() throws Exception {
		// Port 0 lets the system pick a free port, read back into base below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Only the last path segment is kept, so a request for /categories reads the file
			// named categories in src/main/res/raw.
			File file = new File("src/main/res/raw", new File(ex.getRequestURI().getPath()).getName());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			// A missing file answers 404 with length -1, meaning no body; otherwise 200 with the
			// exact byte count.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// Background work (the views' AsyncTasks) waits in this queue until settle() runs it
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			Activity caller = Robolectric.setupActivity(Activity.class);
			Location sol = new Location(LocationManager.GPS_PROVIDER);
			sol.setLatitude(40.4169);
			sol.setLongitude(-3.7035);
			sol.setAccuracy(10);
			sol.setTime(System.currentTimeMillis());
			// simulateLocation gives the shadow location service this fix as the device's current
			// one.
			Shadows.shadowOf((LocationManager) caller.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(sol);

			// The caller's part
			new VisionCore(caller, true);
			// The sources are pointed at the local server after the core exists and before
			// loadData, which reads them.
			VisionCore.core.model.categoriesFrom = base + "/categories";
			VisionCore.core.model.poisFrom = base + "/pois";
			VisionCore.loadData(caller);
			VisionCore.startAR(caller);

			// open consumes the intent that startAR recorded on the caller.
			Activity ar = open(caller);
			settle();
			System.out.println("== " + ar.getClass().getSimpleName() + " (sideways: arrows)");
			System.out.println("message: " + texts(ar.findViewById(1014)));
			for (int i = 0; i < VisionCore.core.model.getPoisToShow().size(); i++)
				System.out.println("arrow: " + VisionCore.core.model.getPoisToShow().get(i).getTitle());

			// The click starts the map activity; open(ar) then builds it from that intent.
			option(ar, "vision_view5").performClick();
			Activity map = open(ar);
			MapView mapView = find(map.getWindow().getDecorView(), MapView.class).get(0);
			ItemizedOverlay<?> markers = (ItemizedOverlay<?>) mapView.getOverlays().get(0);
			System.out.println("== " + map.getClass().getSimpleName());
			System.out.println("markers: " + markers.size());
			MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
			// The tap lands on the first marker's projected pixel, so the overlay's hit test
			// selects that marker.
			down.setLocation(mapView.getProjection().toPixels(markers.getItem(0).getPoint(), null).x,
					mapView.getProjection().toPixels(markers.getItem(0).getPoint(), null).y);
			MotionEvent up = MotionEvent.obtain(down);
			up.setAction(MotionEvent.ACTION_UP);
			mapView.dispatchTouchEvent(down);
			mapView.dispatchTouchEvent(up);
			// The pop-up is read as the map view's first child.
			System.out.println("pop-up of the first marker: " + texts(mapView.getChildAt(0)));
			settle();
			System.out.println("markers after the map's load task (no vision_key for this package): " + markers.size());
			System.out.println("message: " + texts(map.findViewById(1001)));

			option(map, "vision_view2").performClick();
			Activity list = open(map);
			settle();
			System.out.println("== " + list.getClass().getSimpleName());
			ListView rows = find(list.getWindow().getDecorView(), ListView.class).get(0);
			ListAdapter adapter = rows.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++)
				System.out.println("row: " + texts(adapter.getView(i, null, rows)));
		} finally {
			// stop(0) closes the server without waiting for exchanges in progress.
			server.stop(0);
		}
	}

	/** Opens the activity the given one started last, as Android would. */
	private static Activity open(Activity from) {
		// getNextStartedActivity removes the intent it returns; if nothing was started it returns
		// null and the next line fails.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) forName(intent.getComponent().getClassName());
		// setup runs create, start, resume and visible; the idle after it lets posts from those
		// callbacks run.
		Activity next = Robolectric.buildActivity(cls, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return next;
	}

	/** Runs the queued background work (the views' load tasks) and lets it post its results. */
	private static void settle() {
		ShadowLooper.idleMainLooper();
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
			ShadowLooper.idleMainLooper();
		}
	}

	/** The change-view option with the given view name, in the bottom-left corner's dropdown. */
	private static View option(Activity act, String viewName) {
		// Options show localized names, so the key is resolved through VisionLanguage before
		// matching an option's text.
		String name = VisionLanguage.getString(viewName);
		for (VisionCornerOption o : find(act.getWindow().getDecorView(), VisionCornerOption.class))
			if (o.text.getText().toString().equals(name))
				return o;
		throw new IllegalStateException("no option " + name);
	}

	/**
	 * Depth first, the root included, in child order.
	 */
	private static <T> List<T> find(View v, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(v))
			found.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				found.addAll(find(((ViewGroup) v).getChildAt(i), type));
		return found;
	}

	/**
	 * Visible, non-empty texts joined with " | ", e.g. "A" and "B" give "A | B".
	 */
	private static String texts(View v) {
		List<String> out = new ArrayList<String>();
		for (TextView t : find(v, TextView.class))
			if (t.getVisibility() == View.VISIBLE && t.getText().length() > 0)
				out.add(t.getText().toString());
		return String.join(" | ", out);
	}

	private static Class<?> forName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
