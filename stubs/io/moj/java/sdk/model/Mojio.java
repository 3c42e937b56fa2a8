// Stand-in for the maker's SDK tracking device (io.moj.java.sdk.model.Mojio), with the members the app calls.
package io.moj.java.sdk.model;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.values.Location;
import io.moj.java.sdk.model.values.WifiRadio;
import io.moj.java.sdk.utils.TimeUtils;
import java.io.Serializable;

public class Mojio implements MojioObject, Serializable {
    public Mojio() {
    }

    public Mojio(String imei) {
        this.imei = imei;
    }

    private String createdOn;
    private String lastContactTime;
    private String gatewayTime;

    /** Creation time, in epoch milliseconds. */
    public Long getCreatedOn() {
        return TimeUtils.convertTimestampToMillis(createdOn);
    }

    /** Last time the server heard from the device, in epoch milliseconds. */
    public Long getLastContactTime() {
        return TimeUtils.convertTimestampToMillis(lastContactTime);
    }

    /** Time of the latest data the device sent, in epoch milliseconds. */
    public Long getGatewayTime() {
        return TimeUtils.convertTimestampToMillis(gatewayTime);
    }

    public String getIMEI() {
        return imei;
    }

    @SerializedName("id")
    private String Id; // the app's local database keys its rows on a column named Id

    public String getId() {
        return Id;
    }

    private String imei;

    /** The one accessor pair: Kotlin reads it as mojio.imei (a getImei() beside it would hide that). */
    public void setIMEI(String imei) {
        this.imei = imei;
    }

    private String name;

    public String getName() {
        return name;
    }

    private String vehicleId;

    public String getVehicleId() {
        return vehicleId;
    }

    private String vendor;

    public String getVendor() {
        return vendor;
    }

    private String firmwareVersion;

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    private String mainFirmwareVersion;

    public String getMainFirmwareVersion() {
        return mainFirmwareVersion;
    }

    private String hardwareVersion;

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    private boolean deleted;

    public boolean getDeleted() {
        return deleted;
    }

    private Location location;

    public Location getLocation() {
        return location;
    }

    private WifiRadio wifiRadio;

    public WifiRadio getWifiRadio() {
        return wifiRadio;
    }
}
