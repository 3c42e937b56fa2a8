// Stand-in for com.google.android.gms.maps.model.Polyline of Google Play services (the real one is a handle into the map
// renderer, a host program that can't run here): a shape on the stand-in GoogleMap, keeping its options.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline extends MapItem {
    final PolylineOptions options;

    /** A shape made from the options, on the map whose items are given. */
    public Polyline(List<Object> map, PolylineOptions options) {
        super(map);
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }
}
