// Stand-in for Google Play services maps (a map renderer that can't be had here): a marker's image,
// a drawable resource (0: the default marker, a red dot).
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public final class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    /** The stand-in's own hook for its map view: the image to draw, sized to its intrinsic size. */
    public Drawable toDrawable(Context context) {
        Drawable d;
        if (resId != 0) {
            d = context.getDrawable(resId);
        } else {
            ShapeDrawable pin = new ShapeDrawable(new OvalShape());
            pin.getPaint().setColor(Color.RED);
            pin.setIntrinsicWidth(24);
            pin.setIntrinsicHeight(24);
            d = pin;
        }
        d.setBounds(0, 0, Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()));
        return d;
    }
}
