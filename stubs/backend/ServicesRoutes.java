// Stand-in for the connected-car backend: the routes of the services tab (see Backend.java). On the service-link
// server: the user's roadside assistance enrolment (each of their devices enrolled or not, kept in the state's
// "roadsideEnrollments") and repair shops within a radius of a point, nearest to the user first, with their
// details, from the state's "repairShops". On the SF API (/api): the service locations near a point for one of the
// user's vehicles (the same shops, as the repair-estimate service lists them) and the descriptions and repair
// estimates of diagnostic codes from the state's "dtcCatalog" (an estimate is parts plus labour hours at the
// nearest shop's labour rate).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ServicesRoutes {

    private static final String SEGMENT = "([^/]+)";
    /** Radius (km) of the repair-estimate service's search for service locations. */
    private static final double SERVICE_LOCATION_RADIUS_KM = 25;

    private ServicesRoutes() {
    }

    static void register(Backend backend) {
        backend.secured("GET", "(?:/servicelink)?/Roadside/enrollment", ServicesRoutes::enrollmentStatus);
        backend.secured("PUT", "(?:/servicelink)?/Roadside/enrollment", ServicesRoutes::enroll);
        backend.secured("DELETE", "(?:/servicelink)?/Roadside/enrollment/" + SEGMENT, ServicesRoutes::unenroll);
        backend.secured("GET", "(?:/servicelink)?/Repairs/shops", ServicesRoutes::shops);
        backend.secured("GET", "(?:/servicelink)?/Repairs/shops/" + SEGMENT, ServicesRoutes::shopDetails);
        backend.secured("GET", "/api/Repairs/servicelocations", ServicesRoutes::serviceLocations);
        backend.secured("GET", "/api/Repairs/dtcsdetails", ServicesRoutes::dtcDetails);
    }

    private static List<String> deviceIds(Backend.Request r) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : r.state.list("mojios")) {
            if (State.str(r.user(), "id").equals(State.str(e.getAsJsonObject(), "ownerId"))) {
                ids.add(State.str(e.getAsJsonObject(), "id"));
            }
        }
        return ids;
    }

    private static Backend.Response enrollmentStatus(Backend.Request r) {
        JsonObject enrolled = r.state.object("roadsideEnrollments");
        JsonObject answer = new JsonObject();
        answer.addProperty("enrolled", deviceIds(r).stream().anyMatch(enrolled::has));
        return Backend.Response.ok(answer);
    }

    private static Backend.Response enroll(Backend.Request r) {
        List<String> devices = deviceIds(r);
        if (devices.isEmpty()) return Backend.Response.error(400, "No device to enrol");
        devices.forEach(id -> r.state.object("roadsideEnrollments").addProperty(id, State.str(r.user(), "id")));
        return enrollmentStatus(r);
    }

    private static Backend.Response unenroll(Backend.Request r) {
        if (!deviceIds(r).contains(r.group(1))) return Backend.Response.error(404, "No such device");
        r.state.object("roadsideEnrollments").remove(r.group(1));
        return enrollmentStatus(r);
    }

    private static double number(Backend.Request r, String name, double fallback) {
        String value = r.query.get(name);
        return value == null || value.isEmpty() ? fallback : Double.parseDouble(value);
    }

    private static double lat(JsonObject shop) {
        return shop.get("latitude").getAsDouble();
    }

    private static double lng(JsonObject shop) {
        return shop.get("longitude").getAsDouble();
    }

    /** The shops within the radius of the point, nearest to the user first, each with its distance from the user. */
    private static List<JsonObject> shopsNear(Backend.Request r, double lat, double lng, double radius) {
        double userLat = number(r, "userLatitude", lat);
        double userLng = number(r, "userLongitude", lng);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : r.state.list("repairShops")) {
            JsonObject shop = e.getAsJsonObject();
            if (TiresRoutes.kilometers(lat, lng, lat(shop), lng(shop)) > radius) continue;
            JsonObject copy = shop.deepCopy();
            copy.addProperty("distanceKilometers",
                    Math.round(TiresRoutes.kilometers(userLat, userLng, lat(shop), lng(shop)) * 100) / 100.0);
            found.add(copy);
        }
        found.sort(Comparator.comparingDouble(s -> s.get("distanceKilometers").getAsDouble()));
        return found;
    }

    private static Backend.Response shops(Backend.Request r) {
        double lat = number(r, "latitude", Double.NaN);
        double lng = number(r, "longitude", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) return Backend.Response.error(400, "latitude and longitude are required");
        JsonArray group = new JsonArray();
        for (JsonObject shop : shopsNear(r, lat, lng, number(r, "radiusKilometers", 10))) {
            JsonObject listed = new JsonObject();
            for (String key : new String[]{"id", "name", "latitude", "longitude", "distanceKilometers", "address",
                    "averageRating", "ratingCount"}) {
                listed.add(key, shop.get(key));
            }
            group.add(listed);
        }
        JsonArray answer = new JsonArray();
        answer.add(group);
        return Backend.Response.ok(answer);
    }

    private static Backend.Response shopDetails(Backend.Request r) {
        JsonObject shop = r.state.byId("repairShops", r.group(1));
        if (shop == null) return Backend.Response.error(404, "No such repair shop");
        JsonObject details = new JsonObject();
        for (String key : new String[]{"id", "amenities", "pictureUrls", "backgroundUrl", "openingHours", "phone"}) {
            details.add(key, shop.get(key));
        }
        return Backend.Response.ok(details);
    }

    /** The user's vehicle with this VIN (set or detected), or null. */
    private static JsonObject vehicleByVin(Backend.Request r) {
        String vin = r.query.get("vin");
        for (JsonElement e : r.state.list("vehicles")) {
            JsonObject vehicle = e.getAsJsonObject();
            if (State.str(r.user(), "id").equals(State.str(vehicle, "ownerId")) && vin != null
                    && (vin.equals(State.str(vehicle, "vin")) || vin.equals(State.str(vehicle, "detectedVIN")))) {
                return vehicle;
            }
        }
        return null;
    }

    private static JsonObject data(JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.add("data", items);
        return answer;
    }

    private static Backend.Response serviceLocations(Backend.Request r) {
        if (vehicleByVin(r) == null) return Backend.Response.error(404, "No vehicle with this VIN");
        JsonArray locations = new JsonArray();
        for (JsonObject shop : shopsNear(r, number(r, "latitude", 0), number(r, "longitude", 0), SERVICE_LOCATION_RADIUS_KM)) {
            JsonObject location = new JsonObject();
            location.add("name", shop.get("name"));
            location.add("displayAddress", shop.get("address"));
            location.add("phoneNumber", shop.get("phone"));
            JsonObject point = new JsonObject();
            point.add("latitude", shop.get("latitude"));
            point.add("longitude", shop.get("longitude"));
            location.add("location", point);
            location.add("profileUrl", shop.get("profileUrl"));
            location.add("appointmentUrl", shop.get("profileUrl"));
            location.add("rating", shop.get("averageRating"));
            location.add("services", shop.get("services"));
            location.add("amenities", shop.get("amenities"));
            locations.add(location);
        }
        return Backend.Response.ok(data(locations));
    }

    private static Backend.Response dtcDetails(Backend.Request r) {
        if (vehicleByVin(r) == null) return Backend.Response.error(404, "No vehicle with this VIN");
        List<String> codes = new ArrayList<>();
        for (String pair : r.rawQuery == null ? new String[0] : r.rawQuery.split("&")) {
            if (pair.startsWith("dtcs=")) codes.add(URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8));
        }
        List<JsonObject> near = shopsNear(r, number(r, "latitude", 0), number(r, "longitude", 0), SERVICE_LOCATION_RADIUS_KM);
        double rate = near.isEmpty() ? 0 : near.get(0).get("labourRate").getAsDouble();
        JsonArray descriptions = new JsonArray();
        for (JsonElement e : r.state.list("dtcCatalog")) {
            JsonObject dtc = e.getAsJsonObject();
            if (!codes.contains(State.str(dtc, "code"))) continue;
            JsonObject description = dtc.deepCopy();
            JsonArray resolutions = new JsonArray();
            for (JsonElement fix : State.array(dtc, "resolution")) {
                JsonObject resolution = fix.getAsJsonObject().deepCopy();
                double cost = resolution.remove("partsCost").getAsDouble();
                double hours = resolution.remove("labourHours").getAsDouble();
                resolution.addProperty("estimatedPrice", rate == 0 ? null
                        : String.format(java.util.Locale.US, "%.0f - $%.0f", cost + hours * rate * 0.9, cost + hours * rate * 1.1));
                resolutions.add(resolution);
            }
            description.add("resolution", resolutions);
            descriptions.add(description);
        }
        return Backend.Response.ok(data(descriptions));
    }
}
