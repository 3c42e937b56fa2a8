// Stand-in for the connected-car backend: the routes of the start and sign-in jobs (see Backend.java) on the
// API (/api/v1, /api/v2) and push (/push/v2) servers: the signed-in user, phone number with an SMS PIN, user
// storage, push observers and transports, and the user's vehicles and devices. Paths as the app's V1Api, V2Api
// and PushNotificationApi name them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class AccountRoutes {

    private static final String SEGMENT = "([^/]+)";

    private AccountRoutes() {
    }

    static void register(Backend backend) {
        backend.secured("GET", "/api/v2/users/" + SEGMENT, r -> owned(r, () -> Backend.Response.ok(State.publicView(r.user()))));
        backend.secured("PUT", "/api/v2/users/" + SEGMENT, r -> owned(r, () -> updateUser(r)));
        backend.secured("PUT", "/api/v2/users/" + SEGMENT + "/phonenumbers/" + SEGMENT, r -> owned(r, () -> addUpdatePhone(r)));
        backend.secured("DELETE", "/api/v2/users/" + SEGMENT + "/phonenumbers/" + SEGMENT, r -> owned(r, () -> deletePhone(r)));
        backend.secured("POST", "/api/v2/users/" + SEGMENT + "/phonenumbers/" + SEGMENT + "/verify", r -> owned(r, () -> verifyPin(r)));
        backend.secured("GET", "/api/v2/vehicles", r -> ownedList(r, "vehicles"));
        backend.secured("GET", "/api/v2/mojios", r -> ownedList(r, "mojios"));
        backend.secured("GET", "/api/v1/" + SEGMENT + "/" + SEGMENT + "/store", AccountRoutes::getStorage);
        backend.secured("GET", "/api/v1/" + SEGMENT + "/" + SEGMENT + "/store/" + SEGMENT, AccountRoutes::getStorageValue);
        backend.secured("PUT", "/api/v1/" + SEGMENT + "/" + SEGMENT + "/store/" + SEGMENT, AccountRoutes::putStorageValue);
        backend.secured("DELETE", "/push/v2/transports", AccountRoutes::deleteTransport);
        backend.secured("PUT", "/push/v2/" + SEGMENT + "/" + SEGMENT, AccountRoutes::putObserver);
        backend.secured("DELETE", "/push/v2/" + SEGMENT + "/" + SEGMENT, AccountRoutes::deleteObserver);
    }

    /** A path segment as sent: percent-escapes decoded, a plus sign kept (it begins phone numbers). */
    static String segment(Backend.Request r, int group) {
        return URLDecoder.decode(r.group(group).replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** Runs the route only for the signed-in user's own id. */
    private static Backend.Response owned(Backend.Request r, java.util.function.Supplier<Backend.Response> route) {
        if (!segment(r, 1).equals(State.str(r.user(), "id"))) return Backend.Response.error(403, "Not your account");
        return route.get();
    }

    private static Backend.Response updateUser(Backend.Request r) {
        JsonObject user = r.user();
        for (Map.Entry<String, JsonElement> field : r.json().entrySet()) {
            switch (field.getKey()) {
                case "id": case "password": case "emails": case "phoneNumbers": case "createdOn":
                    break;
                default:
                    user.add(field.getKey(), field.getValue());
            }
        }
        return Backend.Response.ok(State.publicView(user));
    }

    /** The user's entry of this number, as it was stored (a number in another form is another entry). */
    private static JsonObject phoneEntry(JsonObject user, String number) {
        for (JsonElement e : State.array(user, "phoneNumbers")) {
            JsonObject phone = e.getAsJsonObject();
            if (number.equals(State.str(phone, "phoneNumber"))) return phone;
        }
        return null;
    }

    private static JsonObject phoneView(JsonObject phone) {
        JsonObject answer = new JsonObject();
        answer.add("phoneNumber", phone.get("phoneNumber"));
        answer.add("verified", phone.get("verified"));
        return answer;
    }

    /** The user's phone number becomes this one, unverified; with sendVerification a new PIN goes out by SMS. */
    private static Backend.Response addUpdatePhone(Backend.Request r) {
        JsonObject user = r.user();
        String number = segment(r, 2);
        if (number.replaceAll("[^0-9]", "").length() < 7) return Backend.Response.error(400, "Invalid phone number");
        JsonObject other = r.state.userByLogin(number);
        if (other != null && other != user) return Backend.Response.error(409, "This phone number is in use");
        JsonObject phone = new JsonObject();
        phone.addProperty("phoneNumber", number);
        phone.addProperty("verified", false);
        if ("true".equalsIgnoreCase(r.query.get("sendVerification"))) {
            phone.addProperty("pin", r.state.digits(4));
            r.state.list("outbox").add(AuthRoutes.outboxEntry(user, "sms-pin", State.str(phone, "pin")));
        }
        JsonArray phones = new JsonArray();
        phones.add(phone);
        user.add("phoneNumbers", phones);
        return Backend.Response.ok(phoneView(phone));
    }

    private static Backend.Response deletePhone(Backend.Request r) {
        JsonObject phone = phoneEntry(r.user(), segment(r, 2));
        if (phone == null) return Backend.Response.error(404, "No such phone number");
        State.array(r.user(), "phoneNumbers").remove(phone);
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "Phone number deleted");
        return Backend.Response.ok(answer);
    }

    private static Backend.Response verifyPin(Backend.Request r) {
        JsonObject phone = phoneEntry(r.user(), segment(r, 2));
        if (phone == null) return Backend.Response.error(404, "No such phone number");
        String pin = State.str(phone, "pin");
        if (pin == null || !pin.equals(r.query.get("pin"))) return Backend.Response.error(400, "Invalid PIN");
        phone.remove("pin");
        phone.addProperty("verified", true);
        return Backend.Response.ok(phoneView(phone));
    }

    /** The signed-in user's items of the collection, ordered by a field (orderBy) and cut to top. */
    private static Backend.Response ownedList(Backend.Request r, String collection) {
        String userId = State.str(r.user(), "id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : r.state.list(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (userId.equals(State.str(o, "ownerId")) && !(o.has("deleted") && o.get("deleted").getAsBoolean())) {
                items.add(State.publicView(o));
            }
        }
        String orderBy = r.query.get("orderBy");
        if (orderBy != null && !orderBy.isEmpty()) {
            String field = Character.toLowerCase(orderBy.charAt(0)) + orderBy.substring(1);
            items.sort(Comparator.comparing(o -> String.valueOf(State.str(o, field))));
        }
        String top = r.query.get("top");
        if (top != null && !top.isEmpty() && Integer.parseInt(top) < items.size()) {
            items = items.subList(0, Integer.parseInt(top));
        }
        JsonArray data = new JsonArray();
        items.forEach(data::add);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("totalCount", data.size());
        return Backend.Response.ok(answer);
    }

    /** The key/value store of one resource (e.g. users/{id}); only the signed-in user's own. */
    private static JsonObject store(Backend.Request r) {
        String owner = segment(r, 2);
        if ("users".equals(segment(r, 1)) && !owner.equals(State.str(r.user(), "id"))) return null;
        JsonObject all = r.state.object("storage");
        String name = segment(r, 1) + "/" + owner;
        if (!all.has(name)) all.add(name, new JsonObject());
        return all.getAsJsonObject(name);
    }

    private static Backend.Response getStorage(Backend.Request r) {
        JsonObject store = store(r);
        if (store == null) return Backend.Response.error(403, "Not your storage");
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : store.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("key", entry.getKey());
            item.add("value", entry.getValue());
            data.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return Backend.Response.ok(answer);
    }

    private static Backend.Response getStorageValue(Backend.Request r) {
        JsonObject store = store(r);
        if (store == null) return Backend.Response.error(403, "Not your storage");
        String key = segment(r, 3);
        return store.has(key) ? Backend.Response.ok(store.get(key)) : Backend.Response.error(404, "No value for " + key);
    }

    /** Values are JSON strings; a body that is not one is kept as its text. */
    private static Backend.Response putStorageValue(Backend.Request r) {
        JsonObject store = store(r);
        if (store == null) return Backend.Response.error(403, "Not your storage");
        JsonElement value;
        try {
            value = JsonParser.parseString(r.body);
            if (!value.isJsonPrimitive()) value = new JsonPrimitive(r.body);
        } catch (RuntimeException e) {
            value = new JsonPrimitive(r.body);
        }
        store.add(segment(r, 3), new JsonPrimitive(value.getAsString()));
        return Backend.Response.ok(store.get(segment(r, 3)));
    }

    /** Creates or replaces the user's observer of a resource under the given key. */
    private static Backend.Response putObserver(Backend.Request r) {
        JsonObject observer = r.json();
        observer.addProperty("key", segment(r, 2));
        JsonObject stored = observer.deepCopy();
        stored.addProperty("ownerId", State.str(r.user(), "id"));
        stored.addProperty("resource", segment(r, 1));
        JsonObject old = findObserver(r);
        if (old != null) r.state.list("observers").remove(old);
        r.state.list("observers").add(stored);
        return Backend.Response.ok(observer);
    }

    private static JsonObject findObserver(Backend.Request r) {
        String userId = State.str(r.user(), "id");
        for (JsonElement e : r.state.list("observers")) {
            JsonObject o = e.getAsJsonObject();
            if (userId.equals(State.str(o, "ownerId")) && segment(r, 1).equals(State.str(o, "resource"))
                    && segment(r, 2).equals(State.str(o, "key"))) return o;
        }
        return null;
    }

    private static Backend.Response deleteObserver(Backend.Request r) {
        JsonObject old = findObserver(r);
        if (old == null) return Backend.Response.error(404, "No such observer");
        r.state.list("observers").remove(old);
        return new Backend.Response(200, null);
    }

    /** Drops the transport (push token, sent as "<kind>://<token>" or bare) from each of the user's observers; none is no fault. */
    private static Backend.Response deleteTransport(Backend.Request r) {
        String token = String.valueOf(r.query.get("id")).replaceFirst("^\\w+://", "");
        String userId = State.str(r.user(), "id");
        for (JsonElement e : r.state.list("observers")) {
            JsonObject o = e.getAsJsonObject();
            if (!userId.equals(State.str(o, "ownerId"))) continue;
            JsonArray transports = State.array(o, "transports");
            for (int i = transports.size() - 1; i >= 0; i--) {
                if (token.equals(State.str(transports.get(i).getAsJsonObject(), "deviceToken"))) {
                    transports.remove(i);
                }
            }
        }
        return new Backend.Response(200, null);
    }
}
