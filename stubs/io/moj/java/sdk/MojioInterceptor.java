// Stand-in for the maker's SDK (io.moj.java.sdk.MojioInterceptor): stamps each request with the
// app's User-Agent. Written from its callers.
package io.moj.java.sdk;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MojioInterceptor implements Interceptor {
    private final String userAgent;

    public MojioInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (userAgent != null) {
            request = request.newBuilder().header("User-Agent", userAgent).build();
        }
        return chain.proceed(request);
    }
}
