// Stand-in for the maker's SDK token answer of the identity server (io.moj.java.sdk.model.response.AuthResponse), with the members the app calls.
package io.moj.java.sdk.model.response;

import java.io.Serializable;

public class AuthResponse implements Serializable {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    private long expiresIn;

    public long getExpiresIn() {
        return expiresIn;
    }

    private String error;

    public String getError() {
        return error;
    }

}
