// Stand-in for the maker's SDK geofence (io.moj.java.sdk.model.Geofence), with the members the app calls.
package io.moj.java.sdk.model;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.values.Region;
import io.moj.java.sdk.utils.TimeUtils;
import java.io.Serializable;

public class Geofence implements Serializable {
    /** When the geofence notifies. */
    public enum State {
        ALWAYS, NEVER, ON_ENTER, ON_EXIT
    }

    private String createdOn;

    /** Creation time, in epoch milliseconds. */
    public Long getCreatedOn() {
        return TimeUtils.convertTimestampToMillis(createdOn);
    }

    @SerializedName("id")
    private String Id; // the app's local database keys its rows on a column named Id

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private Region region;

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    private String[] vehicleIds;

    public String[] getVehicleIds() {
        return vehicleIds;
    }

    public void setVehicleIds(String[] vehicleIds) {
        this.vehicleIds = vehicleIds;
    }

    private State notificationSetting;

    public State getNotificationSetting() {
        return notificationSetting;
    }

    public void setNotificationSetting(State notificationSetting) {
        this.notificationSetting = notificationSetting;
    }
}
