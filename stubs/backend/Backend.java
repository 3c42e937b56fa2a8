// Stand-in for the connected-car backend (identity, API, push and service servers), which can't be had here:
// a small HTTP server on 127.0.0.1 over in-memory state seeded from seed.json beside it. Every answer is
// computed from that state and the request. Each part adds its routes in a file of its own beside this one.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {

    /** One request, as the routes see it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;
        public final Matcher match;
        public final State state;
        /** The query string as sent (repeated keys kept) and the body's bytes (uploads). */
        public final String rawQuery;
        public final byte[] raw;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body,
                Matcher match, State state, String rawQuery, byte[] raw) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.match = match;
            this.state = state;
            this.rawQuery = rawQuery;
            this.raw = raw;
        }

        public String group(int i) {
            return match.group(i);
        }

        public JsonObject json() {
            return body == null || body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }

        /** Form-encoded body fields. */
        public Map<String, String> form() {
            return parseQuery(body);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The signed-in user of the bearer token, or null. */
        public JsonObject user() {
            String auth = header("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) return null;
            return state.userForToken(auth.substring("Bearer ".length()).trim());
        }
    }

    /** An answer: a status and a JSON body (or none). */
    public static final class Response {
        public final int status;
        public final JsonElement body;
        /** Bytes answered instead of JSON (e.g. an image), with their content type. */
        public byte[] bytes;
        public String contentType = "application/json; charset=utf-8";

        public Response(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        public static Response bytes(byte[] bytes, String contentType) {
            Response response = new Response(200, null);
            response.bytes = bytes;
            response.contentType = contentType;
            return response;
        }

        public static Response ok(JsonElement body) {
            return new Response(200, body);
        }

        public static Response error(int status, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("Code", String.valueOf(status));
            body.addProperty("Message", message);
            body.addProperty("message", message);
            return new Response(status, body);
        }
    }

    public interface Handler {
        Response handle(Request request);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean authenticated;
        final Handler handler;

        Route(String method, Pattern pattern, boolean authenticated, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.authenticated = authenticated;
            this.handler = handler;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final List<Route> routes = new ArrayList<>();
    private final State state;
    private HttpServer server;
    private final java.util.concurrent.atomic.AtomicInteger open = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastAnswered;

    public Backend(State state) {
        this.state = state;
        AuthRoutes.register(this);
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        HealthRoutes.register(this);
        AlertsRoutes.register(this);
        CarsRoutes.register(this);
        AccountSettingsRoutes.register(this);
        GeoRoutes.register(this);
        TiresRoutes.register(this);
        TimelineRoutes.register(this);
        OnboardingRoutes.register(this);
        ServicesRoutes.register(this);
    }

    public State state() {
        return state;
    }

    /** A route open to anyone; the pattern is a regular expression over the whole path. */
    public void open(String method, String pattern, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pattern), false, handler));
    }

    /** A route that answers 401 unless the request carries a live bearer token. */
    public void secured(String method, String pattern, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pattern), true, handler));
    }

    /** Starts on 127.0.0.1 (port 0: any free port) and returns the base URL, e.g. http://127.0.0.1:41234 */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** When the last answer went out (System.currentTimeMillis), or now while a request is being served. */
    public long lastAnswered() {
        return open.get() > 0 ? System.currentTimeMillis() : lastAnswered;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        open.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastAnswered = System.currentTimeMillis();
            open.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Response response;
        try {
            response = dispatch(exchange);
        } catch (RuntimeException e) {
            response = Response.error(400, String.valueOf(e.getMessage()));
        }
        byte[] bytes = response.bytes != null ? response.bytes
                : response.body == null ? new byte[0] : GSON.toJson(response.body).getBytes(StandardCharsets.UTF_8);
        if (Boolean.getBoolean("backend.log")) {
            System.err.println("backend: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + response.status);
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private Response dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(path);
            if (!matcher.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(method)) continue;
            Request request = new Request(method, path, parseQuery(exchange.getRequestURI().getRawQuery()), headers, body,
                    matcher, state, exchange.getRequestURI().getRawQuery(), raw);
            if (route.authenticated && request.user() == null) return Response.error(401, "Unauthorized");
            synchronized (state) {
                state.hearDrivingCars();
                return route.handler.handle(request);
            }
        }
        return Response.error(pathKnown ? 405 : 404, "No route for " + method + " " + path);
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> result = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            result.put(key, value);
        }
        return result;
    }

    /** The moment seed.json describes: its times move on by the time since, so what it holds keeps its age. */
    private static final Instant SEEDED_AT = Instant.parse("2026-12-17T06:00:00Z");
    private static final Pattern INSTANT = Pattern.compile("\\d{4}-\\d\\d-\\d\\dT[\\d:.]+Z");
    /** Numbers from this on are times in epoch milliseconds (from 2001 on): gas prices' dates, VIN details' timestamp. */
    private static final long EPOCH_MILLIS_FROM = 1_000_000_000_000L;

    /** The state seeded from seed.json beside this class. */
    public static State seeded() {
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new State(moveOn(seed, Duration.between(SEEDED_AT, Instant.now().truncatedTo(ChronoUnit.SECONDS))).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The element with each time in it (an ISO instant or epoch milliseconds) moved on by the given duration. */
    private static JsonElement moveOn(JsonElement element, Duration by) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) entry.setValue(moveOn(entry.getValue(), by));
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) array.set(i, moveOn(array.get(i), by));
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && INSTANT.matcher(element.getAsString()).matches()) {
            return new JsonPrimitive(Instant.parse(element.getAsString()).plus(by).toString());
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber() && element.getAsLong() >= EPOCH_MILLIS_FROM) {
            return new JsonPrimitive(element.getAsLong() + by.toMillis());
        }
        return element;
    }
}
