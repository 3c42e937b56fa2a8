// Stand-in for com.google.android.gms.maps.GoogleMap of Google Play services (its map renderer is a host program that
// can't run here): keeps the markers, shapes, camera, type, padding, style and listeners it is given, and hands a touched
// marker, info window or place to its listener; draws nothing.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** The view the map fills: its size turns bounds into zoom levels. */
    final View view;
    /** Markers, circles, polygons and polylines on the map, in the order added. */
    final List<Object> items = new ArrayList<>();
    CameraPosition camera;
    int mapType = MAP_TYPE_NORMAL;
    final int[] padding = new int[4];
    MapStyleOptions style;
    final UiSettings uiSettings = new UiSettings();
    InfoWindowAdapter infoWindowAdapter;
    OnCameraIdleListener onCameraIdleListener;
    OnCameraMoveListener onCameraMoveListener;
    OnInfoWindowClickListener onInfoWindowClickListener;
    OnMapClickListener onMapClickListener;
    OnMarkerClickListener onMarkerClickListener;

    GoogleMap(View view, GoogleMapOptions options) {
        this.view = view;
        CameraPosition initial = options == null ? null : options.getCamera();
        camera = initial != null ? initial : CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
        if (options != null && options.getMapType() != -1) mapType = options.getMapType();
    }

    public final Marker addMarker(MarkerOptions options) {
        return add(new Marker(items, options));
    }

    public final Circle addCircle(CircleOptions options) {
        return add(new Circle(items, options));
    }

    public final Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(items, options));
    }

    public final Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(items, options));
    }

    private <T> T add(T item) {
        items.add(item);
        return item;
    }

    /** What the map shows, in the order added (a person reads it off the phone's screen). */
    public final List<Object> getItems() {
        return new ArrayList<>(items);
    }

    /** A finger on the marker (the renderer takes the touch): the marker listener hears of it. */
    public final void click(Marker marker) {
        if (onMarkerClickListener != null) onMarkerClickListener.onMarkerClick(marker);
    }

    /** A finger on the marker's shown info window: the info-window listener hears of it. */
    public final void clickInfoWindow(Marker marker) {
        if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
    }

    /** A finger lifted at that point of the map's view (where no marker lies): the map-click listener hears the place under it. */
    final void touch(float x, float y) {
        if (onMapClickListener != null) onMapClickListener.onMapClick(getProjection().fromPoint(x, y));
    }

    public final void clear() {
        items.clear();
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        camera = update.move.apply(this, camera);
        if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
        if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
    }

    /** There is no animation: the camera is moved at once. */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public final Projection getProjection() {
        return new Projection(this);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public final boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        return true;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** Pixels per world width at zoom 0: a 256 dp tile. */
    double tileSize() {
        return 256.0 * view.getResources().getDisplayMetrics().density;
    }

    /** The view's width and height, or one tile each while it is not laid out. */
    int width() {
        return view.getWidth() > 0 ? view.getWidth() : (int) tileSize();
    }

    int height() {
        return view.getHeight() > 0 ? view.getHeight() : (int) tileSize();
    }

    /** Web Mercator: latitude in degrees to y in radians, and back. */
    static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    static double latitudeOf(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2);
    }
}
