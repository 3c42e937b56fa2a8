// Stand-in for com.google.android.gms.location.LocationServices of Google Play services (its fused location provider
// runs in the host program, which can't run here). The last known position is a setting of the start: the system
// properties motion.location.lat and motion.location.lng (degrees; by default downtown Seattle). Like the real
// provider it gives none without a location permission. Location settings checks succeed.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;

public final class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            }, new Api.ClientKey<>());

    public static final FusedLocationProviderApi FusedLocationApi = client -> lastLocation(client.getContext());

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return () -> {
            try {
                return Tasks.forResult(lastLocation(context));
            } catch (SecurityException e) {
                return Tasks.forException(e);
            }
        };
    }

    public static SettingsClient getSettingsClient(Context context) {
        return request -> Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS, null)));
    }

    static Location lastLocation(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission");
        }
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(System.getProperty("motion.location.lat", "47.6062")));
        location.setLongitude(Double.parseDouble(System.getProperty("motion.location.lng", "-122.3321")));
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
