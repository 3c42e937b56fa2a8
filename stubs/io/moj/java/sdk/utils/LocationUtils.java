// Stand-in for the maker's SDK location helpers (io.moj.java.sdk.utils.LocationUtils).
package io.moj.java.sdk.utils;

import java.util.List;

import io.moj.java.sdk.model.enums.GPSStatus;
import io.moj.java.sdk.model.values.Location;

public final class LocationUtils {

    private LocationUtils() {
    }

    /** True when the location's status list holds LOCKED. */
    public static boolean isGPSLocked(Location location) {
        List<GPSStatus> status = location == null ? null : location.getStatus();
        return status != null && status.contains(GPSStatus.LOCKED);
    }
}
