// Stand-in for com.google.android.gms.location.SettingsClient of Google Play services (its checks run in the host
// program, which can't run here): made by the stand-in LocationServices, whose checks succeed.
package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;

public interface SettingsClient {
    Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request);
}
