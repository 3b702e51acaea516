// Stand-in for the Google Maps v1 add-on (a map renderer that can't be had here): one item of an
// ItemizedOverlay: a point, a title and a snippet, drawn with the overlay's marker unless a subclass
// gives it one of its own.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * No setMarker here, unlike the real class.
 */
public class OverlayItem {

    /** The state bit ItemizedOverlay gives the item tapped last. */
    static final int FOCUSED = 1;

    protected final GeoPoint mPoint;
    protected final String mTitle;
    protected final String mSnippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.mPoint = point;
        this.mTitle = title;
        this.mSnippet = snippet;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    /** This item's own marker in the given state; null here: the overlay's default marker is used. */
    public Drawable getMarker(int stateBitset) {
        return null;
    }

    /** Puts a drawable in the focused state if the bits say so, else in no state. */
    public static void setState(Drawable drawable, int stateBitset) {
        // The real setState also maps pressed and selected bits; this one maps focus only.
        drawable.setState((stateBitset & FOCUSED) != 0 ? new int[] {android.R.attr.state_focused} : new int[0]);
    }
}
