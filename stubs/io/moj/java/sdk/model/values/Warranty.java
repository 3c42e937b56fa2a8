// Stand-in for the maker's SDK vehicle warranty (io.moj.java.sdk.model.values.Warranty), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class Warranty implements Serializable {
    private String months;

    public String getMonths() {
        return months;
    }

    private Double km;

    public Double getKm() {
        return km;
    }

}
