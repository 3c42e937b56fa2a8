// Stand-in for the maker's SDK speed value (io.moj.java.sdk.model.values.Speed), with the members the app calls.
package io.moj.java.sdk.model.values;

import io.moj.java.sdk.model.enums.SpeedUnit;

public class Speed extends DeviceMeasurement {
    private SpeedUnit speedUnit;

    public SpeedUnit getSpeedUnit() {
        return speedUnit;
    }

    public void setSpeedUnit(SpeedUnit speedUnit) {
        this.speedUnit = speedUnit;
    }

    private SpeedUnit baseSpeedUnit;

    public SpeedUnit getBaseSpeedUnit() {
        return baseSpeedUnit;
    }

}
