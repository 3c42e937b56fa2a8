// Part of the stand-ins for Google Play services' map objects (Marker, Circle, Polygon, Polyline; their renderer is a
// host program that can't run here): an item on the stand-in GoogleMap's list, which remove() takes off.
package com.google.android.gms.maps.model;

import java.util.List;

abstract class MapItem {
    final List<Object> map;

    MapItem(List<Object> map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
