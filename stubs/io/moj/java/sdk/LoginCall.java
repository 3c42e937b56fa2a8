// Stand-in for the maker's SDK: the Call that MojioClient.login(username, password) returns.
// Password grant at the identity server, then GET {apiUrl}/me with the new token; on success the
// token goes to the Authenticator and the user is the response body.
package io.moj.java.sdk;

import io.moj.java.sdk.auth.AccessToken;
import io.moj.java.sdk.auth.Authenticator;
import io.moj.java.sdk.model.User;
import io.moj.java.sdk.model.response.AuthResponse;
import java.io.IOException;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoginCall implements Call<User> {
    private static final String SCOPE = "full";

    private final MojioClient mojioClient;
    private final String username;
    private final String password;
    private volatile Call<?> current;
    private volatile boolean canceled;
    private boolean executed;

    LoginCall(MojioClient mojioClient, String username, String password) {
        this.mojioClient = mojioClient;
        this.username = username;
        this.password = password;
        this.current = tokenCall();
    }

    private Call<AuthResponse> tokenCall() {
        return mojioClient.auth().login("password", username, password,
                mojioClient.client.getKey(), mojioClient.client.getSecret(), SCOPE);
    }

    @Override
    public Response<User> execute() throws IOException {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }
        long sentAt = System.currentTimeMillis();
        @SuppressWarnings("unchecked")
        Response<AuthResponse> tokenResponse = ((Call<AuthResponse>) current).execute();
        if (!tokenResponse.isSuccessful()) {
            return Response.error(tokenResponse.errorBody(), tokenResponse.raw());
        }
        AuthResponse auth = tokenResponse.body();
        if (auth == null || auth.getAccessToken() == null) {
            throw new IOException("No access token in the token response");
        }
        if (!mojioClient.isTenantAccepted(auth.getAccessToken())) {
            return Response.error(403, ResponseBody.create(
                    "{\"Message\":\"This account's tenant is not accepted by this app\"}", MediaType.get("application/json")));
        }
        AccessToken token = new AccessToken(auth.getAccessToken(), auth.getRefreshToken(),
                sentAt + auth.getExpiresIn() * 1000L);
        if (canceled) {
            throw new IOException("Canceled");
        }
        Call<User> userCall = mojioClient.auth().getMe(mojioClient.environment.getApiUrl() + "/me",
                "Bearer " + token.getAccessToken());
        current = userCall;
        Response<User> userResponse = userCall.execute();
        Authenticator authenticator = mojioClient.getAuthenticator();
        if (userResponse.isSuccessful() && authenticator != null) {
            authenticator.setAccessToken(token);
        }
        return userResponse;
    }

    @Override
    public void enqueue(final Callback<User> callback) {
        // Retrofit's own calls throw IllegalStateException straight from enqueue() when the call
        // has already run. Here a second run fails inside execute() on the request executor
        // instead, and reaches callback.onFailure.
        mojioClient.httpClient.dispatcher().executorService().execute(() -> {
            try {
                Response<User> response = execute();
                mojioClient.callbackExecutor.execute(() -> callback.onResponse(this, response));
            } catch (Throwable t) {
                mojioClient.callbackExecutor.execute(() -> callback.onFailure(this, t));
            }
        });
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
        current.cancel();
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<User> clone() {
        return new LoginCall(mojioClient, username, password);
    }

    @Override
    public Request request() {
        // Retrofit's request() gives the call's original request, but here it gives the request of
        // the step in progress: the token POST until execute() stores the /me GET in current.
        return current.request();
    }

    @Override
    public Timeout timeout() {
        return current.timeout();
    }
}
