// Stand-in for the maker's SDK vehicle make, model and year (io.moj.java.sdk.model.values.VehicleDetails), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class VehicleDetails implements Serializable {
    private String make;

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    private String model;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    private Integer year;

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }
}
