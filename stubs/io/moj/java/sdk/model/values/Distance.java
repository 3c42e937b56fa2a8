// Stand-in for the maker's SDK distance value (io.moj.java.sdk.model.values.Distance), with the members the app calls.
package io.moj.java.sdk.model.values;

import io.moj.java.sdk.model.enums.DistanceUnit;

public class Distance extends DeviceMeasurement {
    private DistanceUnit distanceUnit;

    public DistanceUnit getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(DistanceUnit distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    private DistanceUnit baseDistanceUnit;

    public DistanceUnit getBaseDistanceUnit() {
        return baseDistanceUnit;
    }

    public void setBaseDistanceUnit(DistanceUnit baseDistanceUnit) {
        this.baseDistanceUnit = baseDistanceUnit;
    }
}
