/*
 * Checks that saved locations survive a restart. Three are added, one is removed by coordinates,
 * and the in-memory list is cleared before a new VisionCore reads the saved file back. The
 * reloaded list is sorted by name ignoring case, membership is decided by coordinates alone, and
 * VisionUtils.removeMemory deletes the app's saved files.
 */
package com.belsanex.arcore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belsanex.arcore.ArTestSupport;
import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionMyLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VisionMyLocationsManagerTest {

	@Test
	public void locationsAreKeptAcrossAReloadFromTheirFile() {
		Context app = RuntimeEnvironment.getApplication();
		new VisionCore(app, true);
		// The location list is static and may hold entries from earlier, so it is emptied first.
		VisionMyLocationsManager.getMyLocations().clear();
		VisionMyLocationsManager.addLocation(ArTestSupport.loc("Sol", 40.4169, -3.7035), app);
		VisionMyLocationsManager.addLocation(ArTestSupport.loc("Atocha", 40.4066, -3.6892), app);
		VisionMyLocationsManager.addLocation(ArTestSupport.loc("retiro", 40.4153, -3.6845), app);
		// Locations are equal by their coordinates, whatever their name
		VisionMyLocationsManager.removeFavorite(ArTestSupport.loc("Station", 40.4066, -3.6892), app);

		// A later start reads the saved locations back, sorted by name
		VisionMyLocationsManager.getMyLocations().clear();
		new VisionCore(app, true);
		List<VisionMyLocation> locations = VisionMyLocationsManager.getMyLocations();
		assertEquals(2, locations.size());
		// "retiro" sorts before "Sol" although 'S' precedes 'r' in plain character order, so the
		// sort ignores case.
		assertEquals("retiro", locations.get(0).getName());
		assertEquals("Sol", locations.get(1).getName());
		assertTrue(VisionMyLocationsManager.isInMyLocations(ArTestSupport.loc("Puerta del Sol", 40.4169, -3.7035)));
		assertFalse(VisionMyLocationsManager.isInMyLocations(ArTestSupport.loc("Sol", 40.0, -3.0)));

		// Clearing the library's memory deletes the saved file and reports it done
		assertTrue(VisionUtils.removeMemory());
		assertEquals(0, app.fileList().length);
	}
}
