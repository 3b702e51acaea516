/*
 * Checks the POI list screen built over the default data with the user at Sol. The first test
 * reads the rows the adapter builds, sorted nearest first, and checks that a distance unit change
 * shows on the next rebuilt row and that a row click reaches the model's click listener. The
 * second test runs the view's OrientationListener by hand. It checks that turning the device keeps
 * the list open while changing the change-view corner, and that a move of the device reorders the
 * list once the queued reload runs.
 */
package com.belsanex.arcore.ar;

import static com.belsanex.arcore.ArTestSupport.runTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.arcore.ArTestSupport;
import com.belsanex.arcore.VisionConfiguration;
import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.utils.VisionSensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class VisionPoiListViewTest {

	@Test
	public void poisNearestFirstAndATapGoesToThePoi() {
		VisionCore core = ArTestSupport.defaults(40.4169, -3.7035);
		VisionCore.loadData(RuntimeEnvironment.getApplication());
		final List<VisionGeoPoi> clicked = new Vector<VisionGeoPoi>();
		core.model.setVisionGeoPoiClickListener((poi, act) -> clicked.add(poi));
		VisionPoiListView view = Robolectric.buildActivity(VisionPoiListView.class).create().get();
		// The list fills only after the queued load task runs.
		runTasks();

		ListView list = view.list;
		assertEquals(3, list.getAdapter().getCount());
		// Seen from Sol, Plaza Mayor is nearest and Reina Sofía is farthest.
		String[] titles = { "Plaza Mayor", "Museo del Prado", "Museo Reina Sofía" };
		for (int i = 0; i < 3; i++) {
			TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(4002);
			assertEquals(titles[i], title.getText().toString());
		}
		// In miles, the distances keep two decimals
		core.configuration.setDistanceUnit(VisionConfiguration.MILES);
		TextView miles = (TextView) list.getAdapter().getView(1, null, list).findViewById(4004);
		// The Prado is about 1.01 km from Sol, which shows as 0.63 with the "mi" suffix.
		assertEquals("0.63mi", miles.getText().toString());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(1, clicked.size());
		assertEquals("Museo del Prado", clicked.get(0).getTitle());
	}

	@Test
	public void turningKeepsTheListAndAMovePastTheUpdateDistanceReordersIt() {
		VisionCore core = ArTestSupport.defaults(40.4169, -3.7035);
		VisionCore.loadData(RuntimeEnvironment.getApplication());
		// The list chosen in the change-view corner: the default manager's list both upright and sideways
		core.ar.selectedOrder = 3;
		VisionPoiListView view = Robolectric.buildActivity(VisionPoiListView.class).create().get();
		runTasks();
		// Sideways the corner offers arrows, radar and map
		assertEquals(3, view.bottomLeftCornerDropdown.getChildCount());

		// Turned upright (the sensor manager's flag, then a tick of the view's programmer): the
		// list stays open and its corner offers panels and map
		ArTestSupport.set(VisionSensorManager.class, "vertical", true);
		Runnable tick = view.new OrientationListener();
		tick.run();
		assertFalse(view.isFinishing());
		assertNull(Shadows.shadowOf(view).getNextStartedActivity());
		assertEquals(2, view.bottomLeftCornerDropdown.getChildCount());

		// The device (no longer teleported) at Reina Sofía, 1 km away: the list reloads nearest first
		core.configuration.setTeleported(false);
		ArTestSupport.deviceAt(40.4080, -3.6946);
		tick.run();
		// The tick notices the move and queues a reload, and runTasks runs it, which reverses the
		// order seen from Sol.
		runTasks();
		List<String> titles = new Vector<String>();
		for (int i = 0; i < view.list.getAdapter().getCount(); i++)
			titles.add(((VisionGeoPoi) view.list.getAdapter().getItem(i)).getTitle());
		assertEquals("[Museo Reina Sofía, Museo del Prado, Plaza Mayor]", titles.toString());
	}
}
