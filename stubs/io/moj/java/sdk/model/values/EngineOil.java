// Stand-in for the maker's SDK engine oil state (io.moj.java.sdk.model.values.EngineOil), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class EngineOil implements Serializable {
    private String engineOilLevelWarning;

    public String getEngineOilLevelWarning() {
        return engineOilLevelWarning;
    }

    private Boolean engineOilPressureLowWarning;

    public Boolean getEngineOilPressureLowWarning() {
        return engineOilPressureLowWarning;
    }

    private Float engineOilTemperature;

    public Float getEngineOilTemperature() {
        return engineOilTemperature;
    }

    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
