// Stand-in for the maker's SDK distance units (io.moj.java.sdk.model.enums.DistanceUnit).
package io.moj.java.sdk.model.enums;

import androidx.annotation.NonNull;

import io.moj.java.sdk.math.UnitConverter;

/** Distance units, each with its length in metres. */
public enum DistanceUnit {
    MILLIMETERS(0.001),
    CENTIMETERS(0.01),
    METERS(1),
    KILOMETERS(1000),
    FEET(0.3048),
    MILES(1609.344),
    NAUTICAL_MILES(1852);

    private final double meters;

    DistanceUnit(double meters) {
        this.meters = meters;
    }

    @NonNull
    public UnitConverter convertTo(DistanceUnit unit) {
        return UnitConverter.scale(meters, unit.meters);
    }
}
