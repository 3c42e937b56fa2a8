// Stand-in for the maker's SDK device configuration (io.moj.java.sdk.model.values.DeviceConfiguration), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class DeviceConfiguration implements Serializable {
    /** Sensitivity of the device's disturbance detection. */
    public enum DisturbanceThreshold {
        LOW, MEDIUM, HIGH;

        public String getKey() {
            return name();
        }

        public static DisturbanceThreshold fromKey(String key) {
            for (DisturbanceThreshold t : values()) {
                if (t.name().equalsIgnoreCase(key)) {
                    return t;
                }
            }
            return null;
        }
    }

    private DisturbanceThreshold disturbanceThreshold;

    public DisturbanceThreshold getDisturbanceThreshold() {
        return disturbanceThreshold;
    }

    public void setDisturbanceThreshold(DisturbanceThreshold disturbanceThreshold) {
        this.disturbanceThreshold = disturbanceThreshold;
    }

    private Long timeToLive;

    public Long getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(Long timeToLive) {
        this.timeToLive = timeToLive;
    }
}
