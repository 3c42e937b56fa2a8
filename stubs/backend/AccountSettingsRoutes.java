// Stand-in for the connected-car backend: the routes of the account settings jobs (see Backend.java): e-mail
// change, trip history export by e-mail, account deletion on the API server (/api/v2) and the privacy centre
// (do-not-sell status, data access and deletion requests) on the identity server (/identity). What the server
// would have e-mailed goes to the state's outbox. It also stands in for the brand's web site (reached through the
// phone's HTTP proxy): the privacy centre's markdown pages, from site.json beside it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashSet;
import java.util.Set;

final class AccountSettingsRoutes {

    private static final String SEGMENT = "([^/]+)";
    private static final double MILES_PER_KILOMETER = 0.621371;

    private AccountSettingsRoutes() {
    }

    static void register(Backend backend) {
        backend.secured("PUT", "/api/v2/users/" + SEGMENT + "/email", r -> own(r, () -> updateEmail(r)));
        backend.secured("DELETE", "/api/v2/users/" + SEGMENT, r -> own(r, () -> deleteAccount(r)));
        backend.secured("POST", "/api/v2/trips/export", AccountSettingsRoutes::exportTrips);
        backend.secured("GET", "/accounts/v2/users/" + SEGMENT + "/privacy", r -> own(r, () -> Backend.Response.ok(privacy(r.user()))));
        backend.secured("POST", "/accounts/v2/users/" + SEGMENT + "/privacy", r -> own(r, () -> privacyRequest(r)));
        backend.open("GET", "/privacy-center/[\\w-]+\\.md", AccountSettingsRoutes::sitePage);
    }

