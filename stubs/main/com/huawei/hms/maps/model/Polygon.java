/* Stand-in for Huawei HMS Maps (com.huawei.hms:maps), which no registry serves: only the members the app calls. */
package com.huawei.hms.maps.model;

import java.util.List;

public final class Polygon {
    private final List<Object> shapes;
    private final List<LatLng> points;
    private final List<List<LatLng>> holes;

    public Polygon(List<Object> shapes, PolygonOptions options) {
        this.shapes = shapes;
        this.points = options.points;
        this.holes = options.holes;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public List<List<LatLng>> getHoles() {
        return holes;
    }

    public void remove() {
        shapes.remove(this);
    }
}
