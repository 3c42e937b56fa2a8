// Stand-in for the maker's SDK fuel level (percent) with its severity (io.moj.java.sdk.model.values.FuelLevel), with the members the app calls.
package io.moj.java.sdk.model.values;

import io.moj.java.sdk.model.enums.RiskSeverity;

public class FuelLevel extends DeviceMeasurement {
    private String fuelLevelUnit;

    public String getFuelLevelUnit() {
        return fuelLevelUnit;
    }

    private String baseFuelLevelUnit;

    public String getBaseFuelLevelUnit() {
        return baseFuelLevelUnit;
    }

    private RiskSeverity riskSeverity;

    public RiskSeverity getRiskSeverity() {
        return riskSeverity;
    }

    public void setRiskSeverity(RiskSeverity riskSeverity) {
        this.riskSeverity = riskSeverity;
    }
}
