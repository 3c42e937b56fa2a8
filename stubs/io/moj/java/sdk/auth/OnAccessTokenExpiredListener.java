// Stand-in for the maker's SDK (io.moj.java.sdk.auth.OnAccessTokenExpiredListener): told when the
// session can't be renewed (refresh failed or the server keeps refusing the token).
package io.moj.java.sdk.auth;

public interface OnAccessTokenExpiredListener {
    void onAccessTokenExpired();
}
