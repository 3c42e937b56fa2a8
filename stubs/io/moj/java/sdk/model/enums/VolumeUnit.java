// Stand-in for the maker's SDK volume units (io.moj.java.sdk.model.enums.VolumeUnit).
package io.moj.java.sdk.model.enums;

import androidx.annotation.NonNull;

import io.moj.java.sdk.math.UnitConverter;

/** Volume units, each with its size in litres (US gallons). */
public enum VolumeUnit {
    LITERS(1),
    GALLONS(3.785411784);

    private final double liters;

    VolumeUnit(double liters) {
        this.liters = liters;
    }

    @NonNull
    public UnitConverter convertTo(VolumeUnit unit) {
        return UnitConverter.scale(liters, unit.liters);
    }
}
