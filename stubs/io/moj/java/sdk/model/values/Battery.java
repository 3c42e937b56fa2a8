// Stand-in for the maker's SDK vehicle battery state (io.moj.java.sdk.model.values.Battery), with the members the app calls.
package io.moj.java.sdk.model.values;

import io.moj.java.sdk.model.enums.RiskSeverity;

public class Battery extends Voltage {
    private Boolean connected;

    public Boolean getConnected() {
        return connected;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    private RiskSeverity riskSeverity;

    public RiskSeverity getRiskSeverity() {
        return riskSeverity;
    }

    public void setRiskSeverity(RiskSeverity riskSeverity) {
        this.riskSeverity = riskSeverity;
    }
}
