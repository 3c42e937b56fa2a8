// Stand-in for the maker's SDK speed units (io.moj.java.sdk.model.enums.SpeedUnit).
package io.moj.java.sdk.model.enums;

import androidx.annotation.NonNull;

import io.moj.java.sdk.math.UnitConverter;

/** Speed units, each with its size in metres per hour. */
public enum SpeedUnit {
    KILOMETERS_PER_HOUR(1000),
    MILES_PER_HOUR(1609.344);

    private final double metersPerHour;

    SpeedUnit(double metersPerHour) {
        this.metersPerHour = metersPerHour;
    }

    @NonNull
    public UnitConverter convertTo(SpeedUnit unit) {
        return UnitConverter.scale(metersPerHour, unit.metersPerHour);
    }
}
