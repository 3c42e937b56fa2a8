// Stand-in for the maker's SDK vehicle or device location (io.moj.java.sdk.model.values.Location), with the members the app calls.
package io.moj.java.sdk.model.values;

import io.moj.java.sdk.model.enums.GPSStatus;
import io.moj.java.sdk.utils.TimeUtils;
import java.io.Serializable;
import java.util.List;

public class Location implements Serializable {
    private Float lat;

    public Float getLat() {
        return lat;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    private Float lng;

    public Float getLng() {
        return lng;
    }

    public void setLng(Float lng) {
        this.lng = lng;
    }

    private Address address;

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    private List<GPSStatus> status;

    public List<GPSStatus> getStatus() {
        return status;
    }

    public void setStatus(List<GPSStatus> status) {
        this.status = status;
    }

    private String timestamp;

    /** Time of the fix, in epoch milliseconds. */
    public Long getTimestamp() {
        return TimeUtils.convertTimestampToMillis(timestamp);
    }
}
