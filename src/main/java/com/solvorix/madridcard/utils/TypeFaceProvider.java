/*
 * Walks a view tree depth first and sets one typeface on every TextView it reaches through
 * ViewGroups, taking each Typeface from a static cache keyed by font name so its asset is read
 * only on the first request for that name.
 */
package com.solvorix.madridcard.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Sets a font from assets/fonts/ on every TextView under a view. Each font is loaded once.
 */
public class TypeFaceProvider {

	private static final HashMap<String, Typeface> typefaces = new HashMap<>();

	private static Typeface getTypeFace(Context c, String fontName) {
		Typeface typeface = typefaces.get(fontName);
		if (typeface == null) {
			// The name becomes an asset path, e.g. fontName "x" reads fonts/x.ttf.
			typeface = Typeface.createFromAsset(c.getAssets(), "fonts/" + fontName + ".ttf");
			typefaces.put(fontName, typeface);
		}
		return typeface;
	}

	public static void overrideFonts(Context c, View v, String fontName) {
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				overrideFonts(c, vg.getChildAt(i), fontName);
			}
		} else if (v instanceof TextView) {
			((TextView) v).setTypeface(getTypeFace(c, fontName));
		}
	}
}
