// Stand-in for the Google Maps v1 add-on (a map renderer that can't be had here): the map view. It keeps
// a centre and a zoom level (Web Mercator, a 256 px world at zoom 0, its pixel size or 480x800 before
// layout), draws a plain background and its overlays, places children at GeoPoints, gives touches to its
// overlays (topmost first), pans on drags and hands a tap to each overlay's onTap until one takes it.
// It loads no tiles, so the API key is not used.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;
    private boolean satellite;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean panning;

    private final Projection projection = new Projection() {
        @Override
        public Point toPixels(GeoPoint in, Point out) {
            Point p = out != null ? out : new Point();
            p.set((int) Math.round(worldX(in) - worldX(center) + width() / 2.0),
                    (int) Math.round(worldY(in) - worldY(center) + height() / 2.0));
            return p;
        }

        @Override
        public GeoPoint fromPixels(int x, int y) {
            double world = 256 * Math.pow(2, zoom);
            double wx = worldX(center) + x - width() / 2.0;
            double wy = worldY(center) + y - height() / 2.0;
            double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - wy / world) * 2 * Math.PI)) - Math.PI / 2);
            return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round((wx / world * 360 - 180) * 1E6));
        }
    };

    /**
     * The real MapView throws unless its context is a MapActivity; this one takes any Context.
     */
    public MapView(Context context, String apiKey) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public boolean isSatellite() {
        return satellite;
    }

    public void setSatellite(boolean on) {
        satellite = on;
        invalidate();
    }

    void moved() {
        requestLayout();
        invalidate();
    }

    private int width() {
        return getWidth() > 0 ? getWidth() : 480;
    }

    private int height() {
        return getHeight() > 0 ? getHeight() : 800;
    }

    private double worldX(GeoPoint p) {
        return (p.getLongitudeE6() / 1E6 + 180) / 360 * 256 * Math.pow(2, zoom);
    }

    private double worldY(GeoPoint p) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(480, widthMeasureSpec), getDefaultSize(800, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Point p = new Point(lp.x, lp.y);
            if (lp.point != null) {
                projection.toPixels(lp.point, p);
                p.offset(lp.x, lp.y);
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
            int left = horizontal == Gravity.CENTER_HORIZONTAL ? p.x - w / 2 : horizontal == Gravity.RIGHT ? p.x - w : p.x;
            int top = vertical == Gravity.CENTER_VERTICAL ? p.y - h / 2 : vertical == Gravity.BOTTOM ? p.y - h : p.y;
            child.layout(left, top, left + w, top + h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Satellite mode only darkens the plain background here; the real view switches to
        // satellite imagery.
        canvas.drawColor(satellite ? 0xFF2F3D2B : 0xFFEDE6D6);
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<Overlay> list = new ArrayList<Overlay>(overlays);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }
        float x = event.getX();
        float y = event.getY();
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
                    controller.setCenter(projection.fromPixels((int) (width() / 2 + lastX - x), (int) (height() / 2 + lastY - y)));
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!panning) {
                    GeoPoint p = projection.fromPixels((int) x, (int) y);
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).onTap(p, this)) {
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0, Gravity.TOP | Gravity.LEFT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, null, 0, 0, Gravity.TOP | Gravity.LEFT);
    }

    /** Where a child goes: at a GeoPoint (or, with none, the view's top left corner), plus a pixel
     *  offset, aligned to that point by its alignment (Gravity bits). */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * The real class has more alignment constants and a view-mode constructor; here a null
         * point places a child by its pixel offset alone.
         */
        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        public GeoPoint point;
        int x;
        int y;
        int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
            super(width, height);
            this.point = point;
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }
    }
}
