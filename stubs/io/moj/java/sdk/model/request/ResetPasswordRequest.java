// Stand-in for the maker's SDK password reset request (io.moj.java.sdk.model.request.ResetPasswordRequest), with the members the app calls.
package io.moj.java.sdk.model.request;

import java.io.Serializable;

public class ResetPasswordRequest implements Serializable {
    public ResetPasswordRequest(String password, String confirmPassword, String token) {
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.token = token;
    }

    private String password;

    public String getPassword() {
        return password;
    }

    private String confirmPassword;

    public String getConfirmPassword() {
        return confirmPassword;
    }

    private String token;

    public String getToken() {
        return token;
    }
}
