/* Stand-in for Huawei HMS Maps (com.huawei.hms:maps), which no registry serves: only the members the app calls. */
package com.huawei.hms.maps;

import android.graphics.Point;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;

/** Screen to map conversion in Web Mercator, for the camera and the viewport of its map view. */
public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    private double worldSize() {
        return 256.0 * density * Math.pow(2.0, camera.zoom);
    }

    public Point toScreenLocation(LatLng latLng) {
        double size = worldSize();
        double centerSiny = Math.sin(Math.toRadians(camera.target.latitude));
        double centerX = (camera.target.longitude / 360.0 + 0.5) * size;
        double centerY = (0.5 - Math.log((1 + centerSiny) / (1 - centerSiny)) / (4 * Math.PI)) * size;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        double x = (latLng.longitude / 360.0 + 0.5) * size;
        double y = (0.5 - Math.log((1 + siny) / (1 - siny)) / (4 * Math.PI)) * size;
        return new Point((int) Math.round(x - centerX + width / 2.0), (int) Math.round(y - centerY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize();
        double siny = Math.sin(Math.toRadians(camera.target.latitude));
        double centerX = (camera.target.longitude / 360.0 + 0.5) * size;
        double centerY = (0.5 - Math.log((1 + siny) / (1 - siny)) / (4 * Math.PI)) * size;
        double x = centerX + (point.x - width / 2.0);
        double y = centerY + (point.y - height / 2.0);
        double longitude = (x / size - 0.5) * 360.0;
        // Past the antimeridian the longitude here can leave ±180, which the library's LatLng
        // would wrap.
        double n = Math.PI - 2.0 * Math.PI * y / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }
}
