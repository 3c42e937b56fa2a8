// Stand-in for the maker's SDK fuel efficiency units (io.moj.java.sdk.model.enums.FuelEfficiencyUnit).
package io.moj.java.sdk.model.enums;

import androidx.annotation.NonNull;

import io.moj.java.sdk.math.UnitConverter;

/** Fuel efficiency units: miles per US gallon, kilometres per litre, litres per 100 km. */
public enum FuelEfficiencyUnit {
    MPG,
    KMPL,
    LP100KM;

    private static final double KMPL_PER_MPG = 1.609344 / 3.785411784;

    private double toKmpl(double value) {
        switch (this) {
            case MPG:
                return value * KMPL_PER_MPG;
            case LP100KM:
                return value == 0 ? 0 : 100 / value;
            default:
                return value;
        }
    }

    private double fromKmpl(double kmpl) {
        switch (this) {
            case MPG:
                return kmpl / KMPL_PER_MPG;
            case LP100KM:
                return kmpl == 0 ? 0 : 100 / kmpl;
            default:
                return kmpl;
        }
    }

    @NonNull
    public UnitConverter convertTo(final FuelEfficiencyUnit unit) {
        return new UnitConverter(value -> unit.fromKmpl(toKmpl(value)));
    }
}
