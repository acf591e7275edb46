/* Stand-in for Huawei HMS Maps (com.huawei.hms:maps), which no registry serves: only the members the app calls. */
package com.huawei.hms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Object> shapes;
    private final LatLng center;
    private final double radius;
    private final int strokeColor;

    public Circle(List<Object> shapes, CircleOptions options) {
        this.shapes = shapes;
        this.center = options.center;
        this.radius = options.radius;
        this.strokeColor = options.strokeColor;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void remove() {
        shapes.remove(this);
    }
}
