// Stand-in for Google Play services maps (a map renderer that can't be had here): the map's view. It
// draws a plain background for the map type and each marker's image with its bottom centre on the
// marker's position, places the open info window above its marker, pans on drags and hands taps to
// its GoogleMap. Its size sets the visible region (480x800 until it has been laid out).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

final class MapSurface extends FrameLayout {

    static final int DEFAULT_WIDTH = 480;
    static final int DEFAULT_HEIGHT = 800;
    private static final int[] COLORS = {0xFFEDE6D6, 0xFF2F3D2B, 0xFF3E4B38};

    private final GoogleMap map;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean panning;

    MapSurface(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /** Where a marker's image lies on the view: its bottom centre on the marker's position. */
    Rect markerBounds(Marker marker, Projection projection) {
        Drawable d = marker.getIcon().toDrawable(getContext());
        Point p = projection.toScreenLocation(marker.getPosition());
        int w = d.getBounds().width();
        int h = d.getBounds().height();
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }

    /** Fills the space the parent gives, as a real map view does. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.cameraMoved();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View window = map.infoWindow();
        if (window != null && window.getParent() == this) {
            Rect r = markerBounds(map.infoWindowMarker(), map.getProjection());
            int x = r.centerX() - window.getMeasuredWidth() / 2;
            window.layout(x, r.top - window.getMeasuredHeight(), x + window.getMeasuredWidth(), r.top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int type = map.getMapType();
        canvas.drawColor(COLORS[type >= 0 && type < COLORS.length ? type : 0]);
        Projection projection = map.getProjection();
        for (Marker m : map.markers()) {
            Drawable d = m.getIcon().toDrawable(getContext());
            d.setBounds(markerBounds(m, projection));
            d.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only one-finger drags and taps are handled; there is no pinch or double-tap zoom as on a
        // real map.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                panning = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!panning && Math.hypot(x - downX, y - downY) > touchSlop) {
                    panning = true;
                }
                if (panning) {
                    map.panBy(lastX - x, lastY - y);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!panning) {
                    map.tap((int) x, (int) y);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
