// Stand-in for the maker's SDK e-mail address of a user (io.moj.java.sdk.model.values.Email), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class Email implements Serializable {
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private Boolean verified;

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }
}
