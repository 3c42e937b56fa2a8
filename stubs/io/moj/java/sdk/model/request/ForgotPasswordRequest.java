// Stand-in for the maker's SDK password recovery request (e-mail or phone number) (io.moj.java.sdk.model.request.ForgotPasswordRequest), with the members the app calls.
package io.moj.java.sdk.model.request;

import java.io.Serializable;

public class ForgotPasswordRequest implements Serializable {
    public ForgotPasswordRequest(String emailOrPhoneNumber) {
        this.emailOrPhoneNumber = emailOrPhoneNumber;
    }

    private String emailOrPhoneNumber;

    public String getEmailOrPhoneNumber() {
        return emailOrPhoneNumber;
    }
}
