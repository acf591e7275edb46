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

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom);
        if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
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
