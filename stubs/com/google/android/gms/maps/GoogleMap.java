/*
 * Stand-in for Google Maps' GoogleMap (play-services-maps). It draws no tiles: it keeps the markers,
 * lines and camera that the app sets, works out the visible region and bounds fits with the Web
 * Mercator projection over the size of the map view, and tells the listeners about camera moves, marker
 * clicks and info window clicks. Besides the real members it has hooks for tests and views: getMarkers,
 * getPolylines, clickMarker, clickInfoWindow and moveCameraByGesture.
 */
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int[] padding = new int[4];
    private int markerCount;
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private boolean myLocationEnabled;
    private View view;

    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap() {
    }

    void setView(View view) {
        this.view = view;
    }

    // ---- The real members the app calls

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + markerCount++, options, markers, this::renderInfoWindow);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps at once, as it does for moveCamera; the real map animates over time
        // before it reports the camera idle.
        move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        double world = tileSize() * Math.pow(2, camera.zoom);
        double cx = x(camera.target.longitude, world);
        double cy = y(camera.target.latitude, world);
        double halfWidth = viewWidth() / 2.0;
        double halfHeight = viewHeight() / 2.0;
        double west;
        double east;
        if (2 * halfWidth >= world) {
            west = -180.0;
            east = 179.999999;
        } else {
            west = longitude(cx - halfWidth, world);
            east = longitude(cx + halfWidth, world);
        }
        double north = latitude(Math.max(0, cy - halfHeight), world);
        double south = latitude(Math.min(world, cy + halfHeight), world);
        LatLng nearLeft = new LatLng(south, west);
        LatLng nearRight = new LatLng(south, east);
        LatLng farLeft = new LatLng(north, west);
        LatLng farRight = new LatLng(north, east);
        return new Projection(new VisibleRegion(nearLeft, nearRight, farLeft, farRight,
                new LatLngBounds(nearLeft, farRight)));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The stand-in draws no location dot; it keeps the choice. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // The padding only shrinks the area that bounds fits use, and the camera target stays at
        // the view's centre. The real map centres the camera in the padded area and keeps controls
        // out of it.
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Nothing is left to load, so the callback runs on the main thread's next turn. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) {
            mainHandler.post(callback::onMapLoaded);
        }
    }

    // ---- Hooks for tests and views

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** A tap on a marker: the app's listener first; unless it consumes the tap, the camera centres on
     *  the marker and its info window opens, as the real map does. */
    public void clickMarker(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            move(CameraUpdateFactory.newLatLng(marker.getPosition()), OnCameraMoveStartedListener.REASON_API_ANIMATION);
            marker.showInfoWindow();
        }
    }

    /** A tap on the open info window of a marker. */
    public void clickInfoWindow(Marker marker) {
        if (marker.isInfoWindowShown() && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** A pan or zoom by the user's fingers. */
    public void moveCameraByGesture(CameraUpdate update) {
        move(update, OnCameraMoveStartedListener.REASON_GESTURE);
    }

    // ---- Inner workings

    private void move(CameraUpdate update, int reason) {
        CameraPosition next = update.move.apply(camera, this);
        camera = CameraPosition.fromLatLngZoom(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
        // The real map reports moves after the call returns, on the main thread.
        mainHandler.post(() -> {
            if (cameraMoveStartedListener != null) {
                cameraMoveStartedListener.onCameraMoveStarted(reason);
            }
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(camera);
            }
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    private void renderInfoWindow(Marker marker) {
        // The views the adapter returns are thrown away, so nothing is shown; only the calls
        // happen, in the real map's order, with getInfoContents asked only when getInfoWindow
        // gives null.
        if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
            infoWindowAdapter.getInfoContents(marker);
        }
    }

    /** The camera that shows the bounds whole in a width x height pixel area, less the map padding. */
    CameraPosition fit(LatLngBounds bounds, int width, int height) {
        double w = Math.max(1, width - padding[0] - padding[2]);
        double h = Math.max(1, height - padding[1] - padding[3]);
        double lngSpan = ((bounds.northeast.longitude - bounds.southwest.longitude) % 360.0 + 360.0) % 360.0;
        double ySpan = y(bounds.southwest.latitude, 1) - y(bounds.northeast.latitude, 1);
        double zoomX = lngSpan == 0 ? MAX_ZOOM : log2(w * 360.0 / (tileSize() * lngSpan));
        double zoomY = ySpan == 0 ? MAX_ZOOM : log2(h / (tileSize() * ySpan));
        return CameraPosition.fromLatLngZoom(bounds.getCenter(), (float) Math.min(zoomX, zoomY));
    }

    int viewWidth() {
        // With no view, or before layout, this falls back to the screen size, which the real map
        // does not do; the real map works only from its laid-out view.
        return view != null && view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels;
    }

    int viewHeight() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels;
    }

    private DisplayMetrics metrics() {
        return view != null ? view.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /** One 256 dp tile, in pixels. */
    private double tileSize() {
        return 256.0 * metrics().density;
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static double x(double longitude, double world) {
        return (longitude + 180.0) / 360.0 * world;
    }

    private static double y(double latitude, double world) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    private static double longitude(double x, double world) {
        return x / world * 360.0 - 180.0;
    }

    private static double latitude(double y, double world) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
    }

    // ---- Listener types

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
