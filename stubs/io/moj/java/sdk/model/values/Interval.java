// Stand-in for the maker's SDK service interval (io.moj.java.sdk.model.values.Interval), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class Interval implements Serializable {
    private String intervalType;

    public String getIntervalType() {
        return intervalType;
    }

    private Double value;

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    private String units;

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    private Double initialValue;

    public Double getInitialValue() {
        return initialValue;
    }

}
