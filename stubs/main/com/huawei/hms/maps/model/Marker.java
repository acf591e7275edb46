/* Stand-in for Huawei HMS Maps (com.huawei.hms:maps), which no registry serves: only the members the app calls. */
package com.huawei.hms.maps.model;

import java.util.List;

/**
 * Keeps a marker's state in plain fields; remove only drops this marker from the list it was built
 * with, whereas HMS Maps takes it off the map.
 */
public final class Marker {
    private final List<Object> shapes;
    private BitmapDescriptor icon;
    private LatLng position;
    private float zIndex;

    public Marker(List<Object> shapes, MarkerOptions options) {
        this.shapes = shapes;
        this.icon = options.icon;
        this.position = options.position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void remove() {
        shapes.remove(this);
    }
}
