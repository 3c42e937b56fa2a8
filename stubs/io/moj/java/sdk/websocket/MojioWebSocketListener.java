// Stand-in for the maker's SDK (io.moj.java.sdk.websocket.MojioWebSocketListener): receives the
// live updates of a MojioWebSocket; each message is one JSON object (a Vehicle or a Mojio).
// Written from its callers (the app's update services subclass it).
package io.moj.java.sdk.websocket;

import java.util.List;
import java.util.Map;

public abstract class MojioWebSocketListener {

    /** @param headers the handshake response's headers */
    public void onConnected(Map<String, List<String>> headers) {
    }

    public void onDisconnected() {
    }

    public void onError(Exception e) {
    }

    /** One message: the JSON text of the updated object. */
    public abstract void onResponse(String text);
}
