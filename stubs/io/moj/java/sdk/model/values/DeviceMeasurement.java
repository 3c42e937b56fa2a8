// Stand-in for the maker's SDK base of measured values (value and value in the base unit) (io.moj.java.sdk.model.values.DeviceMeasurement), with the members the app calls.
package io.moj.java.sdk.model.values;

import io.moj.java.sdk.utils.TimeUtils;

import java.io.Serializable;

public class DeviceMeasurement implements Serializable {
    private Float value;

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    private Float baseValue;

    public Float getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(Float baseValue) {
        this.baseValue = baseValue;
    }

    private String timestamp;

    /** Time of the measurement, in epoch milliseconds. */
    public Long getTimestamp() {
        return TimeUtils.convertTimestampToMillis(timestamp);
    }
}
