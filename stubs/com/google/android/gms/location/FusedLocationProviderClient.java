// Stand-in for com.google.android.gms.location.FusedLocationProviderClient of Google Play services (its provider runs
// in the host program, which can't run here): the last known position, made by the stand-in LocationServices.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.tasks.Task;

public interface FusedLocationProviderClient {
    Task<Location> getLastLocation();
}
