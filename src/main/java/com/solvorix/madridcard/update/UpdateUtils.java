/*
 * Keeps the update timing in KeyStoreController: refreshUpdateDate stores the current time, and
 * isPassTimeForUpdate compares the time since then with the stored interval in days.
 * onUpdateServer can point any URL at another server taken from a setting, and copyFile streams
 * data into place.
 */
package com.solvorix.madridcard.update;

import android.content.Context;

import com.solvorix.madridcard.controller.KeyStoreController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * When the data was last updated, whether the update interval has passed, the update server's
 * address, and stream copying.
 */
public class UpdateUtils {

	/** Interval used while no update time (in days) is stored. */
	private static final int DEFAULT_UPDATE_DAYS = 7;
	/**
	 * 24L makes the product a long; the result is 86,400,000 ms.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	/** Setting with the update server's address ("scheme://host:port"); unset: the addresses in the code. */
	public static final String UPDATE_SERVER = "update.server";

	public static void refreshUpdateDate(Context c) {
		KeyStoreController.getKeyStore(c).setDateUpdateTime(System.currentTimeMillis());
	}

	/**
	 * True once the stored update time (days; DEFAULT_UPDATE_DAYS when none is stored) has passed
	 * since the stored update date.
	 */
	public static boolean isPassTimeForUpdate(Context c) {
		KeyStoreController keyStore = KeyStoreController.getKeyStore(c);
		// A stored value of 0 or less uses the 7-day default.
		int days = keyStore.getUpdateTime() > 0 ? keyStore.getUpdateTime() : DEFAULT_UPDATE_DAYS;
		// days is an int but DAY_MILLIS is a long, so the product does not overflow: 7 days give
		// 604,800,000 ms.
		return System.currentTimeMillis() - keyStore.getDateUpdateTime() >= days * DAY_MILLIS;
	}

	/**
	 * The url with its scheme, host and port replaced by the UPDATE_SERVER setting when that is set.
	 */
	public static String onUpdateServer(Context c, String url) {
		String server = KeyStoreController.getKeyStore(c).getString(c, UPDATE_SERVER, "");
		return server.isEmpty() ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

	/**
	 * Copies the whole input to the output and closes both.
	 */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Flushes before the finally block closes the streams.
			out.flush();
		} finally {
			in.close();
			out.close();
		}
	}
}
