/* Stand-in for Huawei HMS Maps (com.huawei.hms:maps), which no registry serves: only the members the app calls. */
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.Circle;
import com.huawei.hms.maps.model.CircleOptions;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.MapStyleOptions;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.Polygon;
import com.huawei.hms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/** Holds the camera, the shapes added and the style; it draws nothing (there is no map renderer). */
public final class HuaweiMap {
    private final List<Object> shapes = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), 2f);
    private MapStyleOptions mapStyle;
    private OnCameraIdleListener onCameraIdleListener;
    private int viewWidth;
    private int viewHeight;
    private float density = 1f;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_DEVELOPER_ANIMATION = 3;
        void onCameraMoveStarted(int reason);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** A tap at a view point: the nearest marker within the touch slop gets it, else the map. */
    void dispatchClick(android.graphics.Point point, float slopPx) {
        Projection projection = getProjection();
        Marker hitMarker = null;
        double best = slopPx;
        for (Object shape : shapes) {
            if (!(shape instanceof Marker) || ((Marker) shape).getPosition() == null) continue;
            android.graphics.Point p = projection.toScreenLocation(((Marker) shape).getPosition());
            double distance = Math.hypot(p.x - point.x, p.y - point.y);
            if (distance <= best) {
                best = distance;
                hitMarker = (Marker) shape;
            }
        }
        LatLng latLng = projection.fromScreenLocation(point);
        // A hit marker whose listener is unset or returns false still passes the tap on as a map
        // click here, while the library runs the marker's default behaviour and sends no map
        // click.
        if (hitMarker != null && onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(hitMarker)) return;
        if (onMapClickListener != null) onMapClickListener.onMapClick(latLng);
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom);
        // The idle listener fires synchronously inside the call and no move-started event comes
        // first, while the library reports both as the camera settles.
        if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps at once, while the library animates over time, so its listeners and
        // camera position change later.
        moveCamera(update);
    }

    /** Like a map's animation: it starts now, and ends (camera idle, then onFinish) on a later turn of the main loop. */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        if (onCameraMoveStartedListener != null) onCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        cameraPosition = new CameraPosition(update.target, update.zoom);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
            if (callback != null) callback.onFinish();
        });
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    private OnCameraMoveStartedListener onCameraMoveStartedListener;

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(shapes, options);
        shapes.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(shapes, options);
        shapes.add(circle);
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(shapes, options);
        shapes.add(polygon);
        return polygon;
    }

    public void clear() {
        shapes.clear();
    }

    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return style != null;
    }

    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    void setViewport(int width, int height, float density) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.density = density;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, viewWidth, viewHeight, density);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
