// Stand-in for the Google Maps v1 add-on (a map renderer that can't be had here): one item of an
// ItemizedOverlay: a point, a title, a snippet and an optional marker of its own.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

    public static final int ITEM_STATE_PRESSED_MASK = 1;
    public static final int ITEM_STATE_SELECTED_MASK = 2;
    public static final int ITEM_STATE_FOCUSED_MASK = 4;

    protected final GeoPoint mPoint;
    protected final String mTitle;
    protected final String mSnippet;
    protected Drawable mMarker;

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

    public void setMarker(Drawable marker) {
        mMarker = marker;
    }

    /** This item's own marker in the given state, or null to use the overlay's default marker. */
    public Drawable getMarker(int stateBitset) {
        if (mMarker != null) {
            setState(mMarker, stateBitset);
        }
        return mMarker;
    }

    /** Puts a drawable in the pressed / selected / focused state the bitset names. */
    public static void setState(Drawable drawable, int stateBitset) {
        int[] states = new int[3];
        int n = 0;
        if ((stateBitset & ITEM_STATE_PRESSED_MASK) != 0) {
            states[n++] = android.R.attr.state_pressed;
        }
        if ((stateBitset & ITEM_STATE_SELECTED_MASK) != 0) {
            states[n++] = android.R.attr.state_selected;
        }
        if ((stateBitset & ITEM_STATE_FOCUSED_MASK) != 0) {
            states[n++] = android.R.attr.state_focused;
        }
        drawable.setState(java.util.Arrays.copyOf(states, n));
    }
}
