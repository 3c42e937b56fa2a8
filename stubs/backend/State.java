// Stand-in for the connected-car backend: its in-memory state (see Backend.java), seeded from seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class State {

    /** Seconds an access token lives. */
    public static final long TOKEN_LIFETIME_SECONDS = 3600;

    private final JsonObject root;
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, Long> accessExpiry = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public State(JsonObject seed) {
        this.root = seed;
    }

    /** The named collection, created empty when the seed has none. */
    public JsonArray list(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    /** The named object (e.g. storage), created empty when the seed has none. */
    public JsonObject object(String name) {
        if (!root.has(name)) root.add(name, new JsonObject());
        return root.getAsJsonObject(name);
    }

    public JsonObject find(String collection, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : list(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && value.equalsIgnoreCase(o.get(field).getAsString())) return o;
        }
        return null;
    }

    public JsonObject byId(String collection, String id) {
        return find(collection, "id", id);
    }

    public String newId() {
        return UUID.randomUUID().toString();
    }

    /** A number of the given digits, e.g. an SMS PIN. */
    public String digits(int count) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    /** The user whose e-mail address or phone number is the given name. */
    public JsonObject userByLogin(String login) {
        if (login == null) return null;
        String digits = login.contains("@") ? "" : login.replaceAll("[^0-9]", ""); // an e-mail is no phone number
        for (JsonElement e : list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (login.equalsIgnoreCase(str(user, "userName"))) return user;
            for (JsonElement mail : array(user, "emails")) {
                if (login.equalsIgnoreCase(str(mail.getAsJsonObject(), "address"))) return user;
            }
            for (JsonElement phone : array(user, "phoneNumbers")) {
                String number = str(phone.getAsJsonObject(), "phoneNumber");
                if (!digits.isEmpty() && number != null && number.replaceAll("[^0-9]", "").endsWith(digits)) return user;
            }
        }
        return null;
    }

    /** Issues a token pair for the user: {accessToken, refreshToken, expiresIn}. */
    public JsonObject issueTokens(JsonObject user) {
        String access = newId();
        String refresh = newId();
        String userId = str(user, "id");
        accessTokens.put(access, userId);
        accessExpiry.put(access, System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000);
        refreshTokens.put(refresh, userId);
        JsonObject answer = new JsonObject();
        answer.addProperty("accessToken", access);
        answer.addProperty("refreshToken", refresh);
        answer.addProperty("expiresIn", TOKEN_LIFETIME_SECONDS);
        return answer;
    }

    /** The user of a refresh token, which is used up. */
    public JsonObject redeemRefreshToken(String refresh) {
        String userId = refreshTokens.remove(refresh);
        return userId == null ? null : byId("users", userId);
    }

    public JsonObject userForToken(String access) {
        String userId = accessTokens.get(access);
        Long expiry = accessExpiry.get(access);
        if (userId == null || expiry == null || expiry < System.currentTimeMillis()) return null;
        return byId("users", userId);
    }

    /** Ends every session of the user (e.g. after a password reset or account deletion). */
    public void revokeTokens(String userId) {
        accessTokens.values().removeIf(userId::equals);
        refreshTokens.values().removeIf(userId::equals);
    }

    /** Cars with the ignition on are driving: their devices report all the time, so the gateway last heard them now. */
    public void hearDrivingCars() {
        String now = java.time.Instant.now().toString();
        for (JsonElement e : list("vehicles")) {
            JsonObject vehicle = e.getAsJsonObject();
            JsonElement ignition = vehicle.get("ignitionState");
            if (ignition != null && ignition.isJsonObject() && "true".equals(str(ignition.getAsJsonObject(), "value"))) {
                vehicle.addProperty("gatewayTime", now);
            }
        }
    }

    /** The object without the fields that never leave the server (passwords, PINs, tokens). */
    public static JsonObject publicView(JsonObject o) {
        JsonObject copy = o.deepCopy();
        for (String secret : new String[]{"password", "pin", "resetToken"}) copy.remove(secret);
        return copy;
    }

    public static String str(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    public static JsonArray array(JsonObject o, String field) {
        if (!o.has(field) || !o.get(field).isJsonArray()) o.add(field, new JsonArray());
        return o.getAsJsonArray(field);
    }
}
