// Stand-in for com.google.android.gms.location.FusedLocationProviderApi of Google Play services (its provider runs in
// the host program, which can't run here): the last known position, made by the stand-in LocationServices.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    Location getLastLocation(GoogleApiClient client);
}
