// Stand-in for the maker's SDK OkHttp logging interceptor (io.moj.java.sdk.logging.LoggingInterceptor).
package io.moj.java.sdk.logging;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/** Logs each request and its response (line, code, time and, unless turned off, the bodies) through Log. */
public class LoggingInterceptor implements Interceptor {

    private static final long MAX_BODY = 64 * 1024;

    private final String tag;
    private final boolean logBodies;

    public LoggingInterceptor(String tag) {
        this(tag, true);
    }

    public LoggingInterceptor(String tag, boolean logBodies) {
        this.tag = tag;
        this.logBodies = logBodies;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder out = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (logBodies && request.body() != null && !request.body().isOneShot()) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            out.append('\n').append(buffer.readUtf8());
        }
        Log.d(tag, out.toString());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.e(tag, "<-- HTTP FAILED: " + request.url(), e);
            throw e;
        }
        long ms = (System.nanoTime() - start) / 1000000L;
        StringBuilder in = new StringBuilder("<-- ").append(response.code()).append(' ')
                .append(response.request().url()).append(" (").append(ms).append("ms)");
        if (logBodies && response.body() != null) {
            in.append('\n').append(response.peekBody(MAX_BODY).string());
        }
        Log.d(tag, in.toString());
        return response;
    }
}
