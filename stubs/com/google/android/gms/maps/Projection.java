// Stand-in for com.google.android.gms.maps.Projection of Google Play services (the real one needs the map renderer):
// the area the stand-in GoogleMap's camera shows in its view, in Web Mercator.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public VisibleRegion getVisibleRegion() {
        CameraPosition camera = map.getCameraPosition();
        double worldSize = map.tileSize() * Math.pow(2, camera.zoom);
        double halfLng = Math.min(179.999999, map.width() / 2.0 / worldSize * 360);
        double halfY = map.height() / 2.0 / worldSize * 2 * Math.PI;
        double y = GoogleMap.mercatorY(camera.target.latitude);
        double north = GoogleMap.latitudeOf(y + halfY);
        double south = GoogleMap.latitudeOf(y - halfY);
        double west = camera.target.longitude - halfLng;
        double east = camera.target.longitude + halfLng;
        LatLng nearLeft = new LatLng(south, west);
        LatLng farRight = new LatLng(north, east);
        return new VisibleRegion(nearLeft, new LatLng(south, east), new LatLng(north, west), farRight,
                new LatLngBounds(nearLeft, farRight));
    }

    /** The place at that point of the map's view: the camera's target lies at its centre. */
    LatLng fromPoint(float x, float y) {
        CameraPosition camera = map.getCameraPosition();
        double worldSize = map.tileSize() * Math.pow(2, camera.zoom);
        double lng = camera.target.longitude + (x - map.width() / 2.0) / worldSize * 360;
        double mercator = GoogleMap.mercatorY(camera.target.latitude) + (map.height() / 2.0 - y) / worldSize * 2 * Math.PI;
        return new LatLng(GoogleMap.latitudeOf(mercator), lng);
    }
}
