// Stand-in for the connected-car backend: the routes of the trips timeline jobs (see Backend.java), on the API
// server without version ({api}/, the app's TimelineApi). A vehicle's timeline is made from its trips in the state:
// one TripCompleted entry a trip (origin, target, route, tags, purpose and notes, its speeding violations as trip
// activities at their place, the `actor`), and from its `timelineEvents` (entries as the app reads them, at their
// `published` time), newest first, paged by `to`/`from`/`top`; a tags filter keeps tagged trips alone; `lmt` answers
// the trips that ended or changed and the events published since. A trip in progress is the TripStarted entry, at its
// start place (`location`). Trip tags and details change the trips (their `lastModified`); a trip-summary export is
// e-mailed (an `outbox` entry `trip-summary-export`).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class TimelineRoutes {

    private static final String SEGMENT = "([^/]+)";

    private TimelineRoutes() {
    }

    static void register(Backend backend) {
        backend.secured("GET", "/api/timeline/assets/" + SEGMENT + "/entities", TimelineRoutes::entities);
        backend.secured("GET", "/api/trips/" + SEGMENT, r -> {
            JsonObject trip = ownedTrip(r, r.group(1));
            if (trip == null) return Backend.Response.error(404, "No such trip");
            JsonObject answer = State.publicView(trip);
            if (trip.has("duration")) answer.addProperty("duration", trip.get("duration").getAsLong() * 1000); // the state keeps seconds, the SDK's Trip milliseconds
            return Backend.Response.ok(answer);
        });
        backend.secured("GET", "/api/vehicles/" + SEGMENT + "/trips/" + SEGMENT + "/speedingviolations", r -> {
            JsonObject trip = ownedTrip(r, r.group(2));
            if (trip == null || !r.group(1).equals(State.str(trip, "vehicleId"))) return Backend.Response.error(404, "No such trip");
            return Backend.Response.ok(State.array(trip, "speedingViolations"));
        });
        backend.secured("POST", "/api/trips/" + SEGMENT + "/tags/" + SEGMENT, r -> tag(r, true));
        backend.secured("DELETE", "/api/trips/" + SEGMENT + "/tags/" + SEGMENT, r -> tag(r, false));
        backend.secured("PATCH", "/api/trips/" + SEGMENT + "/details", TimelineRoutes::details);
        backend.secured("POST", "/api/TripSummaries/exports", TimelineRoutes::export);
    }

    private static JsonObject ownedTrip(Backend.Request r, String tripId) {
        JsonObject trip = r.state.byId("trips", tripId);
        if (trip == null) return null;
        JsonObject vehicle = r.state.byId("vehicles", State.str(trip, "vehicleId"));
        return vehicle != null && State.str(r.user(), "id").equals(State.str(vehicle, "ownerId")) ? trip : null;
    }

    private static Instant time(String value) {
        return value == null || value.isEmpty() ? null : Instant.parse(value);
    }

    /** The repeated `tags` parameters of the query. */
    private static Set<String> tags(Backend.Request r) {
        Set<String> tags = new HashSet<>();
        if (r.rawQuery == null) return tags;
        for (String pair : r.rawQuery.split("&")) {
            if (pair.startsWith("tags=")) tags.add(URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8).toLowerCase());
        }
        return tags;
    }

    /** Whether the time lies outside the asked range: at or after `to`, or before `from`. */
    private static boolean outside(Instant at, Instant to, Instant from) {
        return to != null && !at.isBefore(to) || from != null && at.isBefore(from);
    }

    private static Backend.Response entities(Backend.Request r) {
        JsonObject vehicle = r.state.byId("vehicles", r.group(1));
        if (vehicle == null || !State.str(r.user(), "id").equals(State.str(vehicle, "ownerId"))) return Backend.Response.error(404, "No such vehicle");
        Instant to = time(r.query.get("to"));
        Instant from = time(r.query.get("from"));
        Instant since = time(r.query.get("lmt"));
        Set<String> tags = tags(r);
        int top = r.query.containsKey("top") ? Integer.parseInt(r.query.get("top")) : Integer.MAX_VALUE;
        List<JsonObject> entries = new ArrayList<>();
        JsonObject inProgress = null;
        for (JsonElement e : r.state.list("trips")) {
            JsonObject trip = e.getAsJsonObject();
            if (!r.group(1).equals(State.str(trip, "vehicleId"))) continue;
            if (!trip.has("completed") || !trip.get("completed").getAsBoolean()) {
                inProgress = item(trip, "TripStarted");
                inProgress.add("location", place(trip, "startLocation"));
                continue;
            }
            Instant end = Instant.parse(State.str(trip, "endTimestamp"));
            Instant changed = time(State.str(trip, "lastModified"));
            boolean changedSince = since != null && changed != null && changed.isAfter(since);
            if (outside(end, to, from) || since != null && !end.isAfter(since) && !changedSince) continue;
            if (!tags.isEmpty()) {
                boolean tagged = false;
                for (JsonElement tag : State.array(trip, "tags")) tagged |= tags.contains(tag.getAsString().toLowerCase());
                if (!tagged) continue;
            }
            entries.add(item(trip, "TripCompleted"));
        }
        for (JsonElement e : r.state.list("timelineEvents")) {
            JsonObject event = e.getAsJsonObject();
            if (!r.group(1).equals(State.str(event, "vehicleId")) || !tags.isEmpty()) continue;
            Instant published = Instant.parse(State.str(event, "published"));
            if (outside(published, to, from) || since != null && !published.isAfter(since)) continue;
            JsonObject item = event.deepCopy();
            item.addProperty("startTime", State.str(event, "published"));
            item.addProperty("startTimeAsLong", published.toEpochMilli());
            entries.add(item);
        }
        entries.sort((a, b) -> Long.compare(b.get("startTimeAsLong").getAsLong(), a.get("startTimeAsLong").getAsLong()));
        JsonArray data = new JsonArray();
        for (JsonObject entry : entries.subList(0, Math.min(top, entries.size()))) data.add(entry);
        JsonObject timeline = new JsonObject();
        timeline.add("data", data);
        JsonObject answer = new JsonObject();
        answer.add("entities", timeline);
        answer.add("inProgressTrip", inProgress);
        answer.addProperty("moreData", entries.size() > top);
        return Backend.Response.ok(answer);
    }

    private static JsonObject place(JsonObject trip, String field) {
        JsonObject location = trip.getAsJsonObject(field);
        if (location == null) return null;
        JsonObject place = new JsonObject();
        JsonObject address = location.getAsJsonObject("address");
        place.addProperty("name", address == null ? null : State.str(address, "formattedAddress"));
        place.add("latitude", location.get("lat"));
        place.add("longitude", location.get("lng"));
        return place;
    }

    /** A trip as a timeline entry; its speeding violations are its activities. */
    private static JsonObject item(JsonObject trip, String type) {
        String id = State.str(trip, "id");
        String end = State.str(trip, "endTimestamp");
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        long seconds = trip.has("duration") ? trip.get("duration").getAsLong() : 0;
        result.addProperty("duration", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        result.addProperty("polyline", State.str(trip, "polyline"));
        result.add("tags", trip.has("tags") ? trip.get("tags").deepCopy() : new JsonArray());
        result.addProperty("purpose", State.str(trip, "purpose"));
        result.addProperty("notes", State.str(trip, "notes"));
        JsonArray activities = new JsonArray();
        int n = 0;
        for (JsonElement e : State.array(trip, "speedingViolations")) {
            JsonObject violation = e.getAsJsonObject();
            JsonObject activity = new JsonObject();
            activity.addProperty("id", id + "-speed-" + n++);
            activity.addProperty("timelineType", "ExceededSpeedLimit");
            // the app reads the name as the limit exceeded ("<n> km/h"), converted to the user's unit
            JsonObject limit = violation.getAsJsonObject("speedLimit");
            if (limit != null) activity.addProperty("name", "Speed limit " + Math.round(limit.get("baseValue").getAsDouble()) + " km/h exceeded");
            activity.addProperty("published", State.str(violation, "startTimestamp"));
            activity.addProperty("startTime", State.str(violation, "startTimestamp"));
            activity.addProperty("vehicleId", State.str(trip, "vehicleId"));
            activity.add("actor", place(violation, "endLocation"));
            activities.add(activity);
        }
        result.add("tripActivities", activities);
        JsonObject item = new JsonObject();
        item.addProperty("id", "tl-" + id);
        item.addProperty("timelineType", type);
        // the entry starts when its event happens: a completed trip's at the trip's end (the app counts its start back by the duration)
        String time = end != null ? end : State.str(trip, "startTimestamp");
        item.addProperty("published", time);
        item.addProperty("startTime", time);
        item.addProperty("startTimeAsLong", Instant.parse(time).toEpochMilli());
        item.addProperty("vehicleId", State.str(trip, "vehicleId"));
        item.add("origin", place(trip, "startLocation"));
        item.add("target", place(trip, "endLocation"));
        item.add("result", result);
        item.add("driverScore", trip.get("driverScore"));
        return item;
    }

    /** Adds or removes a tag (kept in lower case); answers the trip's tags. */
    private static Backend.Response tag(Backend.Request r, boolean add) {
        JsonObject trip = ownedTrip(r, r.group(1));
        if (trip == null) return Backend.Response.error(404, "No such trip");
        String tag = r.group(2).toLowerCase();
        JsonArray tags = new JsonArray();
        for (JsonElement e : State.array(trip, "tags")) if (!e.getAsString().equalsIgnoreCase(tag)) tags.add(e);
        if (add) tags.add(tag);
        trip.add("tags", tags);
        trip.addProperty("lastModified", Instant.now().toString());
        return Backend.Response.ok(tags);
    }

    private static Backend.Response details(Backend.Request r) {
        JsonObject trip = ownedTrip(r, r.group(1));
        if (trip == null) return Backend.Response.error(404, "No such trip");
        JsonObject body = r.json();
        trip.addProperty("purpose", State.str(body, "purpose"));
        trip.addProperty("notes", State.str(body, "notes"));
        trip.addProperty("lastModified", Instant.now().toString());
        return Backend.Response.ok(body);
    }

    /** E-mails a summary of the chosen vehicles' trips that end in the range and carry one of the tags (any, if none). */
    private static Backend.Response export(Backend.Request r) {
        JsonObject user = r.user();
        JsonObject export = r.json();
        JsonArray emails = State.array(user, "emails");
        if (emails.size() == 0) return Backend.Response.error(400, "No e-mail address to send the export to");
        Set<String> tags = new HashSet<>();
        for (JsonElement tag : State.array(export, "tags")) tags.add(tag.getAsString().toLowerCase());
        Instant start = Instant.parse(State.str(export, "startDate"));
        Instant end = Instant.parse(State.str(export, "endDate"));
        StringBuilder table = new StringBuilder("trip,vehicle,start,end,duration,tags,purpose,notes\n");
        for (JsonElement id : State.array(export, "vehicles")) {
            for (JsonElement e : r.state.list("trips")) {
                JsonObject trip = e.getAsJsonObject();
                if (!id.getAsString().equals(State.str(trip, "vehicleId")) || ownedTrip(r, State.str(trip, "id")) == null) continue;
                Instant ended = time(State.str(trip, "endTimestamp"));
                boolean tagged = tags.isEmpty();
                for (JsonElement tag : State.array(trip, "tags")) tagged |= tags.contains(tag.getAsString().toLowerCase());
                if (ended == null || ended.isBefore(start) || ended.isAfter(end) || !tagged) continue;
                table.append(String.join(",", State.str(trip, "id"), id.getAsString(), State.str(trip, "startTimestamp"),
                        State.str(trip, "endTimestamp"), Duration.between(time(State.str(trip, "startTimestamp")), ended).toString(),
                        State.array(trip, "tags").toString().replace(',', ' '), String.valueOf(State.str(trip, "purpose")),
                        String.valueOf(State.str(trip, "notes")))).append('\n');
            }
        }
        JsonObject mail = AuthRoutes.outboxEntry(user, "trip-summary-export", table.toString());
        mail.addProperty("to", State.str(emails.get(0).getAsJsonObject(), "address"));
        mail.addProperty("format", State.str(export, "format"));
        r.state.list("outbox").add(mail);
        JsonObject answer = new JsonObject();
        answer.addProperty("Message", "Sent to " + State.str(mail, "to"));
        return Backend.Response.ok(answer);
    }
}
