// Stand-in for the maker's SDK device Wi-Fi hotspot radio (io.moj.java.sdk.model.values.WifiRadio), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class WifiRadio implements Serializable {
    public enum Status {
        CONNECTED, DISCONNECTED, ROAMING
    }

    private String ssid;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    private Long timeToLive;

    public Long getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(Long timeToLive) {
        this.timeToLive = timeToLive;
    }
}
