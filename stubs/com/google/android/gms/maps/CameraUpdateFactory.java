// Stand-in for com.google.android.gms.maps.CameraUpdateFactory of Google Play services (the real one needs the map
// renderer): makes the camera moves the code calls, fitting bounds to the map view's size in Web Mercator.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((map, current) -> position);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((map, current) -> CameraPosition.builder(current).target(latLng).zoom(zoom).build());
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((map, current) -> CameraPosition.builder(current).zoom(Math.max(0f, current.zoom - 1)).build());
    }

    /** The bounds' centre, at the largest zoom that shows them within the view less the padding on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBounds(bounds, 0, 0, padding);
    }

    /** The same, for a map of the given size in pixels (0: the map view's own). */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((map, current) -> {
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            if (lngSpan < 0) lngSpan += 360;
            double ySpan = GoogleMap.mercatorY(bounds.northeast.latitude) - GoogleMap.mercatorY(bounds.southwest.latitude);
            double tile = map.tileSize();
            double fitWidth = Math.max(1, (width > 0 ? width : map.width()) - 2 * padding);
            double fitHeight = Math.max(1, (height > 0 ? height : map.height()) - 2 * padding);
            double zoomX = Math.log(fitWidth / tile * 360 / Math.max(lngSpan, 1e-9)) / Math.log(2);
            double zoomY = Math.log(fitHeight / tile * 2 * Math.PI / Math.max(ySpan, 1e-9)) / Math.log(2);
            float zoom = (float) Math.max(0, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
            return new CameraPosition(bounds.getCenter(), zoom, 0f, 0f);
        });
    }
}
