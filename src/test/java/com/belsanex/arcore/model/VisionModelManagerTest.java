/*
 * Tests the model's geometry on hand-built POIs. updateNearestPois sorts by distance from the
 * teleport point, skips POIs whose only category is deselected and keeps at most 30, and
 * getPoisToShow trims that list to the configured maximum. updatePoisAngleAndDistance fills each
 * POI's angle and distance, and updateCollisionHeight stacks POIs that lie in the same direction.
 * The tests need the VisionCore built in setUp, because VisionCore.core supplies the
 * configuration.
 */
package com.belsanex.arcore.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.ar.VisionARManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VisionModelManagerTest {

	private VisionModelManager model;

	@Before
	public void setUp() {
		// The constructor sets the static VisionCore.core that the tests read their configuration
		// from.
		model = new VisionCore(RuntimeEnvironment.getApplication(), true).model;
	}

	private static VisionGeoPoi poi(String id, double lat, double lon, VisionCategory cat) {
		VisionGeoPoi p = new VisionGeoPoi();
		p.setId(id);
		p.setLatitude(lat);
		p.setLongitude(lon);
		if (cat != null)
			p.getCategories().add(cat);
		return p;
	}

	@Test
	public void nearestPoisComeNearestFirstAtMostThirtyAndTheShownOnesAreCapped() {
		VisionCategory shown = new VisionCategory();
		shown.setId("on");
		VisionCategory hidden = new VisionCategory();
		hidden.setId("off");
		hidden.setSelected(false);
		// 40 pois north of the user, about 100 m apart, added farthest first
		for (int i = 40; i >= 1; i--)
			model.getPois().add(poi("p" + i, 40.0 + i * 0.0009, -3.7, shown));
		// This POI is about 1 m away, nearer than any other, but its deselected category keeps it
		// out of the result.
		model.getPois().add(poi("hidden", 40.00001, -3.7, hidden));
		VisionCore.core.configuration.setTeleportCoordinates(40.0, -3.7);
		VisionCore.core.configuration.setTeleported(true);

		model.updateNearestPois(RuntimeEnvironment.getApplication());
		List<VisionGeoPoi> nearest = model.getNearestPois();
		// There are 40 candidates, but the result stops at 30, running p1 to p30.
		assertEquals(30, nearest.size());
		for (int i = 0; i < 30; i++)
			assertEquals("p" + (i + 1), nearest.get(i).getId());

		VisionCore.core.configuration.setMaxPoisToShow(10);
		// getPoisToShow takes the first 10 of the nearest list.
		List<VisionGeoPoi> toShow = model.getPoisToShow();
		assertEquals(10, toShow.size());
		assertEquals("p1", toShow.get(0).getId());
		assertEquals("p10", toShow.get(9).getId());
	}

	@Test
	public void angleAndDistanceFromTheLocation() {
		Location here = new Location("test");
		here.setLatitude(40.0);
		here.setLongitude(-3.7);
		VisionGeoPoi north = poi("n", 40.01, -3.7, null);
		VisionGeoPoi east = poi("e", 40.0, -3.69, null);
		VisionGeoPoi south = poi("s", 39.99, -3.7, null);
		VisionGeoPoi west = poi("w", 40.0, -3.71, null);
		VisionModelManager.updatePoisAngleAndDistance(Arrays.asList(north, east, south, west), here);
		// Angles run counter-clockwise from east: north is 90, west 180 and south 270. East comes
		// out as 360 rather than 0.
		assertEquals(90f, north.getAngle(), 0.01f);
		assertEquals(360f, east.getAngle(), 0.01f);
		assertEquals(270f, south.getAngle(), 0.01f);
		assertEquals(180f, west.getAngle(), 0.01f);
		// 0.01 degrees of latitude is about 1110 m. The same step of longitude at 40 degrees
		// shrinks by cos 40 ≈ 0.766, to about 852 m.
		assertEquals(1110, north.getDistance(), 5);
		assertEquals(852, east.getDistance(), 5);

		// The panel is redrawn only when the distance changes by a whole metre
		north.setUpdateTexture(false);
		// 0.0000001 degrees is about 1 cm, less than a whole metre, so the flag stays clear.
		here.setLatitude(40.0000001);
		north.updateAngleAndDistance(here);
		assertFalse(north.isUpdateTexture());
		// 0.001 degrees is about 111 m, bringing the distance from 1110 to about 999 and setting
		// the flag.
		here.setLatitude(40.001);
		north.updateAngleAndDistance(here);
		assertTrue(north.isUpdateTexture());
		assertEquals(999, north.getDistance(), 5);

		// A null location resets the distance to -1 and the angle to 0.
		north.updateAngleAndDistance(null);
		assertEquals(-1, north.getDistance(), 0);
		assertEquals(0f, north.getAngle(), 0f);
	}

	@Test
	public void theFirstPoiGetsLevelZeroAndEachPoiInItsDirectionStacksAbove() {
		Location here = new Location("test");
		here.setLatitude(40.0);
		here.setLongitude(-3.7);
		VisionGeoPoi nearest = poi("n1", 40.01, -3.7, null);
		VisionGeoPoi behind = poi("n2", 40.02, -3.7, null);
		VisionGeoPoi south = poi("s", 39.99, -3.7, null);
		List<VisionGeoPoi> pois = Arrays.asList(nearest, behind, south);
		VisionModelManager.updatePoisAngleAndDistance(pois, here);
		// A level left from before the pois were sorted nearest first
		nearest.setCollisionHeight(4);
		// The nearest POI and the south one lie in different directions, so each starts at level
		// 0. The farther POI to the north shares the nearest one's direction and stacks at 1, and
		// the stale 4 is overwritten.
		VisionARManager.updateCollisionHeight(pois, 20);
		assertEquals(0, nearest.getCollisionHeight());
		assertEquals(1, behind.getCollisionHeight());
		assertEquals(0, south.getCollisionHeight());
	}
}
