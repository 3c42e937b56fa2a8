// Stand-in for the maker's SDK fuel efficiency value (io.moj.java.sdk.model.values.FuelEfficiency), with the members the app calls.
package io.moj.java.sdk.model.values;

import io.moj.java.sdk.model.enums.FuelEfficiencyUnit;

public class FuelEfficiency extends DeviceMeasurement {
    private FuelEfficiencyUnit fuelEfficiencyUnit;

    public FuelEfficiencyUnit getFuelEfficiencyUnit() {
        return fuelEfficiencyUnit;
    }

    private FuelEfficiencyUnit baseFuelEfficiencyUnit;

    public FuelEfficiencyUnit getBaseFuelEfficiencyUnit() {
        return baseFuelEfficiencyUnit;
    }

}
