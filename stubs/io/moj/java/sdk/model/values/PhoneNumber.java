// Stand-in for the maker's SDK phone number of a user (io.moj.java.sdk.model.values.PhoneNumber), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class PhoneNumber implements Serializable {
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    private Boolean verified;

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }
}
