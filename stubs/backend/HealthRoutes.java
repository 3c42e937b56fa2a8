// Stand-in for the connected-car backend: the routes of the vehicle health and alert jobs (see Backend.java). On the
// API server (/api/v2, and /api for the SF API, which extends it): one vehicle or device, its trips, the vehicle's
// own VIN details with recalls, vehicle statistics, battery aggregates (a day's, dated daysAgo from today) filtered
// by the request's since/before, a diagnostic code marked ignored or not, the device's Wi-Fi hotspot changed (a
// password of 8 to 64 characters); the service schedule of a vehicle whose intervals count as completed once every
// item of the interval is recorded done, recording done items, the completed services; and a vehicle's alert
// settings, kept per vehicle. Every answer is computed from the state ("trips", "vehicleStatistics", "aggregates",
// "serviceSchedules", "completedServices", "notificationSettings") and the request.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class HealthRoutes {

    private static final String SEGMENT = "([^/]+)";

    private HealthRoutes() {
    }

    static void register(Backend backend) {
        for (String api : new String[] {"/api/v2/", "/api/"}) {
            backend.secured("GET", api + "vehicles/" + SEGMENT, r -> vehicle(r, () -> Backend.Response.ok(State.publicView(ownedVehicle(r)))));
        }
        backend.secured("GET", "/api/v2/mojios/" + SEGMENT, HealthRoutes::mojio);
        backend.secured("PUT", "/api/v2/mojios/" + SEGMENT + "/wifiradio", HealthRoutes::updateWifi);
        backend.secured("GET", "/api/v2/vehicles/" + SEGMENT + "/vin", r -> vehicle(r, () -> ok(ownedVehicle(r).get("vinDetails"))));
        backend.secured("GET", "/api/v2/vehicles/" + SEGMENT + "/trips", r -> vehicle(r, () -> trips(r)));
        backend.secured("GET", "/api/v2/vehicles/" + SEGMENT + "/statistics", r -> vehicle(r, () -> ok(perVehicle(r, "vehicleStatistics"))));
        backend.secured("GET", "/api/v2/vehicles/" + SEGMENT + "/aggregates/" + SEGMENT, r -> vehicle(r, () -> aggregates(r)));
        backend.secured("PUT", "/api/v2/vehicles/" + SEGMENT + "/diagnosticcodes/" + SEGMENT, r -> vehicle(r, () -> updateDtc(r)));
        backend.secured("GET", "/api/vehicles/" + SEGMENT + "/ServiceSchedules", r -> vehicle(r, () -> serviceSchedule(r)));
        backend.secured("POST", "/api/vehicles/" + SEGMENT + "/ServiceSchedules", r -> vehicle(r, () -> completeServices(r)));
        backend.secured("GET", "/api/Vehicles/" + SEGMENT + "/maintenance/completed", r -> vehicle(r, () -> completedServices(r)));
        backend.secured("GET", "/api/timeline/assets/" + SEGMENT + "/notificationsettings", r -> vehicle(r, () -> ok(alertSettings(r))));
        backend.secured("PUT", "/api/timeline/assets/" + SEGMENT + "/notificationsettings", r -> vehicle(r, () -> updateAlertSettings(r)));
    }

    private static Backend.Response ok(JsonElement body) {
        return body == null ? Backend.Response.error(404, "Not found") : Backend.Response.ok(body);
    }

    private static JsonObject ownedVehicle(Backend.Request r) {
        JsonObject vehicle = r.state.byId("vehicles", r.group(1));
        return vehicle != null && State.str(r.user(), "id").equals(State.str(vehicle, "ownerId")) ? vehicle : null;
    }

    private static Backend.Response vehicle(Backend.Request r, java.util.function.Supplier<Backend.Response> then) {
        return ownedVehicle(r) == null ? Backend.Response.error(404, "No such vehicle") : then.get();
    }

    /** The entry of the named collection that belongs to the request's vehicle. */
    private static JsonObject perVehicle(Backend.Request r, String collection) {
        JsonObject o = r.state.find(collection, "vehicleId", r.group(1));
        return o == null ? null : State.publicView(o);
    }

    private static JsonObject ownedMojio(Backend.Request r) {
        JsonObject mojio = r.state.byId("mojios", r.group(1));
        return mojio != null && State.str(r.user(), "id").equals(State.str(mojio, "ownerId")) ? mojio : null;
    }

    private static Backend.Response mojio(Backend.Request r) {
        JsonObject mojio = ownedMojio(r);
        return mojio == null ? Backend.Response.error(404, "No such device") : Backend.Response.ok(State.publicView(mojio));
    }

    private static Backend.Response updateWifi(Backend.Request r) {
        JsonObject mojio = ownedMojio(r);
        if (mojio == null) return Backend.Response.error(404, "No such device");
        String password = State.str(r.json(), "password");
        if (password != null && (password.length() < 8 || password.length() > 64)) {
            // The API's model-state refusal, whose message the app maps to its own.
            JsonObject modelState = new JsonObject();
            JsonArray messages = new JsonArray();
            messages.add("The field Password must be a string with a minimum length of 8 and a maximum length of 64.");
            modelState.add("Password", messages);
            Backend.Response refusal = Backend.Response.error(400, "The request is invalid.");
            refusal.body.getAsJsonObject().add("modelState", modelState);
            return refusal;
        }
        JsonObject wifi = mojio.has("wifiRadio") ? mojio.getAsJsonObject("wifiRadio") : new JsonObject();
        for (Map.Entry<String, JsonElement> field : r.json().entrySet()) {
            if (!field.getValue().isJsonNull()) wifi.add(field.getKey(), field.getValue());
        }
        mojio.add("wifiRadio", wifi);
        JsonObject answer = new JsonObject();
        answer.addProperty("transactionId", r.state.newId());
        return Backend.Response.ok(answer);
    }

    private static Backend.Response aggregates(Backend.Request r) {
        long since = Long.parseLong(r.query.getOrDefault("since", "0"));
        long before = Long.parseLong(r.query.getOrDefault("before", String.valueOf(Long.MAX_VALUE)));
        JsonArray data = new JsonArray();
        for (JsonElement e : r.state.list("aggregates")) {
            JsonObject a = e.getAsJsonObject();
            if (!r.group(1).equals(State.str(a, "vehicleId")) || !r.group(2).equalsIgnoreCase(State.str(a, "type"))) continue;
            JsonObject aggregate = State.publicView(a);
            if (a.has("daysAgo")) { // a day's aggregate dated from today (UTC)
                long day = 86_400_000L, date = (System.currentTimeMillis() / day - a.get("daysAgo").getAsLong()) * day;
                aggregate.addProperty("date", date);
                aggregate.addProperty("endDate", date + day);
            }
            long date = aggregate.get("date").getAsLong();
            if (date >= since && date <= before) data.add(aggregate);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return Backend.Response.ok(answer);
    }

    /** The vehicle's trips, sorted by the query's orderBy ("EndTimestamp DESC") and cut to its top. */
    private static Backend.Response trips(Backend.Request r) {
        List<JsonObject> trips = new ArrayList<>();
        for (JsonElement e : r.state.list("trips")) {
            if (r.group(1).equals(State.str(e.getAsJsonObject(), "vehicleId"))) trips.add(State.publicView(e.getAsJsonObject()));
        }
        String[] order = r.query.getOrDefault("orderBy", "").trim().split("\\s+");
        if (!order[0].isEmpty()) {
            String field = Character.toLowerCase(order[0].charAt(0)) + order[0].substring(1);
            Comparator<JsonObject> byField = Comparator.comparing(o -> String.valueOf(State.str(o, field)));
            trips.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? byField.reversed() : byField);
        }
        int top = Integer.parseInt(r.query.getOrDefault("top", String.valueOf(trips.size())));
        JsonArray data = new JsonArray();
        trips.subList(0, Math.min(top, trips.size())).forEach(data::add);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return Backend.Response.ok(answer);
    }

    private static Backend.Response updateDtc(Backend.Request r) {
        for (JsonElement e : State.array(ownedVehicle(r), "diagnosticCodes")) {
            JsonObject code = e.getAsJsonObject();
            if (r.group(2).equals(State.str(code, "code"))) {
                code.add("ignored", r.json().get("ignored"));
                return Backend.Response.ok(code);
            }
        }
        return Backend.Response.error(404, "No such diagnostic code");
    }

    private static boolean isCompleted(Backend.Request r, int distanceKey, String itemId) {
        for (JsonElement e : r.state.list("completedServices")) {
            JsonObject done = e.getAsJsonObject();
            if (r.group(1).equals(State.str(done, "vehicleId")) && done.get("distanceKey").getAsInt() == distanceKey
                    && itemId.equals(State.str(done, "itemId"))) return true;
        }
        return false;
    }

    private static Backend.Response serviceSchedule(Backend.Request r) {
        JsonObject schedule = perVehicle(r, "serviceSchedules");
        if (schedule == null) return Backend.Response.error(404, "No service schedule");
        for (JsonElement e : State.array(schedule, "serviceIntervals")) {
            JsonObject interval = e.getAsJsonObject();
            boolean completed = true;
            for (JsonElement item : State.array(interval, "serviceItems")) {
                completed &= isCompleted(r, interval.get("distanceKey").getAsInt(), item.getAsString());
            }
            interval.addProperty("completed", completed);
        }
        return Backend.Response.ok(schedule);
    }

    private static Backend.Response completeServices(Backend.Request r) {
        JsonObject body = r.json();
        for (JsonElement e : State.array(body, "completedItems")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject odometer = new JsonObject();
            odometer.add("value", item.get("odometerValue"));
            odometer.add("baseValue", item.get("odometerValue"));
            odometer.add("distanceUnit", item.get("odometerUnit"));
            JsonObject done = new JsonObject();
            done.addProperty("id", r.state.newId());
            done.addProperty("vehicleId", r.group(1));
            done.add("distanceKey", body.get("distanceKey"));
            done.add("itemId", item.get("itemId"));
            done.add("state", item.get("state"));
            done.add("completedDate", item.get("dateCompleted"));
            done.add("completedOdometer", odometer);
            r.state.list("completedServices").add(done);
        }
        return Backend.Response.ok(new JsonObject());
    }

    private static Backend.Response completedServices(Backend.Request r) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : r.state.list("completedServices")) {
            if (r.group(1).equals(State.str(e.getAsJsonObject(), "vehicleId"))) answer.add(e);
        }
        return Backend.Response.ok(answer);
    }

    private static JsonObject alertSettings(Backend.Request r) {
        JsonObject all = r.state.object("notificationSettings");
        if (!all.has(r.group(1))) all.add(r.group(1), new JsonObject());
        return all.getAsJsonObject(r.group(1));
    }

    private static Backend.Response updateAlertSettings(Backend.Request r) {
        JsonObject settings = alertSettings(r);
        for (Map.Entry<String, JsonElement> field : r.json().entrySet()) settings.add(field.getKey(), field.getValue());
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "Notification settings updated");
        return Backend.Response.ok(answer);
    }
}
