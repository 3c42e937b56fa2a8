// Stand-in for the connected-car backend: the routes of the home jobs (see Backend.java). On the API server
// (/api/v2): the signed-in user's geofences and the encoded route of a vehicle's trip. On the device server (the
// API URL without version, as the app's BootstrapApi names it): this phone registered as a terminal for device
// configuration, kept in the state's "terminals" with its owner. On the smart-fuel API (/api): a car's smart-fuel alert
// sent at once, as a push message in the outbox.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;

final class HomeRoutes {

    private static final String SEGMENT = "([^/]+)";

    private HomeRoutes() {
    }

    static void register(Backend backend) {
        backend.secured("GET", "/api/v2/geofences", HomeRoutes::geofences);
        backend.secured("GET", "/api/v2/vehicles/" + SEGMENT + "/trips/" + SEGMENT + "/polyline", HomeRoutes::tripPolyline);
        backend.secured("GET", "/api/Bootstrap/terminals/" + SEGMENT, HomeRoutes::getTerminal);
        backend.secured("POST", "/api/Bootstrap/terminals", HomeRoutes::registerTerminal);
        backend.secured("PUT", "/api/Bootstrap/terminals/" + SEGMENT, HomeRoutes::updateTerminal);
        backend.secured("DELETE", "/Bootstrap/terminals/" + SEGMENT, HomeRoutes::deleteTerminal);
        backend.secured("POST", "/api/vehicles/" + SEGMENT + "/intelligentfuelNotification", HomeRoutes::smartFuelNotification);
    }

    private static String userId(Backend.Request r) {
        return State.str(r.user(), "id");
    }

    private static Backend.Response geofences(Backend.Request r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : r.state.list("geofences")) {
            JsonObject geofence = e.getAsJsonObject();
            if (userId(r).equals(State.str(geofence, "ownerId"))) data.add(State.publicView(geofence));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return Backend.Response.ok(answer);
    }

    private static Backend.Response tripPolyline(Backend.Request r) {
        JsonObject vehicle = r.state.byId("vehicles", r.group(1));
        if (vehicle == null || !userId(r).equals(State.str(vehicle, "ownerId"))) return Backend.Response.error(404, "No such vehicle");
        JsonObject trip = r.state.byId("trips", r.group(2));
        if (trip == null || !r.group(1).equals(State.str(trip, "vehicleId"))) return Backend.Response.error(404, "No such trip");
        JsonObject answer = new JsonObject();
        answer.addProperty("polyline", State.str(trip, "polyline"));
        return Backend.Response.ok(answer);
    }

    /** Sends the car's smart-fuel alert now: a push to its owner, kept in the outbox as the message the push service delivers. */
    private static Backend.Response smartFuelNotification(Backend.Request r) {
        JsonObject vehicle = r.state.byId("vehicles", r.group(1));
        if (vehicle == null || !userId(r).equals(State.str(vehicle, "ownerId"))) return Backend.Response.error(404, "No such vehicle");
        if (!String.valueOf(r.query.get("mojioId")).equals(State.str(vehicle, "mojioId"))) return Backend.Response.error(400, "No such device in the vehicle");
        String name = State.str(vehicle, "name");
        String fuel = vehicle.has("fuelLevel") ? State.str(vehicle.getAsJsonObject("fuelLevel"), "value") : null;
        JsonObject data = new JsonObject();
        data.addProperty("observer", "activities-all");
        data.addProperty("entity", String.format("{\"id\": \"%s\", \"type\": \"Announce\", \"published\": \"%s\", \"actor\": {\"id\": \"%s\"}, "
                + "\"object\": {\"id\": \"%4$s-fuel\", \"type\": \"FUEL_LEVEL_SMART\"}, \"target\": {\"id\": \"%4$s\", \"type\": \"Vehicle\", \"name\": %5$s}, "
                + "\"nameMap\": {\"en\": %6$s}, \"summaryMap\": {\"en\": \"%7$s%% fuel left\"}}", r.state.newId(), java.time.Instant.now(), userId(r),
                r.group(1), Backend.GSON.toJson(name), Backend.GSON.toJson("Time to fill up " + name), fuel));
        JsonObject push = new JsonObject();
        push.add("data", data);
        r.state.list("outbox").add(AuthRoutes.outboxEntry(r.user(), "push", push.toString()));
        return new Backend.Response(200, null);
    }

    private static JsonObject ownedTerminal(Backend.Request r) {
        JsonObject terminal = r.state.find("terminals", "terminalUUID", r.group(1));
        return terminal != null && userId(r).equals(State.str(terminal, "ownerId")) ? terminal : null;
    }

    private static Backend.Response getTerminal(Backend.Request r) {
        JsonObject terminal = ownedTerminal(r);
        if (terminal == null) terminal = r.state.find("terminals", "terminalToken", r.group(1));
        if (terminal == null || !userId(r).equals(State.str(terminal, "ownerId"))) return Backend.Response.error(404, "No such terminal");
        return Backend.Response.ok(State.publicView(terminal));
    }

    private static Backend.Response registerTerminal(Backend.Request r) {
        JsonObject terminal = new JsonObject();
        for (Map.Entry<String, JsonElement> field : r.json().entrySet()) terminal.add(field.getKey(), field.getValue());
        terminal.addProperty("terminalUUID", r.state.newId());
        terminal.addProperty("ownerId", userId(r));
        r.state.list("terminals").add(terminal);
        return Backend.Response.ok(State.publicView(terminal));
    }

    private static Backend.Response updateTerminal(Backend.Request r) {
        JsonObject terminal = ownedTerminal(r);
        if (terminal == null) return Backend.Response.error(404, "No such terminal");
        for (Map.Entry<String, JsonElement> field : r.json().entrySet()) {
            if (!field.getKey().equals("terminalUUID") && !field.getKey().equals("ownerId")) terminal.add(field.getKey(), field.getValue());
        }
        return Backend.Response.ok(State.publicView(terminal));
    }

    private static Backend.Response deleteTerminal(Backend.Request r) {
        JsonObject terminal = ownedTerminal(r);
        if (terminal == null) return Backend.Response.error(404, "No such terminal");
        r.state.list("terminals").remove(terminal);
        return new Backend.Response(204, null);
    }
}
