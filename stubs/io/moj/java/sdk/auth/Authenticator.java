// Stand-in for the maker's SDK (io.moj.java.sdk.auth.Authenticator): where the client keeps its token.
// Written from its callers; the app implements it over the AccountManager.
package io.moj.java.sdk.auth;

public interface Authenticator {
    /** The current token, or null when signed out. */
    AccessToken getAccessToken();

    void setAccessToken(AccessToken accessToken);

    /** Drops a token the server refused, so the next getAccessToken() gets a fresh one. */
    void invalidateAccessToken(AccessToken accessToken);
}
