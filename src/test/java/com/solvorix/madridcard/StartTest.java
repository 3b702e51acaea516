/*
 * Robolectric tests of start-up. The first test starts from an empty state: it resets the
 * singletons, runs the splash, and checks that the database is installed, the language is stored,
 * and MainActivity opens exactly at the 2 s mark. The second stores Spanish and checks that the
 * splash applies it, and that pressing back cancels the delayed start. The third builds
 * MainActivity and drives its drawer and menu, checking each section's fragment or started
 * activity. AsyncTasks run inline, and the tests idle the main looper to deliver their results.
 */
package com.solvorix.madridcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belsanex.arcore.VisionCore;
import com.solvorix.madridcard.controller.DataController;
import com.solvorix.madridcard.controller.KeyStoreController;
import com.solvorix.madridcard.data.DatabaseHelper;
import com.solvorix.madridcard.update.UpdateUtils;
import com.solvorix.madridcard.utils.LocaleUtils;
import com.solvorix.madridcard.vision.MadridCardARManager;
import com.solvorix.madridcard.vision.MadridCardVisionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

/**
 * The app's start: the splash opens MainActivity, whose section list and menu open each section.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Application app;
	/**
	 * Splash and LocaleUtils change the JVM default locale, so it is captured here and put back
	 * after each test to keep other tests unaffected.
	 */
	private Locale locale;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		locale = Locale.getDefault();
		// AsyncTasks run inline; their results still arrive through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void splashInstallsDatabaseStoresLanguageAndOpensMainAfterTwoSeconds() {
		// The singletons outlive earlier tests, so they are cleared here to make the splash find
		// no database and run its install path; the old helper is closed to release its open file.
		DatabaseHelper old = (DatabaseHelper) TestData.reset(DatabaseHelper.class, "theHelper");
		if (old != null)
			old.close();
		TestData.reset(DataController.class, "INSTANCE");
		TestData.reset(KeyStoreController.class, "singleton");
		assertFalse(app.getDatabasePath(DatabaseHelper.DATABASE_NAME).exists());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The looper advances to 1999 ms, one short of two seconds, so all install work has run
		// but the delayed start of MainActivity has not.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));

		int picture = shadowOf(((ImageView) splash.findViewById(R.id.imageViewSplash)).getDrawable()).getCreatedFromResId();
		// Any of the four splash pictures is accepted, so the assert does not depend on which one
		// the splash shows.
		assertTrue(Arrays.asList(R.drawable.splash1, R.drawable.splash2, R.drawable.splash3, R.drawable.splash4).contains(picture));
		assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());
		assertEquals(View.GONE, splash.findViewById(R.id.textUpdate).getVisibility());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// On this first run the stored pref_locale equals the device's default language.
		assertEquals(Locale.getDefault().getLanguage(), prefs.getString(app.getString(R.string.pref_locale), null));
		assertTrue(DatabaseHelper.checkIfDataBaseExists(app));
		// The bundled data holds eight centres, so 8 shows that the full database was copied.
		assertEquals(8, DatabaseHelper.getInstance(app).getCentrosTable().getCentrosL().size());
		assertNull(shadowOf(splash).getNextStartedActivity());

		// The last 1 ms reaches 2000 ms, the moment MainActivity is started and the splash
		// finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void laterRunsApplyTheStoredLanguage() {
		TestData.installDatabase(app);
		UpdateUtils.refreshUpdateDate(app);
		// With "firstrun" false and a fresh update date, the splash takes the later-run path with
		// no update due, and reads "es" from pref_locale.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstrun", false)
				.putString(app.getString(R.string.pref_locale), "es").commit();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Setup has already switched both the default Locale and the app's resources, so the
		// string is read in Spanish.
		assertEquals("es", Locale.getDefault().getLanguage());
		assertEquals("Cargando", app.getString(R.string.loading));

		// Back during the 2 s: the splash goes, and MainActivity does not open after it.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// The full two seconds pass after destroy, so a null here shows that the pending start was
		// dropped rather than delayed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void mainSetsUpTheLibraryAndItsSectionsAndMenuOpenEachSection() {
		TestData.installDatabase(app);
		// Spanish makes the drawer labels Spanish and gives VisionCore the language suffix "_es".
		LocaleUtils.changeLocale("es", app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// Setting up MainActivity fills VisionCore's static core with this app's vision and AR
		// managers.
		assertTrue(VisionCore.core.model instanceof MadridCardVisionManager);
		assertTrue(VisionCore.core.ar instanceof MadridCardARManager);
		assertEquals("_es", VisionCore.core.configuration.getLanguage());

		ListView sections = (ListView) main.findViewById(R.id.left_drawer);
		assertEquals(Arrays.asList("Mapa", "Realidad aumentada", "Listado de centros", "Idioma"),
				Arrays.asList(sections.getAdapter().getItem(0), sections.getAdapter().getItem(1),
						sections.getAdapter().getItem(2), sections.getAdapter().getItem(3)));
		assertTrue(content(main) instanceof MapaTodosPuntosFragment);

		// Positions 3 and 0 swap the fragment in content_frame, while positions 2 and 1 start
		// other activities instead.
		click(sections, 3);
		assertTrue(content(main) instanceof ConfiguracionFragment);
		click(sections, 0);
		assertTrue(content(main) instanceof MapaTodosPuntosFragment);
		click(sections, 2);
		assertEquals(ListadoPuntosInteresActivity.class.getName(), nextStarted(main));
		// Opening the centre list leaves the drawer's checked row on the map entry clicked just
		// before.
		assertEquals(0, sections.getCheckedItemPosition());
		click(sections, 1);
		// The loading dialog is already hidden when the AR view is started, and VisionCore has
		// received the points of interest.
		assertFalse(main.loadingDialog.isShowing());
		assertEquals("com.belsanex.arcore.ar.VisionARView", nextStarted(main));
		assertTrue(VisionCore.getPois().size() > 0);

		shadowOf(main).clickMenuItem(R.id.action_filters);
		assertEquals(PuntosInteresActivity.class.getName(), nextStarted(main));
		shadowOf(main).clickMenuItem(R.id.action_listmode);
		assertEquals(ListadoPuntosInteresActivity.class.getName(), nextStarted(main));
		shadowOf(main).clickMenuItem(R.id.action_settings);
		// Settings replaces the fragment instead of starting an activity, so the transaction is
		// committed only after the looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content(main) instanceof ConfiguracionFragment);
	}

	private static void click(ListView list, int position) {
		// The position is also passed as the row id. The child is looked up by the same index,
		// which holds as long as row 0 is the first child laid out. Idling afterwards commits any
		// fragment transaction the click posted.
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static FragmentMadridCard content(MainActivity main) {
		return (FragmentMadridCard) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static String nextStarted(MainActivity main) {
		// Robolectric removes the intent it returns, so successive calls report successive starts;
		// when nothing was started the lookup returns null and this line throws.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}
}
