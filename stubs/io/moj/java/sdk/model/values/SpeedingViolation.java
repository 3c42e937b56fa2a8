// Stand-in for the maker's SDK speeding violation of a trip (io.moj.java.sdk.model.values.SpeedingViolation), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class SpeedingViolation implements Serializable {
    private Speed averageSpeedDelta;

    public Speed getAverageSpeedDelta() {
        return averageSpeedDelta;
    }

    private String startTimestamp;

    public String getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(String startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    private String endTimestamp;

    public String getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(String endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    private Location endLocation;

    public Location getEndLocation() {
        return endLocation;
    }

    private String polyline;

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }
}
