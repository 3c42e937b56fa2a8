// Stand-in for the maker's SDK (io.moj.java.sdk.auth.AccessToken): a bearer token with its expiry.
// Written from its callers (the app keeps it in the AccountManager).
package io.moj.java.sdk.auth;

public class AccessToken {
    private final String accessToken;
    private final String refreshToken;
    private final long expirationTimestamp;

    public AccessToken(String accessToken, long expirationTimestamp) {
        this(accessToken, null, expirationTimestamp);
    }

    /** @param expirationTimestamp expiry time in epoch millis */
    public AccessToken(String accessToken, String refreshToken, long expirationTimestamp) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expirationTimestamp = expirationTimestamp;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    /** True once the expiry time has come; a token without an expiry (0) counts as expired. */
    public boolean isExpired() {
        return System.currentTimeMillis() >= expirationTimestamp;
    }

    @Override
    public String toString() {
        return "AccessToken{expirationTimestamp=" + expirationTimestamp + "}";
    }
}
