// Stand-in for the maker's SDK (io.moj.java.sdk.MojioClient): the REST and live-update client.
// Written from its callers; the app subclasses it and its Builder (data/MojioClient.kt, MojioClientNew.kt).
// Retrofit over OkHttp to the Environment's URLs; the identity paths are listed in the README.
package io.moj.java.sdk;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import io.moj.java.sdk.auth.AuthApi;
import io.moj.java.sdk.auth.AuthInterceptor;
import io.moj.java.sdk.auth.Authenticator;
import io.moj.java.sdk.auth.Client;
import io.moj.java.sdk.auth.DeviceIdProvider;
import io.moj.java.sdk.auth.OnAccessTokenExpiredListener;
import io.moj.java.sdk.logging.LoggingInterceptor;
import io.moj.java.sdk.model.User;
import io.moj.java.sdk.model.interfaces.Base64Decoder;
import io.moj.java.sdk.websocket.MojioWebSocket;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MojioClient {
    private static final String TAG = "MojioClient";

    final Environment environment;
    final Client client;
    final Gson gson;
    private final Base64Decoder base64Decoder;
    private final Authenticator authenticator;
    private final Interceptor clientInterceptor;
    final Executor callbackExecutor;
    private final List<String> acceptedTenants;
    /** Without a token: the identity server. */
    final OkHttpClient httpClient;
    /** Signs each request with the Authenticator's token. */
    private final OkHttpClient authenticatedHttpClient;
    private AuthApi authApi;
    private MojioWebSocket webSocket;
    private volatile OnAccessTokenExpiredListener onAccessTokenExpiredListener;

    /** @param timeout connect, read and write timeout in milliseconds, or null for OkHttp's defaults */
    public MojioClient(Environment environment, Client client, Gson gson, Base64Decoder base64Decoder,
                       Authenticator authenticator, Interceptor interceptor, ExecutorService requestExecutor,
                       Executor callbackExecutor, boolean logging, Integer timeout, List<String> acceptedTenants,
                       String userAgent, DeviceIdProvider deviceIdProvider) {
        this.environment = environment;
        this.client = client;
        this.gson = gson != null ? gson : new Gson();
        this.base64Decoder = base64Decoder;
        this.authenticator = authenticator;
        this.clientInterceptor = interceptor;
        // as Retrofit does on Android: callbacks run on the main thread
        this.callbackExecutor = callbackExecutor != null ? callbackExecutor : new Handler(Looper.getMainLooper())::post;
        this.acceptedTenants = acceptedTenants;

        OkHttpClient.Builder http = new OkHttpClient.Builder();
        if (requestExecutor != null) {
            http.dispatcher(new Dispatcher(requestExecutor));
        }
        if (timeout != null) {
            http.connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS);
        }
        http.addInterceptor(new MojioInterceptor(userAgent));
        if (interceptor != null) {
            http.addInterceptor(interceptor);
        }
        if (logging) {
            http.addInterceptor(new LoggingInterceptor(TAG, false)); // no bodies: they hold passwords and tokens
        }
        this.httpClient = http.build();
        this.authenticatedHttpClient = httpClient.newBuilder()
                .addInterceptor(new AuthInterceptor(this, client, deviceIdProvider)).build();
        initAuthenticatedApis(new Retrofit.Builder()
                .client(authenticatedHttpClient)
                .addConverterFactory(GsonConverterFactory.create(this.gson))
                .callbackExecutor(this.callbackExecutor));
    }

    /**
     * Called once by the constructor with a builder whose client signs every request; subclasses
     * set a base URL and create their Retrofit APIs from it.
     */
    protected void initAuthenticatedApis(Retrofit.Builder builder) {
    }

    public Environment getEnvironment() {
        return environment;
    }

    public Authenticator getAuthenticator() {
        return authenticator;
    }

    public Gson getGson() {
        return gson;
    }

    /** The interceptor given to the Builder, or null. */
    public Interceptor getClientInterceptor() {
        return clientInterceptor;
    }

    public OnAccessTokenExpiredListener getOnAccessTokenExpiredListener() {
        return onAccessTokenExpiredListener;
    }

    /** Told when the session can't be renewed. */
    public void setOnAccessTokenExpiredListener(OnAccessTokenExpiredListener listener) {
        this.onAccessTokenExpiredListener = listener;
    }

    /** The identity server's API, at the environment's accounts URL. */
    public synchronized AuthApi auth() {
        if (authApi == null) {
            authApi = new Retrofit.Builder()
                    .baseUrl(withSlash(environment.getAccountsUrl()))
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callbackExecutor(callbackExecutor)
                    .build()
                    .create(AuthApi.class);
        }
        return authApi;
    }

    /**
     * Signs in with an e-mail address or phone number and a password: gets a token, reads the user
     * with it, and on success hands the token to the Authenticator.
     */
    public Call<User> login(String username, String password) {
        return new LoginCall(this, username, password);
    }

    public synchronized MojioWebSocket webSocket() {
        if (webSocket == null) {
            webSocket = new MojioWebSocket(authenticatedHttpClient, environment);
        }
        return webSocket;
    }

    /**
     * With accepted tenants given, a token that names its tenant (a JWT with a "tenant" claim) is
     * accepted only for one of them; opaque tokens are accepted.
     */
    boolean isTenantAccepted(String accessToken) {
        String[] parts = accessToken == null ? new String[0] : accessToken.split("\\.");
        if (acceptedTenants == null || acceptedTenants.isEmpty() || base64Decoder == null || parts.length != 3) {
            return true;
        }
        String payload = parts[1].replace('-', '+').replace('_', '/');
        while (payload.length() % 4 != 0) {
            payload += "=";
        }
        JsonObject claims = gson.fromJson(base64Decoder.decodeBase64(payload), JsonObject.class);
        return claims == null || !claims.has("tenant") || acceptedTenants.contains(claims.get("tenant").getAsString());
    }

    static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    public static class Builder {
        protected Client client;
        protected Environment environment;
        protected Gson gson;
        protected Base64Decoder base64Decoder;
        protected Authenticator authenticator;
        protected Interceptor interceptor;
        protected ExecutorService requestExecutor = Executors.newCachedThreadPool();
        protected Executor callbackExecutor;
        protected boolean logging;
        protected Integer timeout;
        protected List<String> acceptedTenants;
        protected String userAgent;
        protected DeviceIdProvider deviceIdProvider;

        public Builder(String clientKey, String clientSecret) {
            this.client = new Client(clientKey, clientSecret);
        }

        public Builder environment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public Builder gson(Gson gson) {
            this.gson = gson;
            return this;
        }

        public Builder base64Decoder(Base64Decoder base64Decoder) {
            this.base64Decoder = base64Decoder;
            return this;
        }

        public Builder authenticator(Authenticator authenticator) {
            this.authenticator = authenticator;
            return this;
        }

        /** An interceptor that sees every request, before the bearer token is added. */
        public Builder interceptor(Interceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        /** Runs the HTTP calls. */
        public Builder requestExecutor(ExecutorService requestExecutor) {
            this.requestExecutor = requestExecutor;
            return this;
        }

        /** Runs the callbacks; the main thread by default. */
        public Builder callbackExecutor(Executor callbackExecutor) {
            this.callbackExecutor = callbackExecutor;
            return this;
        }

        public Builder logging(boolean logging) {
            this.logging = logging;
            return this;
        }

        /** In milliseconds. */
        public Builder timeout(Integer timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder acceptedTenants(List<String> acceptedTenants) {
            this.acceptedTenants = acceptedTenants;
            return this;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder deviceIdProvider(DeviceIdProvider deviceIdProvider) {
            this.deviceIdProvider = deviceIdProvider;
            return this;
        }

        public MojioClient build() {
            if (environment == null) {
                throw new IllegalStateException("environment is required");
            }
            return new MojioClient(environment, client, gson, base64Decoder, authenticator, interceptor,
                    requestExecutor, callbackExecutor, logging, timeout, acceptedTenants, userAgent, deviceIdProvider);
        }
    }
}
