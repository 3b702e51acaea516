/*
 * Runs the centre list screen under English on an installed database, with AsyncTask work made to
 * run inline so loading finishes when the main looper idles. The first test checks the rows, waits
 * for the image loader to fill a picture, taps a row to open its detail, and reopens the list
 * after deselecting a category. The second test holds the loads back and destroys the screen
 * before running them, so the late result can be seen to be dropped.
 */
package com.solvorix.madridcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvorix.madridcard.controller.DataController;
import com.solvorix.madridcard.model.Categorias;
import com.solvorix.madridcard.model.Centro;
import com.solvorix.madridcard.utils.LocaleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListadoPuntosInteresActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestData.installDatabase(app);
		LocaleUtils.changeLocale("en", app);
		// With Runnable::run the background work runs on the calling thread, and the result is
		// posted to the main looper, where open()'s idle delivers it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static Activity open() {
		Activity activity = Robolectric.buildActivity(ListadoPuntosInteresActivity.class, new Intent()).setup().get();
		// This idle delivers the posted load result, so the adapter is in place when the activity
		// is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static List<String> names(Activity activity) {
		ListView list = activity.findViewById(R.id.listviewItemsCentros);
		List<String> names = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is inflated afresh through getView with a null convertView, and only its
			// R.id.text title is collected.
			names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.text)).getText().toString());
		}
		return names;
	}

	private static int drawableOf(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsTheCentresOfSelectedCategoriesAndOpensTheTappedOne() throws Exception {
		Activity activity = open();
		ListView list = activity.findViewById(R.id.listviewItemsCentros);
		// Eight rows with no category deselected yet; the filter case at the end expects six.
		assertEquals(8, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Prado National Museum", ((TextView) row.findViewById(R.id.text)).getText().toString());
		assertEquals("Paseo del Prado, s/n. 28014 Madrid", ((TextView) row.findViewById(R.id.description)).getText().toString());
		assertEquals(R.drawable.cat_1, drawableOf(row, R.id.cimage_categoria));
		assertEquals(R.drawable.icon_rosa_acceso, drawableOf(row, R.id.cimage_servicio));
		// The centre's image arrives from assets through Universal Image Loader.
		ImageView picture = row.findViewById(R.id.cpicture);
		// Polls up to 500 times at 10 ms (about 5 s), idling each time, because the image loader
		// decodes on its own threads and posts the drawable back to the main thread. The loop
		// stops as soon as a BitmapDrawable is set.
		for (int i = 0; i < 500 && !(picture.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

		// Row 0's view and id 0 are passed, yet centre 7 opens, so the click is resolved by
		// position 6, the seventh row.
		list.performItemClick(row, 6, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetalleCentroActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(7, ((Centro) detail.getSerializableExtra("centro")).getiId_centro());

		// Deselecting Monumentos (category 4) drops the Royal Palace and the Descalzas Reales.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// changeSeleccionado takes a context and stores the change, so a list opened afterwards
		// sees category 4 deselected.
		for (Categorias c : DataController.getInstance().getCategorias(host)) {
			if (c.getiId_categoria() == 4) {
				c.changeSeleccionado(host);
			}
		}
		// The remaining centres keep their order from the full list, with the two category-4
		// centres removed.
		assertEquals("[Prado National Museum, Thyssen-Bornemisza National Museum, Reina Sofía National Art Centre Museum, "
				+ "Royal Academy of Fine Arts of San Fernando, Chocolatería San Ginés, Bernabéu Tour]", names(open()).toString());
	}

	@Test
	public void leavingWhileTheCentresLoadClosesTheDialogAndDropsTheResult() {
		List<Runnable> loads = new ArrayList<>();
		// Tasks are only collected here, so the load is still pending when the screen is
		// destroyed.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ActivityController<ListadoPuntosInteresActivity> screen = Robolectric.buildActivity(ListadoPuntosInteresActivity.class, new Intent()).setup();
		screen.pause().stop().destroy();
		// The loading dialog must already be dismissed once destroy() has run, before the load
		// completes.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Running the held load after destroy and idling delivers its result; the adapter stays
		// null, so a result that arrives for a destroyed screen is discarded.
		loads.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((ListView) screen.get().findViewById(R.id.listviewItemsCentros)).getAdapter());
	}
}
