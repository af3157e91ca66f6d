// Stand-in for the m4b maps API's GoogleMap (com.google.android.m4b.maps, not served): keeps markers, shapes, camera and settings; nothing is drawn.
package com.google.android.m4b.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.CircleOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MapStyleOptions;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.PointOfInterest;
import com.google.android.m4b.maps.model.Polygon;
import com.google.android.m4b.maps.model.PolygonOptions;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Camera moves take effect at once (an animation jumps to its end); the camera listeners and the
 * animation callback are then called on the main thread, in the order move started, move, change,
 * idle. The zoom stays within [2, max zoom preference]. Without a laid-out view the map counts as
 * 1080 x 1920 pixels.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;

    public static final int MAP_TYPE_NORMAL = 1;

    public static final int MAP_TYPE_SATELLITE = 2;

    public static final int MAP_TYPE_TERRAIN = 3;

    public static final int MAP_TYPE_HYBRID = 4;

    static final float MIN_ZOOM = 2.0f;

    static final float MAX_ZOOM = 21.0f;

    private static final int DEFAULT_WIDTH = 1080;

    private static final int DEFAULT_HEIGHT = 1920;

    public interface CancelableCallback {

        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {

        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {

        void onCameraIdle();
    }

    public interface OnCameraMoveListener {

        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {

        int REASON_GESTURE = 1;

        int REASON_API_ANIMATION = 2;

        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {

        void onMapLongClick(LatLng point);
    }

    public interface OnMapLoadedCallback {

        void onMapLoaded();
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    public interface OnPoiClickListener {

        void onPoiClick(PointOfInterest poi);
    }

    public interface OnPolylineClickListener {

        void onPolylineClick(Polyline polyline);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<Marker> markers = new ArrayList<>();

    private final List<Circle> circles = new ArrayList<>();

    private final List<Polygon> polygons = new ArrayList<>();

    private final List<Polyline> polylines = new ArrayList<>();

    private final UiSettings uiSettings = new UiSettings();

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);

    private float maxZoom = MAX_ZOOM;

    private int mapType = MAP_TYPE_NORMAL;

    private boolean myLocationEnabled;

    private boolean trafficEnabled;

    private boolean indoorEnabled = true;

    private MapStyleOptions mapStyle;

    private int paddingLeft;

    private int paddingTop;

    private int paddingRight;

    private int paddingBottom;

    private int nextMarkerId;

    private View view;

    private OnCameraChangeListener onCameraChangeListener;

    private OnCameraIdleListener onCameraIdleListener;

    private OnCameraMoveListener onCameraMoveListener;

    private OnCameraMoveStartedListener onCameraMoveStartedListener;

    private OnMapClickListener onMapClickListener;

    private OnMapLongClickListener onMapLongClickListener;

    private OnMarkerClickListener onMarkerClickListener;

    private OnPoiClickListener onPoiClickListener;

    private OnPolylineClickListener onPolylineClickListener;

    GoogleMap() {
    }

    void setView(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markers);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map, in the order they were added (for reading the map's model). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /** The polylines on the map, in the order they were added (for reading the map's model). */
    public List<Polyline> getPolylines() {
        // The real GoogleMap has no getPolylines; only this stub offers a copy of its polyline
        // list.
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    public void clear() {
        markers.clear();
        circles.clear();
        polygons.clear();
        polylines.clear();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null);
    }

    public void animateCamera(CameraUpdate update) {
        applyCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        applyCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, callback);
    }

    private void applyCamera(CameraUpdate update, final int reason, final CancelableCallback callback) {
        CameraPosition target = update.apply(cameraPosition, getWidth(), getHeight());
        // The zoom limits here are fixed, while the real map's maximum zoom depends on the map
        // type and the area shown.
        float zoom = Math.max(MIN_ZOOM, Math.min(maxZoom, target.zoom));
        final CameraPosition position = new CameraPosition(target.target, zoom, target.tilt, target.bearing);
        cameraPosition = position;
        // Each listener runs just once per move, where the real map calls onCameraMove repeatedly
        // during an animation; the callback's onCancel is never called here.
        mainHandler.post(() -> {
            if (onCameraMoveStartedListener != null) {
                onCameraMoveStartedListener.onCameraMoveStarted(reason);
            }
            if (onCameraMoveListener != null) {
                onCameraMoveListener.onCameraMove();
            }
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(position);
            }
            if (callback != null) {
                callback.onFinish();
            }
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, getWidth(), getHeight(), paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // There is no location permission check, while the real map throws SecurityException when
        // no location permission is granted.
        this.myLocationEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public boolean setIndoorEnabled(boolean enabled) {
        this.indoorEnabled = enabled;
        // This always returns true; the real map returns false when indoor maps cannot be enabled,
        // for example when another map already has them.
        return true;
    }

    /** Takes the style when its JSON is an array of style rules (or null, the default style). */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException | NullPointerException e) {
                return false;
            }
        }
        this.mapStyle = style;
        return true;
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        this.maxZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, maxZoomPreference));
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Padding only reaches the projection, and camera moves here ignore it, while the real map
        // centres the camera in the padded area.
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.onCameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        this.onCameraMoveListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        this.onCameraMoveStartedListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        // The click listeners are only stored: the stub takes no touch input, so none of them is
        // ever called, unlike the real map on taps.
        this.onMapClickListener = listener;
    }

    /** Nothing is drawn, so the map counts as loaded at once: the callback runs on the main thread. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            mainHandler.post(callback::onMapLoaded);
        }
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnPoiClickListener(OnPoiClickListener listener) {
        this.onPoiClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        this.onPolylineClickListener = listener;
    }

    private int getWidth() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : DEFAULT_WIDTH;
    }

    private int getHeight() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : DEFAULT_HEIGHT;
    }
}
