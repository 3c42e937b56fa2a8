// Stand-in for com.google.android.gms.maps.MapView of Google Play services (its map renderer is a host program that
// can't run here): a plain view that hands out one stand-in GoogleMap and passes it a finger's tap; it draws no map.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MapView extends RendererView {
    private GoogleMapOptions options;
    private GoogleMap map;

    public MapView(Context context) {
        this(context, null, 0);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MapView(Context context, GoogleMapOptions options) {
        this(context, null, 0);
        this.options = options;
    }

    /** Like the real one, the map comes on the main thread, after this call returns. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) map = new GoogleMap(this, options);
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** The renderer takes a finger on the map: lifted, the map hears a click at that point. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (map != null && event.getAction() == MotionEvent.ACTION_UP) map.touch(event.getX(), event.getY());
        return true;
    }

    /** The map handed out, or null before one is asked for: the phone's screen reads its markers and shapes off it. */
    public GoogleMap getShownMap() {
        return map;
    }
}
