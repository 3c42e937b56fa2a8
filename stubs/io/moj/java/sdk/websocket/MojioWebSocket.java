// Stand-in for the maker's SDK: the live-update socket returned by MojioClient.webSocket(), over
// OkHttp's WebSocket. One socket per listener, at {wsUrl}/vehicles or {wsUrl}/mojios; the handshake
// goes through the client's AuthInterceptor, so it carries the bearer token.
package io.moj.java.sdk.websocket;

import io.moj.java.sdk.Environment;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class MojioWebSocket {
    private final OkHttpClient httpClient;
    private final Environment environment;
    private final Map<MojioWebSocketListener, WebSocket> sockets = new HashMap<>();

    public MojioWebSocket(OkHttpClient httpClient, Environment environment) {
        this.httpClient = httpClient;
        this.environment = environment;
    }

    /** Streams the signed-in user's vehicles to the listener. */
    public void getVehicles(MojioWebSocketListener listener) throws IOException {
        connect("vehicles", listener);
    }

    /** Streams the signed-in user's devices to the listener. */
    public void getMojios(MojioWebSocketListener listener) throws IOException {
        connect("mojios", listener);
    }

    /** Closes the listener's socket; the listener hears nothing more from it. */
    public void removeListener(MojioWebSocketListener listener) {
        WebSocket socket;
        synchronized (sockets) {
            socket = sockets.remove(listener);
        }
        if (socket != null) {
            socket.close(1000, null);
        }
    }

    private void connect(String path, final MojioWebSocketListener listener) throws IOException {
        removeListener(listener);
        Request request;
        try {
            request = new Request.Builder().url(environment.getWsUrl() + "/" + path).build();
        } catch (IllegalArgumentException e) {
            throw new IOException("Bad websocket URL: " + environment.getWsUrl(), e);
        }
        WebSocketListener relay = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (isCurrent(listener, webSocket)) {
                    listener.onConnected(response.headers().toMultimap());
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (isCurrent(listener, webSocket)) {
                    listener.onResponse(text);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (release(listener, webSocket)) {
                    listener.onDisconnected();
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (release(listener, webSocket)) {
                    listener.onError(t instanceof Exception ? (Exception) t : new IOException(t));
                }
            }
        };
        synchronized (sockets) { // the callbacks wait until the socket is recorded
            sockets.put(listener, httpClient.newWebSocket(request, relay));
        }
    }

    private boolean isCurrent(MojioWebSocketListener listener, WebSocket webSocket) {
        synchronized (sockets) {
            return sockets.get(listener) == webSocket;
        }
    }

    private boolean release(MojioWebSocketListener listener, WebSocket webSocket) {
        synchronized (sockets) {
            return sockets.remove(listener, webSocket);
        }
    }
}
