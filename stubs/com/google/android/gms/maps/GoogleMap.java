// Stand-in for Google Play services maps (a map renderer that can't be had here): the map. It keeps the
// markers, the camera and the map type; its view (MapSurface) draws them and turns taps into marker,
// info-window and map clicks. The camera-change listener is called (posted to the main thread, one
// call per batch of moves) after each camera move and when the view first gets or changes its size.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    /**
     * These values differ from Play services, where NORMAL is 1, SATELLITE 2 and HYBRID 4 (0
     * meaning no map tiles), so a stored number does not carry over between the two.
     */
    public static final int MAP_TYPE_NORMAL = 0;
    public static final int MAP_TYPE_SATELLITE = 1;
    public static final int MAP_TYPE_HYBRID = 2;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** Set by SupportMapFragment when it makes its view. */
    MapSurface view;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private int nextMarkerId;
    private boolean cameraChangePending;
    private Marker infoWindowMarker;
    private View infoWindow;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerDragListener markerDragListener;

    private final Marker.Owner owner = new Marker.Owner() {
        @Override
        public void remove(Marker marker) {
            if (marker == infoWindowMarker) {
                hideInfoWindow();
            }
            markers.remove(marker);
            redraw();
        }
    };

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, owner);
        markers.add(marker);
        redraw();
        return marker;
    }

    public void clear() {
        hideInfoWindow();
        markers.clear();
        redraw();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.move.apply(camera);
        cameraMoved();
    }

    /** The stand-in does not animate: the camera moves at once and the callback finishes afterwards. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            handler.post(callback::onFinish);
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        int w = view != null && view.getWidth() > 0 ? view.getWidth() : MapSurface.DEFAULT_WIDTH;
        int h = view != null && view.getHeight() > 0 ? view.getHeight() : MapSurface.DEFAULT_HEIGHT;
        return new Projection(camera, w, h);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Ignored: the stand-in shows no location of its own. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** Kept only: the stand-in's markers are not draggable. */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    List<Marker> markers() {
        return markers;
    }

    Marker infoWindowMarker() {
        return infoWindowMarker;
    }

    View infoWindow() {
        return infoWindow;
    }

    /** Called after every camera move and view size change: redraws and reports the camera once. */
    void cameraMoved() {
        redraw();
        if (!cameraChangePending) {
            cameraChangePending = true;
            handler.post(() -> {
                cameraChangePending = false;
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(camera);
                }
            });
        }
    }

    /** Drags the map by a pixel distance, as a finger does. */
    void panBy(float dx, float dy) {
        Projection p = getProjection();
        Point centre = p.toScreenLocation(camera.target);
        final LatLng target = p.fromScreen(centre.x + dx, centre.y + dy);
        moveCamera(new CameraUpdate(c -> new CameraPosition(target, c.zoom, c.tilt, c.bearing)));
    }

    /** A tap at a view pixel: the topmost marker there is clicked (by default the camera centres on
     *  it and its info window opens); elsewhere the info window closes and the map is clicked. */
    void tap(int x, int y) {
        Projection p = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            final Marker m = markers.get(i);
            if (view.markerBounds(m, p).contains(x, y)) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) {
                    // The camera jumps to the marker at once, where Play services animates the
                    // move by default.
                    moveCamera(new CameraUpdate(c -> new CameraPosition(m.getPosition(), c.zoom, c.tilt, c.bearing)));
                    showInfoWindow(m);
                }
                return;
            }
        }
        hideInfoWindow();
        if (mapClickListener != null) {
            mapClickListener.onMapClick(p.fromScreenLocation(new Point(x, y)));
        }
    }

    private void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        if (view == null || (infoWindowAdapter == null && marker.getTitle() == null)) {
            return;
        }
        Context context = view.getContext();
        View content = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (content == null) {
            View inner = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
            if (inner == null) {
                inner = defaultContents(context, marker);
            }
            FrameLayout frame = new FrameLayout(context);
            frame.setBackgroundColor(Color.WHITE);
            frame.setPadding(12, 12, 12, 12);
            detach(inner);
            frame.addView(inner);
            content = frame;
        }
        // The whole window is one click target, as on a real map (its inner views get no touches).
        FrameLayout window = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return true;
            }
        };
        detach(content);
        window.addView(content);
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoWindowMarker = marker;
        infoWindow = window;
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void hideInfoWindow() {
        detach(infoWindow);
        infoWindow = null;
        infoWindowMarker = null;
    }

    private static View defaultContents(Context context, Marker marker) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setText(marker.getTitle());
        box.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(context);
            snippet.setTextColor(Color.DKGRAY);
            snippet.setText(marker.getSnippet());
            box.addView(snippet);
        }
        return box;
    }

    private static void detach(View v) {
        if (v != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    private void redraw() {
        if (view != null) {
            view.requestLayout();
            view.invalidate();
        }
    }
}
