/*
 * Reads the language code stored under R.string.pref_locale, falling back to the device language,
 * and changes the default Locale plus the configuration of both the given context's resources and
 * the application's resources. checkLocale reapplies the stored choice, and changeLocale first
 * stores a new one.
 */
package com.solvorix.madridcard.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.solvorix.madridcard.R;
import com.solvorix.madridcard.controller.KeyStoreController;

import java.util.Locale;

/**
 * The app's language: stored under R.string.pref_locale and applied to the resources.
 */
public class LocaleUtils {

	/**
	 * The stored language code, or the device language when none is stored yet.
	 */
	public static String getLocale(Context c) {
		// The device language is only the fallback value; nothing is stored until changeLocale
		// runs.
		return KeyStoreController.getKeyStore(c).getString(c, c.getString(R.string.pref_locale),
				Locale.getDefault().getLanguage());
	}

	/**
	 * Applies the stored language to the given context's resources.
	 */
	public static void checkLocale(Context c) {
		applyLocale(getLocale(c), c);
	}

	/**
	 * Stores the language code and applies it.
	 */
	public static void changeLocale(String lang, Context c) {
		KeyStoreController.getKeyStore(c).setPreference(c, c.getString(R.string.pref_locale), lang);
		applyLocale(lang, c);
	}

	private static void applyLocale(String lang, Context c) {
		Locale locale = new Locale(lang);
		// This changes the process-wide default, so later formatting and string case follow the
		// chosen language too.
		Locale.setDefault(locale);
		Resources res = c.getResources();
		// A copy, so the live configuration object is not changed in place.
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
		Resources appRes = c.getApplicationContext().getResources();
		// The application's resources may be the same object as the context's, in which case one
		// update is enough.
		if (appRes != res) {
			appRes.updateConfiguration(config, appRes.getDisplayMetrics());
		}
	}
}
