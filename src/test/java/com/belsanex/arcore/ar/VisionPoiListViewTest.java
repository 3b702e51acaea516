package com.belsanex.arcore.ar;

import static com.belsanex.arcore.ArTestSupport.runTasks;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.arcore.ArTestSupport;
import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionGeoPoi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		runTasks();

		ListView list = view.list;
		assertEquals(3, list.getAdapter().getCount());
		String[] titles = { "Plaza Mayor", "Museo del Prado", "Museo Reina Sofía" };
		for (int i = 0; i < 3; i++) {
			TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(4002);
			assertEquals(titles[i], title.getText().toString());
		}
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(1, clicked.size());
		assertEquals("Museo del Prado", clicked.get(0).getTitle());
	}
}
