/*
 * Serves XML files from the test classpath over a local HTTP server and points the model's
 * category and POI URLs at it. loadData is then expected to build the category tree, share one
 * icon object per name and attach categories to POIs by id. The server is started before each test
 * and stopped after it, and its ephemeral port is baked into base. The test ends by showing that a
 * source which cannot be read leaves the loaded lists as they were.
 */
package com.belsanex.arcore.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionCategory;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.model.VisionGeoPoiClickListener;
import com.belsanex.arcore.model.VisionModelManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

/**
 * The default model loads categories and pois from XML at a URL (served here from
 * src/test/resources/arcore on 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class VisionParsersTest {

	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		// The constructor sets the static VisionCore.core used by the test.
		new VisionCore(RuntimeEnvironment.getApplication(), true);
		// Port 0 lets the system choose a free port, which base reads back once the server has
		// started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The request path maps directly to a resource, so /categories is served from
			// /arcore/categories with no extension added.
			InputStream in = VisionParsersTest.class.getResourceAsStream("/arcore" + ex.getRequestURI().getPath());
			if (in == null) {
				// A length of -1 sends the 404 with no body.
				ex.sendResponseHeaders(404, -1);
			} else {
				byte[] body = in.readAllBytes();
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		// A delay of 0 stops the server without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void loadDataFillsCategoriesAndPoisJoinedById() {
		VisionModelManager model = VisionCore.core.model;
		// The URLs are set before loadData so the model reads from the local server.
		model.categoriesFrom = base + "/categories";
		model.poisFrom = base + "/pois";
		final List<VisionGeoPoi> clicked = new Vector<VisionGeoPoi>();
		model.setVisionGeoPoiClickListener(new VisionGeoPoiClickListener() {
			public void onVisionGeoPoiClick(VisionGeoPoi poi, Activity act) {
				clicked.add(poi);
			}
		});

		VisionCore.loadData(RuntimeEnvironment.getApplication());

		List<VisionCategory> categories = VisionCore.getCategories();
		assertEquals(2, categories.size());
		VisionCategory museums = categories.get(0);
		VisionCategory painting = museums.getSubCategories().get(0);
		assertEquals("Art and history", museums.getText());
		assertEquals(1, museums.getOrder());
		assertSame(museums, painting.getParent());
		// One VisionImage per name, kept in the model's icons
		assertSame(museums.getIcon(), categories.get(1).getIcon());
		assertSame(museums.getIcon(), VisionModelManager.searchImageById(model.getIcons(), "cat_1"));

		List<VisionGeoPoi> pois = VisionCore.getPois();
		assertEquals(3, pois.size());
		VisionGeoPoi prado = VisionModelManager.searchPoiById(pois, "7");
		assertEquals("Museo del Prado", prado.getTitle());
		assertEquals("https://www.museodelprado.es", prado.getWeb());
		assertEquals(-3.6921, prado.getLongitude(), 1e-9);
		assertEquals(List.of(painting), prado.getCategories());
		// POI 8 belongs to both top-level categories, the second one listed first. POI 9
		// references none.
		assertEquals(List.of(categories.get(1), museums), VisionModelManager.searchPoiById(pois, "8").getCategories());
		assertTrue(VisionModelManager.searchPoiById(pois, "9").getCategories().isEmpty());

		// Pois reach the model's click listener, which hands them to the application's
		prado.onClick(null);
		assertEquals(List.of(prado), clicked);

		// A source that cannot be read keeps what was loaded
		model.loadPois(RuntimeEnvironment.getApplication(), base + "/missing.xml", false);
		model.loadCategories(RuntimeEnvironment.getApplication(), "no_such_raw_file");
		assertEquals(3, VisionCore.getPois().size());
		assertEquals(2, VisionCore.getCategories().size());
	}
}
