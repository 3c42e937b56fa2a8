// Stand-in for the maker's SDK brake fluid state (io.moj.java.sdk.model.values.BrakeFluid), with the members the app calls.
package io.moj.java.sdk.model.values;

import io.moj.java.sdk.model.enums.BrakeFluidLevelWarningType;
import java.io.Serializable;

public class BrakeFluid implements Serializable {
    private BrakeFluidLevelWarningType brakeFluidLevelWarning;

    public BrakeFluidLevelWarningType getBrakeFluidLevelWarning() {
        return brakeFluidLevelWarning;
    }

    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
