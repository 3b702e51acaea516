/*
 * Robolectric test of the category filter screen: it builds the activity over a freshly installed
 * database with English forced, checks the loaded list of four categories, then clicks one row
 * three times. It watches the row's check image and the "cleanmap" and "sel6" preferences, and
 * then builds the screen again to see the stored choice. setUp makes AsyncTask work run inline, so
 * each build is followed by idling the main looper to deliver the loaded list.
 */
package com.solvorix.madridcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvorix.madridcard.utils.LocaleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PuntosInteresActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestData.installDatabase(app);
		LocaleUtils.changeLocale("en", app);
		// Background work runs on the calling thread instead of a pool, so loading the list
		// finishes without waiting on other threads.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static int drawableOf(View row, int id) {
		// The drawable's shadow reports the resource id it was created from, so icons are compared
		// as R.drawable ids rather than as images.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsTheCategoriesAndTogglingOneTwiceClearsCleanmap() {
		PuntosInteresActivity activity = Robolectric.buildActivity(PuntosInteresActivity.class, new Intent()).setup().get();
		// Posted results of the list load reach the views only once the main looper idles, so the
		// visibility asserts must come after this.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.list_puntosinteres);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_puntosinteres).getVisibility());
		// Row index 3 is the fourth category, which is why the expected icon is cat_6 and the
		// preference touched is "sel6".
		assertEquals(4, list.getAdapter().getCount());

		// Under "en" the rows show the categories' English names.
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("Leisure and food", ((TextView) row.findViewById(R.id.text_puntosinteres)).getText().toString());
		assertEquals(R.drawable.cat_6, drawableOf(row, R.id.img_puntosinteres));
		assertEquals(R.drawable.check_enabled, drawableOf(row, R.id.check_categorias));

		// Each getBoolean default is the opposite of the expected value, so a key that was never
		// written fails the assert instead of passing by default.
		list.performItemClick(row, 3, 0);
		assertEquals(R.drawable.check_disabled, drawableOf(row, R.id.check_categorias));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("cleanmap", false));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sel6", true));

		// A second click on the same row restores both the check image and "sel6", and also puts
		// "cleanmap" back to false.
		list.performItemClick(row, 3, 0);
		assertEquals(R.drawable.check_enabled, drawableOf(row, R.id.check_categorias));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("cleanmap", true));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sel6", false));

		// A category left deselected shows so when the filter opens again.
		list.performItemClick(row, 3, 0);
		activity = Robolectric.buildActivity(PuntosInteresActivity.class, new Intent()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		list = activity.findViewById(R.id.list_puntosinteres);
		assertEquals(R.drawable.check_disabled, drawableOf(list.getAdapter().getView(3, null, list), R.id.check_categorias));
		// Although the last click deselected a category, "cleanmap" reads false once the screen
		// has been built again.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("cleanmap", true));
	}
}
