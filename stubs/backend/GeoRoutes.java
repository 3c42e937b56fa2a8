// Stand-in for the connected-car backend: the routes of the geofence, device, SOS and crash-call jobs (see
// Backend.java). On the API server (/api/v2): creating, changing and deleting the signed-in user's geofences, and
// removing one of the user's devices (its car keeps no device). On the service API (/api): the user's SOS contacts and SOS message, and the
// SOS alert for a vehicle, which writes one text a contact to the state's "outbox". At the host root: crash
// incidents, which an abort marks aborted.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.util.Map;

final class GeoRoutes {

    private static final String SEGMENT = "([^/]+)";
    private static final String DUPLICATE_NAME = "Geofence name has already been created";

    private GeoRoutes() {
    }

    static void register(Backend backend) {
        backend.secured("POST", "/api/v2/geofences", GeoRoutes::createGeofence);
        backend.secured("PUT", "/api/v2/geofences/" + SEGMENT, r -> owned(r, "geofences", g -> updateGeofence(r, g)));
        backend.secured("DELETE", "/api/v2/geofences/" + SEGMENT, r -> owned(r, "geofences", g -> remove(r, "geofences", g)));
        backend.secured("DELETE", "/api/v2/mojios/" + SEGMENT, r -> owned(r, "mojios", m -> unclaim(r, m)));
        backend.secured("GET", "/api/sos/contacts", GeoRoutes::contacts);
        backend.secured("POST", "/api/sos/contacts", r -> saveContact(r, null));
        backend.secured("GET", "/api/sos/contacts/" + SEGMENT, r -> owned(r, "sosContacts", Backend.Response::ok));
        backend.secured("PUT", "/api/sos/contacts/" + SEGMENT, r -> owned(r, "sosContacts", c -> saveContact(r, c)));
        backend.secured("DELETE", "/api/sos/contacts/" + SEGMENT, r -> owned(r, "sosContacts", c -> remove(r, "sosContacts", c)));
        backend.secured("GET", "/api/sos/message", r -> Backend.Response.ok(message(r)));
        backend.secured("POST", "/api/sos/message", GeoRoutes::saveMessage);
        backend.secured("POST", "/api/sos/alert/vehicle/" + SEGMENT, r -> owned(r, "vehicles", v -> sendSos(r, v)));
        backend.secured("POST", "/emergency/incidents", GeoRoutes::createIncident);
        backend.secured("GET", "/emergency/incidents", r -> list(r, "incidents", "userId"));
        backend.secured("PATCH", "/emergency/incidents/" + SEGMENT, GeoRoutes::abortIncident);
    }

    private interface OwnedHandler {
        Backend.Response handle(JsonObject item);
    }

    private static String userId(Backend.Request r) {
        return State.str(r.user(), "id");
    }

    /** The item of the collection whose id is the path's first segment, if the signed-in user owns it. */
    private static Backend.Response owned(Backend.Request r, String collection, OwnedHandler handler) {
        JsonObject item = r.state.byId(collection, r.group(1));
        if (item == null || !userId(r).equals(State.str(item, "ownerId"))) return Backend.Response.error(404, "Not found");
        return handler.handle(item);
    }

    private static JsonObject newOwned(Backend.Request r, String collection) {
        JsonObject item = new JsonObject();
        item.addProperty("id", r.state.newId());
        item.addProperty("ownerId", userId(r));
        item.addProperty("createdOn", Instant.now().toString());
        r.state.list(collection).add(item);
        return item;
    }

    private static Backend.Response list(Backend.Request r, String collection, String ownerField) {
        JsonArray items = new JsonArray();
        for (JsonElement e : r.state.list(collection)) {
            if (userId(r).equals(State.str(e.getAsJsonObject(), ownerField))) items.add(State.publicView(e.getAsJsonObject()));
        }
        return Backend.Response.ok(items);
    }

