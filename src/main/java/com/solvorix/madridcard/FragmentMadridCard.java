/*
 * Abstract base fragment whose subclasses each report their own tag through getTAG.
 */
package com.solvorix.madridcard;

import android.support.v4.app.Fragment;

public abstract class FragmentMadridCard extends Fragment {
	public static String KEY_SECTION = "FragmentMadridCard.KEY_SECTION";

	public abstract String getTAG();
}
