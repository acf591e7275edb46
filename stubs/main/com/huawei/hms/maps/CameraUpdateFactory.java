/* Stand-in for Huawei HMS Maps (com.huawei.hms:maps), which no registry serves: only the members the app calls. */
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    /** Centres the bounds and zooms so they fit width x height pixels less the padding (Web Mercator, 256 px tiles). */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double centerLatitude = Math.toDegrees(Math.atan(Math.sinh((north + south) / 2)));
        LatLng center = new LatLng(centerLatitude, (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        double lngFraction = Math.max((bounds.northeast.longitude - bounds.southwest.longitude) / 360.0, 1e-9);
        double latFraction = Math.max((north - south) / (2 * Math.PI), 1e-9);
        double zoomX = Math.log(Math.max(width - 2 * padding, 1) / 256.0 / lngFraction) / Math.log(2);
        double zoomY = Math.log(Math.max(height - 2 * padding, 1) / 256.0 / latFraction) / Math.log(2);
        return new CameraUpdate(center, (float) Math.min(Math.min(zoomX, zoomY), 21.0));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }
}
