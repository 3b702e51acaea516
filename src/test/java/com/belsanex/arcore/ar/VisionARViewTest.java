/*
 * Opens the AR view through MainActivity's AR section and checks what it shows and does for the
 * device's position and attitude. The test plays the device by feeding accelerometer and
 * magnetometer events, calls the renderer's surface, frame and touch methods itself as the GL
 * thread and screen would, then idles the main looper so what the renderer posted reaches the
 * views. Screen points for touches are computed from a POI's transformation with the same 45
 * degree perspective the renderer sets, so the touches and the renderer must agree on that
 * projection.
 */
package com.belsanex.arcore.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.opengl.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.arcore.ArTestSupport;
import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.solvorix.madridcard.DetalleCentroActivity;
import com.solvorix.madridcard.FragmentMadridCard;
import com.solvorix.madridcard.MainActivity;
import com.solvorix.madridcard.PuntosInteresActivity;
import com.solvorix.madridcard.R;
import com.solvorix.madridcard.TestData;
import com.solvorix.madridcard.model.Centro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The AR view as the app starts it, near Puerta del Sol, with Robolectric's location, sensor and
 * camera shadows as the device. The GL thread's part (frames) and the screen's (touches) are
 * played by the test; GL itself is a stand-in that draws nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VisionARViewTest {

	private static final double SOL_LAT = 40.4168, SOL_LON = -3.7038;

	/**
	 * Every GL call returns null, which suits methods returning void; a call with a primitive
	 * return type would fail on unboxing.
	 */
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> null);
	private Application app;
	private SensorManager sensors;
	private ActivityController<VisionARView> controller;
	private VisionARView ar;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TestData.installDatabase(app);
		// The library's listeners and sensor state are static and outlive a test
		ArTestSupport.reset();
		VisionTextureManager.initTextures();
		// AsyncTasks run at once on the calling thread, so loads finish inside execute and only
		// their posted results wait for an idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		Location sol = new Location(LocationManager.GPS_PROVIDER);
		sol.setLatitude(SOL_LAT);
		sol.setLongitude(SOL_LON);
		sol.setAccuracy(12);
		sol.setTime(System.currentTimeMillis());
		// This 12 m GPS fix is the one the "GPS accuracy: 12m" message reports.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, sol);
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Both sensors are registered because the attitude is fed as gravity and magnetic field
		// together.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// A back camera at index 0, so the camera view has one to open and preview.
		ShadowCamera.addCameraInfo(0, back);
	}

	@Test
	public void uprightPanelsOpenTheCentreAndTheFilterDropsADeselectedCategory() {
		// The network's last fix, a day old and at the Bernabéu, leaves the fresh GPS fix in place
		Location old = new Location(LocationManager.NETWORK_PROVIDER);
		old.setLatitude(40.4531);
		old.setLongitude(-3.6883);
		old.setAccuracy(40);
		// One day old: 24 * 3600 * 1000 = 86,400,000 ms before now.
		old.setTime(System.currentTimeMillis() - 24 * 3600 * 1000L);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, old);
		openAR();
		// Facing the nearest POI keeps it in front of the camera, as onScreen asserts later.
		holdUpright(headingOf(nearest()));
		frame();
		frame();
		// The centres of the selected categories, nearest first, as panels with the mini radar
		List<VisionGeoPoi> pois = ar.renderer.pois;
		// Ids in order of distance; the next assertion pins the gap between the third (under 300
		// m) and the fourth (over 700 m).
		assertEquals("[4, 7, 6, 2, 5, 1, 3, 8]", ids(pois));
		assertTrue(pois.get(2).getDistance() < 300 && pois.get(3).getDistance() > 700);
		assertEquals(View.VISIBLE, ar.miniRadar.getVisibility());
		assertEquals(pois, ar.miniRadar.pois);
		assertEquals(View.GONE, ar.radar.getVisibility());
		// The message cycles through GPS accuracy, teleport and the number of POIs found
		List<String> messages = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			// Zeroing messageTime makes the next frame move on to the next message.
			ar.renderer.messageTime = 0;
			frame();
			messages.add(ar.message.getText().toString());
		}
		// Sorted, since which message shows first depends on where the cycle stood.
		Collections.sort(messages);
		assertEquals("[8 places found, GPS accuracy: 12m, Teleport off]", messages.toString());

		// A touch on the nearest centre's panel opens its detail
		touch(onScreen(pois.get(0), ar.renderer.panel.getPanelCenter()));
		Intent detail = shadowOf(ar).getNextStartedActivity();
		assertEquals(DetalleCentroActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(4, ((Centro) detail.getSerializableExtra("centro")).getiId_centro());

		// The Android menu stays closed: the manager gives it no items
		ar.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(ar.androidMenu.isOpen());
		assertEquals(View.GONE, ar.androidMenu.getVisibility());

		// The filter corner opens the category filter; museums deselected, centre 4 is gone
		assertEquals(app.getString(R.string.filtro), ar.bottomRightCornerText.getText().toString());
		ar.bottomRightCorner.performClick();
		Intent filter = shadowOf(ar).getNextStartedActivity();
		assertEquals(PuntosInteresActivity.class.getName(), filter.getComponent().getClassName());
		Camera camera = ar.camera.camera;
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		assertNull(ar.camera.camera);
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLegacyLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		// The filter activity is built from the intent the corner started, as Android would.
		ActivityController<PuntosInteresActivity> fc = Robolectric.buildActivity(PuntosInteresActivity.class, filter).setup();
		idle();
		ListView list = (ListView) fc.get().findViewById(R.id.list_puntosinteres);
		// Clicking the first row deselects its category, after which 4, 2, 1 and 3 are gone from
		// the list of eight.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		fc.get().onBackPressed();
		fc.pause().stop().destroy();
		// Back on the AR view, resuming and two frames let it reload with the new selection.
		controller.resume();
		idle();
		frame();
		frame();
		assertEquals("[7, 6, 5, 8]", ids(ar.renderer.pois));
	}

	@Test
	public void sidewaysArrowsThenTheRadarWithTheNearestPoiInTheInfoPanel() {
		openAR();
		holdUpright(headingOf(nearest()));
		frame();
		frame();
		assertEquals(View.VISIBLE, ar.miniRadar.getVisibility());
		// Laid down, the view turns to its sideways order: arrows first
		holdFlat(headingOf(nearest()));
		frame();
		frame();
		assertEquals(View.GONE, ar.miniRadar.getVisibility());
		assertEquals(View.GONE, ar.radar.getVisibility());
		assertEquals(View.GONE, ar.infoPanel.getVisibility());
		// A first touch on an arrow selects its POI, the next (on its big arrow) opens it
		VisionGeoPoi first = ar.renderer.pois.get(0);
		touch(onScreen(first, ar.renderer.arrow.getArrowCenter()));
		assertEquals(first, VisionCore.getSelectedPoi());
		assertNull(shadowOf(ar).getNextStartedActivity());
		// A frame between the touches draws the big arrow the second touch aims at.
		frame();
		touch(onScreen(first, ar.renderer.arrow.getBigArrowCenter()));
		assertEquals(DetalleCentroActivity.class.getName(), shadowOf(ar).getNextStartedActivity().getComponent().getClassName());
		// The selection is static in VisionCore, so it is cleared before the next steps.
		VisionCore.setSelectedPoi(null);

		// The change-view corner names the arrows; its dropdown offers the radar
		assertEquals("Arrows", ar.bottomLeftCornerText.getText().toString());
		ar.bottomLeftCorner.performClick();
		idle();
		ViewGroup dropdown = ar.bottomLeftCornerDropdown;
		assertEquals(View.VISIBLE, dropdown.getVisibility());
		// Only one other view is offered, the radar.
		assertEquals(1, dropdown.getChildCount());
		dropdown.getChildAt(0).performClick();
		assertEquals("Radar", ar.bottomLeftCornerText.getText().toString());
		frame();
		assertEquals(View.VISIBLE, ar.radar.getVisibility());
		assertEquals("[4, 7, 6, 2, 5, 1, 3, 8]", ids(ar.radar.pois));
		assertEquals(View.VISIBLE, ar.infoPanel.getVisibility());
		// With no selection the panel shows the nearest POI, centre 4 at 227 m.
		assertEquals("[227m, Royal Academy of Fine Arts of San Fernando]", texts(ar.infoPanel).toString());
		ImageView icon = (ImageView) ar.infoPanel.findViewById(2501);
		assertEquals(R.drawable.cat_1, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// A touch on a POI of the radar selects it and shows its info panel
		VisionGeoPoi far = ar.renderer.pois.get(7);
		// Drawing the screen lets the radar compute each POI's radar coordinates, which the touch
		// uses.
		drawScreen();
		// Radar coordinates are relative to the radar, so its top offset on the screen is added to
		// y.
		touch(new float[] { far.getRadarX(), far.getRadarY() + ar.getRadarTopY() });
		idle();
		assertEquals(far, VisionCore.getSelectedPoi());
		// pois.get(7) is the farthest in the list, at 4.2 km.
		assertEquals("[4.2Km, Bernabéu Tour]", texts(ar.infoPanel).toString());

		// Back leaves the AR view
		ar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ar.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theBigRadarTurnedSidewaysIsDrawnWhereItIsUpright() {
		openAR();
		// The bounds at orientation 0 are the reference; the rotated drawings at 2 and 3 must
		// cover the same pixels.
		Rect upright = drawn(ar.radar, 0);
		// More than half the view's width, so a blank or tiny drawing cannot pass.
		assertTrue(upright.width() > ar.radar.width / 2);
		assertEquals(upright, drawn(ar.radar, 2));
		assertEquals(upright, drawn(ar.radar, 3));
	}

	@Test
	public void aSecondSurfaceChangeLeavesTheProjectionTheTouchesAssume() {
		openAR();
		// A GL stand-in that keeps the projection matrix, identity at the start as in GL
		float[] projection = new float[16];
		Matrix.setIdentityM(projection, 0);
		int[] mode = { GL10.GL_MODELVIEW };
		// Records only what the projection needs: the current matrix mode, identity loads and
		// frustum products on the projection matrix; every other call is ignored.
		GL10 matrices = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
			if (m.getName().equals("glMatrixMode"))
				mode[0] = (Integer) a[0];
			else if (mode[0] == GL10.GL_PROJECTION && m.getName().equals("glLoadIdentity"))
				Matrix.setIdentityM(projection, 0);
			else if (mode[0] == GL10.GL_PROJECTION && m.getName().equals("glFrustumf")) {
				float[] f = new float[16];
				Matrix.frustumM(f, 0, (Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3], (Float) a[4], (Float) a[5]);
				// multiplyMM must not write over an input it is reading, so the old matrix is
				// passed as a copy; each frustum is multiplied onto what is there, as glFrustumf
				// does.
				Matrix.multiplyMM(projection, 0, projection.clone(), 0, f, 0);
			}
			return null;
		});
		int w = VisionCore.core.configuration.getScreenWidth(), h = VisionCore.core.configuration.getScreenHeight();
		// A handled rotation there and back on the same GL context
		ar.renderer.onSurfaceChanged(matrices, h, w);
		ar.renderer.onSurfaceChanged(matrices, w, h);
		float[] expected = new float[16];
		// The expected result is one perspective from identity, so after two changes the
		// projection must equal that of the second alone; a frustum multiplied onto the first
		// would differ.
		Matrix.perspectiveM(expected, 0, 45, (float) w / h, 0.1f, 100);
		assertArrayEquals(expected, projection, 1e-4f);
	}

	/** Bounds of what the radar draws for the orientation, in its square view. */
	private static Rect drawn(VisionRadar radar, int orientation) {
		int w = VisionCore.core.configuration.getScreenWidth();
		// A square bitmap as wide as the screen, matching the radar's square view.
		Bitmap b = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
		radar.setOrientation(orientation);
		radar.onDraw(new Canvas(b));
		// Starts inverted so the first painted pixel sets every edge; if nothing is painted the
		// result stays (w, w, -1, -1).
		Rect r = new Rect(w, w, -1, -1);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < w; y++)
				if (Color.alpha(b.getPixel(x, y)) > 0)
					r.set(Math.min(r.left, x), Math.min(r.top, y), Math.max(r.right, x), Math.max(r.bottom, y));
		return r;
	}

	// MainActivity's section 1 loads the library's data behind the loading_ar dialog, then starts AR
	private void openAR() {
		Intent section = new Intent(app, MainActivity.class).putExtra(FragmentMadridCard.KEY_SECTION, MainActivity.SECTION_AR);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, section).setup().get();
		assertEquals(app.getString(R.string.loading_ar), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// Idling lets the load finish and its result dismiss the dialog and start the AR activity.
		idle();
		assertFalse(main.loadingDialog.isShowing());
		Intent started = shadowOf(main).getNextStartedActivity();
		controller = Robolectric.buildActivity(VisionARView.class, started).setup();
		ar = controller.get();
		// surfaceCreated is called by hand on each callback the camera view registered; the
		// preview starts from it, as the next line checks.
		for (SurfaceHolder.Callback c : shadowOf(ar.camera).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(ar.camera.getHolder());
		assertTrue(shadowOf(ar.camera.camera).isPreviewing());
		// The GL surface events the renderer would get from its thread, with the screen size from
		// the configuration.
		ar.renderer.onSurfaceCreated(gl, null);
		ar.renderer.onSurfaceChanged(gl, VisionCore.core.configuration.getScreenWidth(), VisionCore.core.configuration.getScreenHeight());
		frame();
	}

	private VisionGeoPoi nearest() {
		return VisionCore.core.model.getPoisToShow().get(0);
	}

	/** Compass heading (clockwise from north) of a POI, whose angle counts anticlockwise from east. */
	private static float headingOf(VisionGeoPoi poi) {
		// E.g. an angle of 0 (east) gives heading 90, and 90 (north) gives 0.
		return 90 - poi.getAngle();
	}

	/** Device upright, its camera looking towards heading h: gravity along y, the field north and down. */
	private void holdUpright(float h) {
		double r = Math.toRadians(h);
		// At h = 0 the field is (0, -40, -20); at h = 90 it is (-20, -40, 0), its horizontal part
		// turning with the heading.
		sense(new float[] { 0, 9.81f, 0 }, new float[] { (float) (-20 * Math.sin(r)), -40, (float) (-20 * Math.cos(r)) });
	}

	/** Device lying face up, its top towards heading h. */
	private void holdFlat(float h) {
		double r = Math.toRadians(h);
		// Gravity along z for a face-up device; the field's horizontal part now lies in x and y.
		sense(new float[] { 0, 0, 9.81f }, new float[] { (float) (-20 * Math.sin(r)), (float) (20 * Math.cos(r)), -40 });
	}

	// The sensor manager smooths what it gets, so the device is held still for a while
	private void sense(float[] gravity, float[] field) {
		// A hundred accelerometer and magnetometer pairs; each event gets its own copy of the
		// values.
		for (int i = 0; i < 100; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), gravity.clone()).build());
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), field.clone()).build());
		}
	}

	// One frame of the GL thread, then the UI thread runs what it posted
	private void frame() {
		ar.renderer.onDrawFrame(gl);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The radar places its POIs as it draws
	private void drawScreen() {
		View screen = ar.getWindow().getDecorView();
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Where the point of the POI's shape lands on the screen, through the renderer's 45 degree perspective. */
	private static float[] onScreen(VisionGeoPoi poi, float[] point) {
		float[] eye = new float[4];
		Matrix.multiplyMV(eye, 0, poi.getTransformation(), 0, point, 0);
		assertTrue("in front of the camera", eye[2] < 0);
		float w = VisionCore.core.configuration.getScreenWidth(), h = VisionCore.core.configuration.getScreenHeight();
		// Half height of the near plane at distance 0.1: 0.1 * tan(22.5 degrees), about 0.0414,
		// for a 45 degree field of view.
		float near = 0.1f * (float) Math.tan(Math.PI / 8);
		// Perspective divide by -z, then scaled into -1..1; x is also divided by the aspect w/h.
		float ux = eye[0] / -eye[2] * 0.1f / (near * w / h), uy = eye[1] / -eye[2] * 0.1f / near;
		assertTrue("on the screen", Math.abs(ux) < 1 && Math.abs(uy) < 1);
		// Device coordinates to pixels with y flipped: a point straight ahead, eye (0, 0, -1),
		// lands at (w/2, h/2).
		return new float[] { w / 2 + ux * w / 2, h / 2 - uy * h / 2 };
	}

	private void touch(float[] at) {
		// Down and up at the same point 50 ms apart, a tap rather than a drag; the idle then
		// delivers what the tap posts.
		long t = SystemClock.uptimeMillis();
		ar.renderer.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		ar.renderer.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
		idle();
	}

	/**
	 * POI ids in list order, e.g. "[4, 7]".
	 */
	private static String ids(List<VisionGeoPoi> pois) {
		List<String> ids = new ArrayList<String>();
		for (VisionGeoPoi p : pois)
			ids.add(p.getId());
		return ids.toString();
	}

	/**
	 * Depth first, the root included; an invisible ViewGroup's children are still visited.
	 */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}
}
