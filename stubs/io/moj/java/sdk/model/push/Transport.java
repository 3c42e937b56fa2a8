// Stand-in for the maker's SDK push transport of an observer (io.moj.java.sdk.model.push.Transport), with the members the app calls.
package io.moj.java.sdk.model.push;

import java.io.Serializable;

public class Transport implements Serializable {
    /** A Firebase (Android) push transport to the given device token. */
    public static Transport forAndroid(String deviceToken) {
        Transport transport = new Transport();
        transport.type = "Android";
        transport.deviceToken = deviceToken;
        return transport;
    }

    private String type;

    public String getType() {
        return type;
    }

    private String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }
}
