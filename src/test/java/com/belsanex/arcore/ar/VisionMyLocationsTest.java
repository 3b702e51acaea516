/*
 * Exercises the saved-locations screen through its adapter. An empty list shows a single
 * placeholder row, and saved locations are listed sorted by name. The edit button reveals a remove
 * icon on each row, and tapping a row teleports there and hands over to the AR screen. title() and
 * remove() reach into the row layout by fixed child indexes, so they stop working if that nesting
 * changes.
 */
package com.belsanex.arcore.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.arcore.ArTestSupport;
import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.utils.VisionLanguage;
import com.belsanex.arcore.utils.VisionMyLocationsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class VisionMyLocationsTest {

	/** The row's title (a TextView inside the row's layout). */
	private static String title(View row) {
		// The title is the first TextView inside the third child of the row's first child.
		ViewGroup texts = (ViewGroup) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(2);
		return ((TextView) texts.getChildAt(0)).getText().toString();
	}

	private static View remove(View row) {
		// The remove icon is the first child of the row's first child.
		return ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void listRemoveAndTeleportToALocation() {
		Context app = RuntimeEnvironment.getApplication();
		VisionCore core = ArTestSupport.defaults(40.4169, -3.7035);
		VisionMyLocations view = Robolectric.setupActivity(VisionMyLocations.class);
		ListView list = view.list;
		// No locations: one row saying so, which does nothing when tapped
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(VisionLanguage.getString("vision_no_items"), title(list.getAdapter().getView(0, null, list)));
		// Tapping the placeholder row, with a null view, starts no activity.
		list.performItemClick(null, 0, 0);
		assertNull(Shadows.shadowOf(view).getNextStartedActivity());

		VisionMyLocationsManager.addLocation(ArTestSupport.loc("Sol", 40.4169, -3.7035), app);
		VisionMyLocationsManager.addLocation(ArTestSupport.loc("Atocha", 40.4066, -3.6892), app);
		VisionMyLocationsManager.addLocation(ArTestSupport.loc("Retiro", 40.4153, -3.6845), app);
		// A new activity is set up so that it reads the three locations just added.
		view = Robolectric.setupActivity(VisionMyLocations.class);
		list = view.list;
		assertEquals(3, list.getAdapter().getCount());
		// The locations were added as Sol, Atocha, Retiro but are listed as Atocha, Retiro, Sol.
		assertEquals("Atocha", title(list.getAdapter().getView(0, null, list)));
		assertEquals("Sol", title(list.getAdapter().getView(2, null, list)));

		// Editing shows the remove icons; removing one drops its row
		assertEquals(View.GONE, remove(list.getAdapter().getView(1, null, list)).getVisibility());
		view.edit.performClick();
		// The row is rebuilt after edit mode is switched on, so its remove icon is shown and
		// wired. Index 1 is Retiro, which leaves two rows with Atocha at 0.
		View retiro = list.getAdapter().getView(1, null, list);
		remove(retiro).performClick();
		assertEquals(2, list.getAdapter().getCount());

		// A tap teleports there and starts AR (the arrows view, sideways)
		list.performItemClick(null, 0, 0);
		assertTrue(core.configuration.IsTeleported());
		assertEquals("Atocha", core.configuration.getTeleportName());
		assertEquals(40.4066, core.configuration.getTeleportCoordinates().getLatitude(), 1e-5);
		Intent started = Shadows.shadowOf(view).getNextStartedActivity();
		assertEquals(VisionARView.class.getName(), started.getComponent().getClassName());
		assertTrue(view.isFinishing());
	}
}
