// Stand-in for com.google.android.gms.maps.model.Circle of Google Play services (the real one is a handle into the map
// renderer, a host program that can't run here): a shape on the stand-in GoogleMap, keeping its options.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle extends MapItem {
    final CircleOptions options;

    /** A shape made from the options, on the map whose items are given. */
    public Circle(List<Object> map, CircleOptions options) {
        super(map);
        this.options = options;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }
}
