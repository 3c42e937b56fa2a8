// Stand-in for the maker's SDK e-mail change request (io.moj.java.sdk.model.EmailRequest), with the members the app calls.
package io.moj.java.sdk.model;

import java.io.Serializable;

public class EmailRequest implements Serializable {
    private final String email;

    public EmailRequest(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
