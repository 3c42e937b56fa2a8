// Stand-in for the maker's SDK (io.moj.java.sdk.auth.AuthInterceptor): signs API requests with the
// Authenticator's bearer token, renews an expired token, and retries once after a 401.
// Written from its callers (NO_ACCESS_TOKEN_MSG is the message of the failure's cause when signed out).
package io.moj.java.sdk.auth;

import io.moj.java.sdk.MojioClient;
import io.moj.java.sdk.model.response.AuthResponse;
import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
    public static final String NO_ACCESS_TOKEN_MSG = "No access token";

    private final MojioClient mojioClient;
    private final Client client;
    private final DeviceIdProvider deviceIdProvider;

    public AuthInterceptor(MojioClient mojioClient, Client client, DeviceIdProvider deviceIdProvider) {
        this.mojioClient = mojioClient;
        this.client = client;
        this.deviceIdProvider = deviceIdProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Authenticator authenticator = mojioClient.getAuthenticator();
        AccessToken token = currentToken(authenticator);
        Response response = chain.proceed(sign(chain.request(), token));
        if (response.code() != 401) {
            return response;
        }
        // Refused: drop the token and try once more with whatever the authenticator holds now
        authenticator.invalidateAccessToken(token);
        AccessToken retryToken = authenticator.getAccessToken();
        if (retryToken != null && retryToken.getAccessToken() != null
                && !retryToken.getAccessToken().equals(token.getAccessToken())) {
            response.close();
            response = chain.proceed(sign(chain.request(), retryToken));
            if (response.code() != 401) {
                return response;
            }
        }
        notifyExpired();
        return response;
    }

    private AccessToken currentToken(Authenticator authenticator) throws IOException {
        AccessToken token = authenticator == null ? null : authenticator.getAccessToken();
        if (token != null && token.isExpired()) {
            token = renew(authenticator, token);
        }
        if (token == null || token.getAccessToken() == null) {
            throw new IOException("Request not signed", new IllegalStateException(NO_ACCESS_TOKEN_MSG));
        }
        return token;
    }

    /**
     * A token with a refresh token is refreshed here; one without is invalidated, so that the
     * authenticator renews it on the next getAccessToken().
     */
    private synchronized AccessToken renew(Authenticator authenticator, AccessToken expired) throws IOException {
        AccessToken current = authenticator.getAccessToken();
        if (current != null && current != expired && !current.isExpired()) {
            return current; // renewed meanwhile by another request
        }
        if (expired.getRefreshToken() == null) {
            authenticator.invalidateAccessToken(expired);
            return authenticator.getAccessToken();
        }
        long sentAt = System.currentTimeMillis();
        retrofit2.Response<AuthResponse> response = mojioClient.auth().refresh("refresh_token", expired.getRefreshToken(),
                client.getKey(), client.getSecret(), deviceIdProvider == null ? null : deviceIdProvider.getId()).execute();
        AuthResponse body = response.body();
        if (!response.isSuccessful() || body == null || body.getAccessToken() == null) {
            authenticator.invalidateAccessToken(expired);
            notifyExpired();
            return null;
        }
        String refreshToken = body.getRefreshToken() != null ? body.getRefreshToken() : expired.getRefreshToken();
        AccessToken renewed = new AccessToken(body.getAccessToken(), refreshToken, sentAt + body.getExpiresIn() * 1000L);
        authenticator.setAccessToken(renewed);
        return renewed;
    }

    private void notifyExpired() {
        OnAccessTokenExpiredListener listener = mojioClient.getOnAccessTokenExpiredListener();
        if (listener != null) {
            listener.onAccessTokenExpired();
        }
    }

    private static Request sign(Request request, AccessToken token) {
        return request.newBuilder().header("Authorization", "Bearer " + token.getAccessToken()).build();
    }
}
