// Stand-in for the maker's SDK voltage value (io.moj.java.sdk.model.values.Voltage), with the members the app calls.
package io.moj.java.sdk.model.values;

import io.moj.java.sdk.model.enums.VoltageUnit;

public class Voltage extends DeviceMeasurement {
    private VoltageUnit voltageUnit;

    public VoltageUnit getVoltageUnit() {
        return voltageUnit;
    }

    public void setVoltageUnit(VoltageUnit voltageUnit) {
        this.voltageUnit = voltageUnit;
    }

    private VoltageUnit baseVoltageUnit;

    public VoltageUnit getBaseVoltageUnit() {
        return baseVoltageUnit;
    }

}
