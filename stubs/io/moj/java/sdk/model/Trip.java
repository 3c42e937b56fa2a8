// Stand-in for the maker's SDK trip (io.moj.java.sdk.model.Trip), with the members the app calls.
package io.moj.java.sdk.model;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.values.*;
import io.moj.java.sdk.utils.TimeUtils;
import java.io.Serializable;
import java.util.List;

public class Trip implements MojioObject, Serializable {
    @SerializedName("id")
    private String Id; // the app's local database keys its rows on a column named Id

    public String getId() {
        return Id;
    }

    private String vehicleId;

    public String getVehicleId() {
        return vehicleId;
    }

    private String startTimestamp;

    /** In epoch milliseconds. */
    public Long getStartTimestamp() {
        return TimeUtils.convertTimestampToMillis(startTimestamp);
    }

    private String endTimestamp;

    /** In epoch milliseconds. */
    public Long getEndTimestamp() {
        return TimeUtils.convertTimestampToMillis(endTimestamp);
    }

    private Long duration;

    public Long getDuration() {
        return duration;
    }

    private Boolean completed;

    public Boolean getCompleted() {
        return completed;
    }

    private Location startLocation;

    public Location getStartLocation() {
        return startLocation;
    }

    private Location endLocation;

    public Location getEndLocation() {
        return endLocation;
    }

    private Odometer startOdometer;

    public Odometer getStartOdometer() {
        return startOdometer;
    }

    private Odometer endOdometer;

    public Odometer getEndOdometer() {
        return endOdometer;
    }

    private Distance distance;

    public Distance getDistance() {
        return distance;
    }

    private Speed maxSpeed;

    public Speed getMaxSpeed() {
        return maxSpeed;
    }

    private DeviceMeasurement maxRPM;

    public DeviceMeasurement getMaxRPM() {
        return maxRPM;
    }

    private FuelEfficiency fuelEfficiency;

    public FuelEfficiency getFuelEfficiency() {
        return fuelEfficiency;
    }

    private Float driverScore;

    public Float getDriverScore() {
        return driverScore;
    }

    private Float averageDriverScore;

    public Float getAverageDriverScore() {
        return averageDriverScore;
    }

    private Integer harshAcclCount;

    public Integer getHarshAcclCount() {
        return harshAcclCount;
    }

    private Integer harshDecelCount;

    public Integer getHarshDecelCount() {
        return harshDecelCount;
    }

    private HarshEvent[] harshEvents;

    public HarshEvent[] getHarshEvents() {
        return harshEvents;
    }

    private List<IdleEvent> idleEvents;

    public List<IdleEvent> getIdleEvents() {
        return idleEvents;
    }

    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }

    private String polyline;

    public String getPolyline() {
        return polyline;
    }
}
