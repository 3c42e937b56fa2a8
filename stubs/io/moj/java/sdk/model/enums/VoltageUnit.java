// Stand-in for the maker's SDK voltage units (io.moj.java.sdk.model.enums.VoltageUnit).
package io.moj.java.sdk.model.enums;

import androidx.annotation.NonNull;

import io.moj.java.sdk.math.UnitConverter;

/** Voltage units, each with its size in volts; the key is the name the server sends. */
public enum VoltageUnit {
    VOLTS(1),
    MILLIVOLTS(0.001);

    private final double volts;

    VoltageUnit(double volts) {
        this.volts = volts;
    }

    public String getKey() {
        return name();
    }

    /** The unit named by key, case aside, or null. */
    public static VoltageUnit fromKey(String key) {
        for (VoltageUnit unit : values()) {
            if (unit.name().equalsIgnoreCase(key)) {
                return unit;
            }
        }
        return null;
    }

    @NonNull
    public UnitConverter convertTo(VoltageUnit unit) {
        return UnitConverter.scale(volts, unit.volts);
    }
}