    /** A page of the brand's web site, by its path; 404 for a page (or a language) the site has not. */
    private static Backend.Response sitePage(Backend.Request r) {
        try (java.io.Reader in = new java.io.InputStreamReader(Backend.class.getResourceAsStream("site.json"), StandardCharsets.UTF_8)) {
            JsonElement page = com.google.gson.JsonParser.parseReader(in).getAsJsonObject().get(r.path.substring(1));
            if (page == null) return Backend.Response.error(404, "No page " + r.path);
            return Backend.Response.bytes(page.getAsString().getBytes(StandardCharsets.UTF_8), "text/markdown; charset=utf-8");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Backend.Response own(Backend.Request r, java.util.function.Supplier<Backend.Response> route) {
        if (!AccountRoutes.segment(r, 1).equals(State.str(r.user(), "id"))) return Backend.Response.error(403, "Not your account");
        return route.get();
    }

    /** The new address becomes the user's only one, unverified; another account's address is refused. */
    private static Backend.Response updateEmail(Backend.Request r) {
        String address = State.str(r.json(), "email");
        if (address == null || !address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Backend.Response.error(400, "Invalid e-mail address");
        JsonObject other = r.state.userByLogin(address);
        if (other != null && other != r.user()) return Backend.Response.error(409, "This e-mail address is in use");
        JsonObject email = new JsonObject();
        email.addProperty("address", address);
        email.addProperty("verified", address.equalsIgnoreCase(State.str(r.user(), "userName")));
        JsonArray emails = new JsonArray();
        emails.add(email);
        r.user().add("emails", emails);
        return Backend.Response.ok(email);
    }

    /** Removes the user with the vehicles and devices they own and ends their sessions. */
    private static Backend.Response deleteAccount(Backend.Request r) {
        JsonObject user = r.user();
        String userId = State.str(user, "id");
        for (String collection : new String[]{"vehicles", "mojios"}) {
            JsonArray items = r.state.list(collection);
            for (int i = items.size() - 1; i >= 0; i--) {
                if (userId.equals(State.str(items.get(i).getAsJsonObject(), "ownerId"))) items.remove(i);
            }
        }
        r.state.list("users").remove(user);
        r.state.revokeTokens(userId);
        return new Backend.Response(200, null);
    }

    /** E-mails the trips of the chosen vehicles (the user's own) that start in the range, as a table in the format. */
    private static Backend.Response exportTrips(Backend.Request r) {
        JsonObject user = r.user();
        JsonObject export = r.json();
        String address = State.str(State.array(user, "emails").size() > 0 ? State.array(user, "emails").get(0).getAsJsonObject() : null, "address");
        if (address == null) return Backend.Response.error(400, "No e-mail address to send the export to");
        Set<String> vehicles = new HashSet<>();
        for (JsonElement id : State.array(export, "Vehicles")) {
            JsonObject vehicle = r.state.byId("vehicles", id.getAsString());
            if (vehicle == null || !State.str(user, "id").equals(State.str(vehicle, "ownerId"))) {
                return Backend.Response.error(403, "Not your vehicle: " + id.getAsString());
            }
            vehicles.add(id.getAsString());
        }
        Instant start = Instant.parse(State.str(export, "StartDate"));
        Instant end = Instant.parse(State.str(export, "EndDate"));
        boolean metric = export.has("Metric") && export.get("Metric").getAsBoolean();
        String format = String.valueOf(State.str(export, "Format"));
        if (!format.equals("csv") && !format.equals("pdf")) return Backend.Response.error(400, "Unknown format " + format);
        StringBuilder table = new StringBuilder("vehicle,start,end,distance (" + (metric ? "km" : "mi") + "),duration (s),from,to\n");
        int count = 0;
        for (JsonElement e : r.state.list("trips")) {
            JsonObject trip = e.getAsJsonObject();
            Instant started = Instant.parse(State.str(trip, "startTimestamp"));
            if (!vehicles.contains(State.str(trip, "vehicleId")) || started.isBefore(start) || started.isAfter(end)) continue;
            double kilometers = trip.getAsJsonObject("distance").get("baseValue").getAsDouble();
            table.append(String.join(",", State.str(trip, "vehicleId"), State.str(trip, "startTimestamp"),
                    State.str(trip, "endTimestamp"), String.format(java.util.Locale.US, "%.1f", metric ? kilometers : kilometers * MILES_PER_KILOMETER),
                    State.str(trip, "duration"), place(trip, "startLocation"), place(trip, "endLocation"))).append('\n');
            count++;
        }
        JsonObject mail = AuthRoutes.outboxEntry(user, "trip-export", table.toString());
        mail.addProperty("to", address);
        mail.addProperty("format", format);
        r.state.list("outbox").add(mail);
        JsonObject answer = new JsonObject();
        answer.addProperty("message", count + " trips sent to " + address);
        return Backend.Response.ok(answer);
    }

    private static String place(JsonObject trip, String field) {
        JsonObject location = trip.getAsJsonObject(field);
        JsonObject address = location == null ? null : location.getAsJsonObject("address");
        return "\"" + String.valueOf(State.str(address, "formattedAddress")).replace("\"", "'") + "\"";
    }

    /** The user's privacy settings; information is shared until the user says otherwise. */
    private static JsonObject privacy(JsonObject user) {
        if (!user.has("privacy")) {
            JsonObject privacy = new JsonObject();
            privacy.addProperty("doNotShare", false);
            privacy.addProperty("crashAnalyticsOptOut", false);
            user.add("privacy", privacy);
        }
        return user.getAsJsonObject("privacy");
    }

    /** Sets the do-not-sell status, or files a data report ("Report") or deletion ("Delete") request. */
    private static Backend.Response privacyRequest(Backend.Request r) {
        JsonObject body = r.json();
        if (body.has("doNotShare")) {
            privacy(r.user()).add("doNotShare", body.get("doNotShare"));
        } else {
            String kind = State.str(body, "privacyRequest");
            if (!"Report".equals(kind) && !"Delete".equals(kind)) return Backend.Response.error(400, "Unknown privacy request");
            JsonObject request = AuthRoutes.outboxEntry(r.user(), "privacy-request", kind);
            request.addProperty("filedOn", Instant.now().toString());
            r.state.list("outbox").add(request);
        }
        return new Backend.Response(200, null);
    }
}
