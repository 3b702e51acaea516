// Stand-in for the Google Maps v1 add-on (a map renderer that can't be had here): an overlay of items,
// each drawn as its marker (or the default marker) anchored at its point; a tap on a marker calls onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private List<Item> items = new ArrayList<Item>();
    /**
     * Unlike the real class, there is no setFocus or getFocus; the focused item is only the one
     * set here or tapped last.
     */
    private int lastFocusedIndex = -1;

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Reads the items again through size() and createItem(i). */
    protected final void populate() {
        int n = size();
        List<Item> list = new ArrayList<Item>(n);
        for (int i = 0; i < n; i++) {
            list.add(createItem(i));
        }
        items = list;
    }

    public final Item getItem(int position) {
        return items.get(position);
    }

    protected void setLastFocusedIndex(int lastFocusedIndex) {
        this.lastFocusedIndex = lastFocusedIndex;
    }

    /** Bounds the drawable so that its bottom centre is the anchor point. */
    protected static Drawable boundCenterBottom(Drawable d) {
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        d.setBounds(-w / 2, -h, w - w / 2, 0);
        return d;
    }

    /** Whether a point, relative to the item's anchor pixel, falls on its marker. */
    protected boolean hitTest(Item item, Drawable marker, int hitX, int hitY) {
        return marker.getBounds().contains(hitX, hitY);
    }

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Projection projection = mapView.getProjection();
        Point tap = projection.toPixels(p, null);
        List<Item> list = items;
        for (int i = list.size() - 1; i >= 0; i--) {
            Item item = list.get(i);
            Drawable marker = marker(item, 0);
            Point at = projection.toPixels(item.getPoint(), null);
            if (marker != null && hitTest(item, marker, tap.x - at.x, tap.y - at.y)) {
                lastFocusedIndex = i;
                return onTap(i);
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return; // the stand-in draws no shadows
        }
        Projection projection = mapView.getProjection();
        List<Item> list = items;
        for (int i = 0; i < list.size(); i++) {
            Drawable marker = marker(list.get(i), i == lastFocusedIndex ? OverlayItem.FOCUSED : 0);
            if (marker != null) {
                Point at = projection.toPixels(list.get(i).getPoint(), null);
                canvas.save();
                canvas.translate(at.x, at.y);
                marker.draw(canvas);
                canvas.restore();
            }
        }
    }

    private Drawable marker(Item item, int state) {
        Drawable d = item.getMarker(state);
        if (d == null && defaultMarker != null) {
            d = defaultMarker;
            OverlayItem.setState(d, state);
        }
        return d;
    }
}
