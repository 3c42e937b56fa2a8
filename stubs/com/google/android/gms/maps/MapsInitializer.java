// Stand-in for com.google.android.gms.maps.MapsInitializer of Google Play services (the real one loads the map
// renderer, a host program that can't run here): the stand-in maps need no setup.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
