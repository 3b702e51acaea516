/*
 * Runs the app end to end on Robolectric's host for a human to read: it sets up a device, follows
 * the splash into the main map and then into several screens. Each screen goes through show(),
 * which idles the main looper, prints the window's visible texts, images and list rows through
 * print() and collect(), and saves a PNG. Reflection through field() and markers() reads the AR
 * view's camera and renderer and the map fragment's markers. The AR screen needs its surface
 * callbacks, GL calls and sensor events driven by hand, in that order, before frames are drawn.
 */
package com.solvorix.madridcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.ar.VisionARRenderer;
import com.belsanex.arcore.ar.VisionARView;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import com.solvorix.madridcard.controller.DataController;
import com.solvorix.madridcard.controller.KeyStoreController;
import com.solvorix.madridcard.model.Multimedia;
import com.solvorix.madridcard.update.UpdateUtils;
import com.solvorix.madridcard.utils.UtilsMC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * The README's start command (surefire leaves *Launcher out of `mvn test`):
 * <pre>mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false</pre>
 * Robolectric is the host: this launches SplashActivity as Android would, lets its 2 s pass and
 * follows it to MainActivity, taps a marker on the map, then opens the list of centres and the
 * language section. For each screen it prints the title and what the screen shows (texts, list
 * rows, the map's markers) and saves a screenshot to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class AppLauncher {

	@Test
	public void launch() throws IOException, InterruptedException {
		// The host runs AsyncTask work inline; results still arrive through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Application app = RuntimeEnvironment.getApplication();
		String server = System.getProperty("update.server");
		// Without the update.server property, the run starts as a first launch from the packaged
		// data.
		if (server != null) {
			// A later run whose update interval has passed, with the app pointed at the update server.
			TestData.installDatabase(app);
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstrun", false).commit();
			KeyStoreController.getKeyStore(app).setPreference(app, UpdateUtils.UPDATE_SERVER, server);
			// An update time of 0 makes the last update appear long ago, so the update interval
			// has passed.
			KeyStoreController.getKeyStore(app).setDateUpdateTime(0);
			System.out.println("update server: " + server);
		}
		// The device is set up before the splash is built, so location, sensors and camera are
		// ready when the app first asks for them.
		device(app);

		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		show("1-splash", splash.get());
		// idleFor advances the clock by 2 s and runs the delayed messages due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		// With an update server, each multimedia path missing from assets is printed with the
		// image name the app resolves for it.
		if (server != null)
			for (Multimedia m : DataController.getInstance().getAllMultimedias(app))
				if (!UtilsMC.fileExistInAssetsFolder(app, m.getsPath()))
					System.out.println("image " + m.getsPath() + ", not in assets: " + UtilsMC.getStringImageWithName(m.getsPath(), app));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		// If the splash opened nothing, the run stops here.
		if (next == null)
			return;
		System.out.println("after 2 s the splash opens " + next.getComponent().getShortClassName()
				+ (splash.get().isFinishing() ? " and finishes" : ""));

		// The main activity is built from the splash's own intent, so it receives any extras the
		// splash set.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		MainActivity main = controller.get();
		show("2-main-map", main);

		SupportMapFragment mapFragment = (SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map);
		Map<Integer, Marker> markers = markers(main);
		if (!markers.isEmpty()) {
			// markers() returns a TreeMap, so the first marker is the one with the lowest centre
			// id.
			Marker first = markers.values().iterator().next();
			System.out.println("tap on marker \"" + first.getTitle() + "\"");
			Point p = mapFragment.getMap().getProjection().toScreenLocation(first.getPosition());
			long now = SystemClock.uptimeMillis();
			// The down and up share one timestamp and land 10 px above the marker's projected
			// position.
			mapFragment.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0));
			mapFragment.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 10, 0));
			show("3-main-map-info-window", main);
		}

		System.out.println("menu: filters");
		shadowOf(main).clickMenuItem(R.id.action_filters);
		show("4-filter", Robolectric.buildActivity(PuntosInteresActivity.class, shadowOf(main).getNextStartedActivity()).setup().get());

		ListView sections = (ListView) main.findViewById(R.id.left_drawer);
		System.out.println("section 2 (" + sections.getItemAtPosition(2) + ")");
		// Each drawer click starts an intent, and the next activity is built from it.
		sections.performItemClick(sections.getChildAt(2), 2, 2);
		Intent list = shadowOf(main).getNextStartedActivity();
		ListadoPuntosInteresActivity centres = Robolectric.buildActivity(ListadoPuntosInteresActivity.class, list).setup().get();
		// Universal Image Loader loads the pictures on its own threads: give it up to 5 s.
		ListView rows = (ListView) centres.findViewById(R.id.listviewItemsCentros);
		waitForPictures(rows);
		show("5-list", centres);

		System.out.println("tap on row 0");
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		DetalleCentroActivity detail = Robolectric.buildActivity(DetalleCentroActivity.class, shadowOf(centres).getNextStartedActivity()).setup().get();
		waitForPictures((ImageView) detail.findViewById(R.id.image_detalle));
		show("6-detail", detail);
		System.out.println("tap on the image");
		detail.findViewById(R.id.image_detalle).performClick();
		show("7-zoom", Robolectric.buildActivity(CentroImagenZoomActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get());

		System.out.println("section 3 (" + sections.getItemAtPosition(3) + ")");
		sections.performItemClick(sections.getChildAt(3), 3, 3);
		show("8-main-language", main);

		System.out.println("section 1 (" + sections.getItemAtPosition(1) + "), device upright at Puerta del Sol");
		sections.performItemClick(sections.getChildAt(1), 1, 1);
		// idle() runs the section click's posted work before the AR intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		VisionARView ar = Robolectric.buildActivity(VisionARView.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The host plays the camera's surface and the GL thread.
		SurfaceView camera = (SurfaceView) field(ar, "camera");
		for (SurfaceHolder.Callback c : shadowOf(camera).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(camera.getHolder());
		VisionARRenderer renderer = (VisionARRenderer) field(ar, "renderer");
		// Every call on this GL proxy returns null, so the renderer's own logic runs without real
		// drawing.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (o, m, a) -> null);
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, VisionCore.core.configuration.getScreenWidth(), VisionCore.core.configuration.getScreenHeight());
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		for (int i = 0; i < 100; i++) {
			// Upright, the camera looking north
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 0, 9.81f, 0 }).build());
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), new float[] { 0, -40, -20 }).build());
		}
		for (int i = 0; i < 3; i++) {
			// Three frames are drawn, with an idle() after each so main-thread work the renderer
			// posts runs.
			renderer.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("  POIs, nearest first:");
		// POIs are read after the frames, in the order getPoisToShow keeps.
		for (VisionGeoPoi poi : VisionCore.core.model.getPoisToShow())
			System.out.println("    " + poi.getId() + " " + poi.getTitle() + ": " + Math.round(poi.getDistance()) + " m");
		show("9-ar", ar);
	}

	/** The host's device: a location at Puerta del Sol, accelerometer, compass and a back camera. */
	private static void device(Application app) {
		// A GPS location at Sol with 12 m accuracy and the current time is set as the last known
		// location.
		Location sol = new Location(LocationManager.GPS_PROVIDER);
		sol.setLatitude(40.4168);
		sol.setLongitude(-3.7038);
		sol.setAccuracy(12);
		sol.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, sol);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
	}

	/** Universal Image Loader loads pictures on its own threads: up to 5 s for those under the view. */
	private static void waitForPictures(View v) throws InterruptedException {
		// At most 500 polls of 10 ms each, 5 s in all, returning as soon as the pictures are
		// shown.
		for (int i = 0; i < 500 && !picturesShown(v); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static boolean picturesShown(View v) {
		if (v instanceof ListView) {
			ListView rows = (ListView) v;
			for (int i = 0; i < rows.getChildCount(); i++)
				if (((ImageView) rows.getChildAt(i).findViewById(R.id.cpicture)).getDrawable() == null)
					return false;
			// A list with no child rows counts as not shown, so it waits the full 5 s.
			return rows.getChildCount() > 0;
		}
		// Any view other than a list is cast to ImageView.
		return ((ImageView) v).getDrawable() != null;
	}

	private static void show(String name, Activity activity) throws IOException {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println();
		System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
		View decor = activity.getWindow().getDecorView();
		print(decor, activity, "  ");
		if (activity instanceof MainActivity && !markers((MainActivity) activity).isEmpty()) {
			System.out.println("  map markers:");
			for (Map.Entry<Integer, Marker> e : markers((MainActivity) activity).entrySet())
				System.out.println("    centre " + e.getKey() + ": \"" + e.getValue().getTitle() + "\" snippet \""
						+ e.getValue().getSnippet() + "\" icon " + name(activity, e.getValue().getIcon().toDrawable(activity)));
		}
		// The bitmap takes the decor's laid-out size, set by the w480dp-h800dp qualifiers.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screenshot: " + file.getPath());
	}

	/** The visible texts and images under a view; lists and spinners row by row. */
	private static void print(View v, Activity a, String indent) {
		// An invisible view hides its whole subtree from the printout.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Spinner is tested before AdapterView because a Spinner is itself an AdapterView.
		if (v instanceof Spinner) {
			System.out.println(indent + "spinner: " + texts(((Spinner) v).getSelectedView(), a));
		} else if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			System.out.println(indent + "list, " + list.getCount() + " rows:");
			for (int i = 0; i < list.getCount(); i++) {
				// Rows are built fresh from the adapter, so rows off screen are printed too, and
				// checked rows are marked with "*".
				View row = list.getAdapter().getView(i, null, (ViewGroup) list);
				boolean checked = list instanceof ListView && ((ListView) list).isItemChecked(i);
				System.out.println(indent + "  " + (checked ? "* " : "- ") + texts(row, a));
			}
		} else if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text.length() > 0)
				System.out.println(indent + "text: " + text + (v.isEnabled() ? "" : " (disabled)"));
		} else if (v instanceof ImageView) {
			String image = name(a, ((ImageView) v).getDrawable());
			if (image != null)
				System.out.println(indent + "image: " + image);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), a, indent);
		}
	}

	private static String texts(View row, Activity a) {
		List<String> parts = new ArrayList<String>();
		collect(row, a, parts);
		return String.join(" | ", parts);
	}

	private static void collect(View v, Activity a, List<String> parts) {
		// A null view, such as a spinner with no selected view, adds nothing.
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		// An empty TextView matches none of the branches and adds nothing.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			parts.add(((TextView) v).getText().toString());
		else if (v instanceof ImageView && name(a, ((ImageView) v).getDrawable()) != null)
			parts.add("[" + name(a, ((ImageView) v).getDrawable()) + "]");
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), a, parts);
	}

	/** The resource name a drawable was loaded from, or null. */
	private static String name(Activity a, Drawable d) {
		// An id of 0 or -1 means the drawable was not loaded from a resource.
		int id = d == null ? 0 : shadowOf(d).getCreatedFromResId();
		return id == 0 || id == -1 ? null : a.getResources().getResourceEntryName(id);
	}

	private static Object field(Object owner, String name) {
		try {
			// The walk climbs through superclasses, so a private field declared in a parent class
			// is found.
			for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields())
					if (f.getName().equals(name)) {
						f.setAccessible(true);
						return f.get(owner);
					}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The map fragment's markers by centre id. */
	@SuppressWarnings("unchecked")
	private static Map<Integer, Marker> markers(MainActivity main) {
		Object mapa = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// If another fragment occupies content_frame, the result is an empty map.
		if (!(mapa instanceof MapaTodosPuntosFragment))
			return new TreeMap<Integer, Marker>();
		try {
			Field f = MapaTodosPuntosFragment.class.getDeclaredField("visibleMarkers");
			f.setAccessible(true);
			// The markers are copied into a TreeMap sorted by centre id, which is apart from the
			// fragment's own map.
			return new TreeMap<Integer, Marker>((Map<Integer, Marker>) f.get(mapa));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
