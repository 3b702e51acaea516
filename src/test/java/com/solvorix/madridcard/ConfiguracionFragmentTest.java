/*
 * Each test opens MainActivity at section 3 on an installed database with Spanish as the current
 * language. It moves the language spinner and checks Save's enabled state after each step, idling
 * the main looper because selection callbacks are posted. Saving English is then checked in the
 * preference, in the resolved resources and in the restart intent. That intent is built into a
 * fresh MainActivity to see the new state.
 */
package com.solvorix.madridcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;

import com.solvorix.madridcard.utils.LocaleUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The language section: Save only after a change; saving applies the language and reopens
 * MainActivity at the section.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionFragmentTest {

	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void saveIsEnabledOnlyForAnotherLanguageAndAppliesIt() {
		Application app = RuntimeEnvironment.getApplication();
		TestData.installDatabase(app);
		// Starting from Spanish makes spinner position 0 the current language and position 1
		// English, which the assertions below rely on.
		LocaleUtils.changeLocale("es", app);
		MainActivity main = open(app);
		Spinner spinner = (Spinner) main.findViewById(R.id.spinner);
		Button save = (Button) main.findViewById(R.id.save);

		assertEquals(0, spinner.getSelectedItemPosition());
		assertFalse(save.isEnabled());
		select(spinner, 1);
		assertTrue(save.isEnabled());
		// Going back to the current language disables Save again, so the button follows a
		// comparison with the current language, not whether anything was ever touched.
		select(spinner, 0);
		assertFalse(save.isEnabled());

		select(spinner, 1);
		save.performClick();
		assertTrue(main.loadingDialog.isShowing());
		assertEquals("en", LocaleUtils.getLocale(app));
		// Checking a real string resource shows that the app's resources now resolve English,
		// beyond the stored locale value.
		assertEquals("Loading", app.getString(R.string.loading));
		// getNextStartedActivity removes the intent it returns, so this is the restart started by
		// the save.
		Intent reopen = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
		assertEquals(3, reopen.getIntExtra(FragmentMadridCard.KEY_SECTION, -1));
		assertTrue(main.isFinishing());

		// Robolectric does not carry out the restart itself; building an activity from the
		// captured intent stands in for it.
		MainActivity reopened = Robolectric.buildActivity(MainActivity.class, reopen).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// After the restart the spinner preselects English, and Save stays disabled because the
		// selection equals the current language.
		assertEquals(1, ((Spinner) reopened.findViewById(R.id.spinner)).getSelectedItemPosition());
		assertFalse(reopened.findViewById(R.id.save).isEnabled());
	}

	private static MainActivity open(Application app) {
		Intent intent = new Intent(app, MainActivity.class).putExtra(FragmentMadridCard.KEY_SECTION, 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Idling lets posted fragment work and spinner callbacks run before the caller looks up
		// views.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		// AdapterView may deliver onItemSelected through a posted message, so the listener and
		// Save's state update only after this idle.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
