// Stand-in for com.google.android.gms.maps.StreetViewPanorama of Google Play services (its panorama renderer is a
// host program that can't run here): keeps position and camera; it has no imagery, so a position has no panorama
// links.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLink;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public class StreetViewPanorama {
    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }

    LatLng position;
    StreetViewPanoramaCamera camera;
    private OnStreetViewPanoramaChangeListener listener;

    StreetViewPanorama() {
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (listener != null) {
            listener.onStreetViewPanoramaChange(
                    position == null ? null : new StreetViewPanoramaLocation(new StreetViewPanoramaLink[0], position, ""));
        }
    }

    /** There is no animation: the camera is set at once. */
    public void animateTo(StreetViewPanoramaCamera camera, long durationMs) {
        this.camera = camera;
    }

    public final void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        this.listener = listener;
    }
}
