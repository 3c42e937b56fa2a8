// Stand-in for the maker's SDK encoded trip polyline (io.moj.java.sdk.model.values.Polyline), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class Polyline implements Serializable {
    private String polyline;

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }
}