    private static Backend.Response remove(Backend.Request r, String collection, JsonObject item) {
        r.state.list(collection).remove(item);
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "Deleted");
        return Backend.Response.ok(answer);
    }

    /** Copies the body's fields onto the item, but for those the server keeps. */
    private static void copyFields(Backend.Request r, JsonObject item) {
        for (Map.Entry<String, JsonElement> field : r.json().entrySet()) {
            String key = field.getKey();
            if (!key.equalsIgnoreCase("id") && !key.equals("ownerId") && !key.equals("createdOn")) item.add(key, field.getValue());
        }
    }

    private static Backend.Response createGeofence(Backend.Request r) {
        JsonObject body = r.json();
        if (!body.has("region") || body.get("region").isJsonNull()) return Backend.Response.error(400, "A geofence needs a region");
        if (nameTaken(r, State.str(body, "name"), null)) return Backend.Response.error(400, DUPLICATE_NAME);
        JsonObject geofence = newOwned(r, "geofences");
        copyFields(r, geofence);
        return Backend.Response.ok(State.publicView(geofence));
    }

    private static Backend.Response updateGeofence(Backend.Request r, JsonObject geofence) {
        if (nameTaken(r, State.str(r.json(), "name"), geofence)) return Backend.Response.error(400, DUPLICATE_NAME);
        copyFields(r, geofence);
        return Backend.Response.ok(State.publicView(geofence));
    }

    /** Whether another of the user's geofences has this name. */
    private static boolean nameTaken(Backend.Request r, String name, JsonObject self) {
        for (JsonElement e : r.state.list("geofences")) {
            JsonObject other = e.getAsJsonObject();
            if (other != self && userId(r).equals(State.str(other, "ownerId")) && name != null
                    && name.equalsIgnoreCase(State.str(other, "name"))) return true;
        }
        return false;
    }

    private static Backend.Response unclaim(Backend.Request r, JsonObject mojio) {
        r.state.list("mojios").remove(mojio);
        String imei = State.str(mojio, "imei");
        if (imei != null) r.state.list("unclaimedImeis").add(imei);
        // its car no longer has a device: it shows unplugged and can be removed
        for (JsonElement v : r.state.list("vehicles")) {
            if (State.str(mojio, "id").equals(State.str(v.getAsJsonObject(), "mojioId"))) v.getAsJsonObject().remove("mojioId");
        }
        return Backend.Response.ok(State.publicView(mojio));
    }

    private static Backend.Response contacts(Backend.Request r) {
        return list(r, "sosContacts", "ownerId");
    }

    /** Saves the body onto the contact, or onto a new one when contact is null, if its phone number is valid. */
    private static Backend.Response saveContact(Backend.Request r, JsonObject contact) {
        String phone = State.str(r.json(), "PhoneNumber");
        String digits = phone == null ? "" : phone.replaceAll("[\\s()-]", "");
        if (!digits.matches("\\+?[0-9]*")) return Backend.Response.error(400, "Provided phonenumber format is invalid");
        if (digits.replace("+", "").length() < 10 || digits.length() > 16) {
            return Backend.Response.error(400, "Provided phonenumber length is invalid");
        }
        if (contact == null) contact = newOwned(r, "sosContacts");
        copyFields(r, contact);
        return Backend.Response.ok(State.publicView(contact));
    }

    /** The user's SOS message, made with the default text on first use. */
    private static JsonObject message(Backend.Request r) {
        JsonObject message = r.state.find("sosMessages", "ownerId", userId(r));
        if (message == null) {
            message = new JsonObject();
            message.addProperty("ownerId", userId(r));
            message.addProperty("DefaultMessage", "I need help. This is my vehicle's location:");
            message.addProperty("EnableCustomMessage", false);
            r.state.list("sosMessages").add(message);
        }
        return message;
    }

    private static Backend.Response saveMessage(Backend.Request r) {
        JsonObject message = message(r);
        copyFields(r, message);
        return Backend.Response.ok(message);
    }

    private static Backend.Response sendSos(Backend.Request r, JsonObject vehicle) {
        boolean verified = false;
        for (JsonElement e : State.array(r.user(), "phoneNumbers")) {
            verified |= e.getAsJsonObject().has("verified") && e.getAsJsonObject().get("verified").getAsBoolean();
        }
        if (!verified) return Backend.Response.error(400, "User does not have a verified phone number!");
        JsonObject message = message(r);
        boolean custom = message.has("EnableCustomMessage") && message.get("EnableCustomMessage").getAsBoolean();
        String text = custom ? State.str(message, "CustomMessage") : State.str(message, "DefaultMessage");
        JsonObject location = vehicle.has("location") ? vehicle.getAsJsonObject("location") : null;
        String where = location == null ? "unknown" : State.str(location, "lat") + "," + State.str(location, "lng");
        int sent = 0;
        for (JsonElement e : r.state.list("sosContacts")) {
            JsonObject contact = e.getAsJsonObject();
            if (!userId(r).equals(State.str(contact, "ownerId"))) continue;
            JsonObject entry = AuthRoutes.outboxEntry(r.user(), "sos", text + " " + where);
            entry.addProperty("to", State.str(contact, "PhoneNumber"));
            r.state.list("outbox").add(entry);
            sent++;
        }
        return sent == 0 ? Backend.Response.error(400, "No Contacts found") : Backend.Response.ok(new JsonObject());
    }

    private static Backend.Response createIncident(Backend.Request r) {
        JsonObject incident = new JsonObject();
        incident.addProperty("id", r.state.newId());
        incident.addProperty("userId", userId(r));
        incident.addProperty("incidentTimestamp", Instant.now().toString());
        incident.addProperty("isAborted", false);
        incident.add("phoneLocation", r.json());
        r.state.list("incidents").add(incident);
        return Backend.Response.ok(incident);
    }

    private static Backend.Response abortIncident(Backend.Request r) {
        JsonObject incident = r.state.byId("incidents", r.group(1));
        if (incident == null || !userId(r).equals(State.str(incident, "userId"))) return Backend.Response.error(404, "No such incident");
        if (incident.get("isAborted").getAsBoolean()) return Backend.Response.error(409, "Already aborted");
        incident.addProperty("isAborted", true);
        incident.addProperty("abortedTimestamp", Instant.now().toString());
        return Backend.Response.ok(incident);
    }
}
