// Stand-in for the connected-car backend: the routes of the car profile jobs (see Backend.java). On the API server
// (/api/v2): a vehicle's profile changed (only the fields the request sets; a first odometer set by hand keeps the
// device's reading as the virtual odometer), a vehicle removed (its device is left without a vehicle), and the
// history of one vehicle merged into another of the same car (refused when both have a license plate or a VIN and
// they differ, or when their trips overlap in time). On the SF API's /vehicledetails: the years, makes, models and
// stock picture colours of the catalogue in the state ("vehicleCatalog"). The pictures' URLs are made from the
// request's host, where each is a plain placeholder: a small PNG filled with the picture's colour.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.time.Instant;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class CarsRoutes {

    private static final String SEGMENT = "([^/]+)";

    private CarsRoutes() {
    }

    static void register(Backend backend) {
        backend.secured("PUT", "/api/v2/vehicles/" + SEGMENT, CarsRoutes::updateVehicle);
        backend.secured("DELETE", "/api/v2/vehicles/" + SEGMENT, CarsRoutes::deleteVehicle);
        backend.secured("POST", "/api/v2/vehicles/" + SEGMENT + "/merge/" + SEGMENT, CarsRoutes::mergeVehicles);
        backend.secured("GET", "/vehicledetails/years", r -> distinct(r, "year", entry -> true));
        backend.secured("GET", "/vehicledetails/makes", r -> distinct(r, "make", entry -> matches(r, entry, "year")));
        backend.secured("GET", "/vehicledetails/models", CarsRoutes::models);
        backend.secured("GET", "/vehicledetails/colors", CarsRoutes::pictures);
        backend.secured("GET", "/vehicledetails/images", CarsRoutes::pictures);
        backend.open("GET", "/vehicledetails/pictures/[^/]*-([0-9A-Fa-f]{6})\\.png", CarsRoutes::picture);
    }

    private static JsonObject ownedVehicle(Backend.Request r, String id) {
        JsonObject vehicle = r.state.byId("vehicles", id);
        return vehicle != null && State.str(r.user(), "id").equals(State.str(vehicle, "ownerId")) ? vehicle : null;
    }

    private static Backend.Response message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return Backend.Response.ok(answer);
    }

    private static Backend.Response updateVehicle(Backend.Request r) {
        JsonObject vehicle = ownedVehicle(r, r.group(1));
        if (vehicle == null) return Backend.Response.error(404, "No such vehicle");
        for (Map.Entry<String, JsonElement> field : r.json().entrySet()) {
            String name = field.getKey();
            if (field.getValue().isJsonNull() || name.equals("id") || name.equals("ownerId")) continue;
            if (name.equals("odometer")) {
                JsonObject odometer = field.getValue().getAsJsonObject();
                if (!vehicle.has("virtualOdometer") && vehicle.has("odometer")) vehicle.add("virtualOdometer", vehicle.get("odometer"));
                odometer.addProperty("timestamp", Instant.now().toString());
            }
            vehicle.add(name, field.getValue());
        }
        return Backend.Response.ok(State.publicView(vehicle));
    }

    private static Backend.Response deleteVehicle(Backend.Request r) {
        JsonObject vehicle = ownedVehicle(r, r.group(1));
        if (vehicle == null) return Backend.Response.error(404, "No such vehicle");
        r.state.list("vehicles").remove(vehicle);
        JsonObject mojio = r.state.find("mojios", "vehicleId", r.group(1));
        if (mojio != null) mojio.remove("vehicleId");
        return message("Vehicle deleted");
    }

    /** Moves the history of the first vehicle into the second (the one the app keeps showing) and removes the first. */
    private static Backend.Response mergeVehicles(Backend.Request r) {
        JsonObject into = ownedVehicle(r, r.group(2));
        JsonObject from = ownedVehicle(r, r.group(1));
        if (into == null || from == null || into == from) return Backend.Response.error(404, "No such vehicle");
        if (differ(State.str(into, "licensePlate"), State.str(from, "licensePlate"))) return Backend.Response.error(400, "LicensePlate does not match");
        if (differ(vin(into), vin(from))) return Backend.Response.error(400, "VIN does not match");
        JsonArray trips = r.state.list("trips");
        for (JsonElement a : trips) {
            for (JsonElement b : trips) {
                if (tripOf(a, into) && tripOf(b, from) && overlap(a.getAsJsonObject(), b.getAsJsonObject())) {
                    return Backend.Response.error(400, "Overlapping trips detected");
                }
            }
        }
        for (JsonElement trip : trips) {
            if (tripOf(trip, from)) trip.getAsJsonObject().addProperty("vehicleId", State.str(into, "id"));
        }
        for (Map.Entry<String, JsonElement> field : from.entrySet()) {
            if (!into.has(field.getKey()) || into.get(field.getKey()).isJsonNull()) into.add(field.getKey(), field.getValue());
        }
        r.state.list("vehicles").remove(from);
        for (JsonElement mojio : r.state.list("mojios")) {
            JsonObject m = mojio.getAsJsonObject();
            if (State.str(from, "id").equals(State.str(m, "vehicleId"))) m.addProperty("vehicleId", State.str(into, "id"));
        }
        return message("Vehicles merged");
    }

    /** The VIN typed in, else the one the device read. */
    private static String vin(JsonObject vehicle) {
        String typed = State.str(vehicle, "vin");
        return typed != null ? typed : State.str(vehicle, "detectedVIN");
    }

    private static boolean differ(String a, String b) {
        return a != null && b != null && !a.equalsIgnoreCase(b);
    }

    private static boolean tripOf(JsonElement trip, JsonObject vehicle) {
        return State.str(vehicle, "id").equals(State.str(trip.getAsJsonObject(), "vehicleId"));
    }

    private static boolean overlap(JsonObject a, JsonObject b) {
        Instant aStart = Instant.parse(State.str(a, "startTimestamp"));
        Instant bStart = Instant.parse(State.str(b, "startTimestamp"));
        Instant aEnd = State.str(a, "endTimestamp") == null ? Instant.MAX : Instant.parse(State.str(a, "endTimestamp"));
        Instant bEnd = State.str(b, "endTimestamp") == null ? Instant.MAX : Instant.parse(State.str(b, "endTimestamp"));
        return aStart.isBefore(bEnd) && bStart.isBefore(aEnd);
    }

    /** True when the request does not name the field, or names the entry's value. */
    private static boolean matches(Backend.Request r, JsonObject entry, String field) {
        String wanted = r.query.get(field);
        return wanted == null || wanted.equalsIgnoreCase(State.str(entry, field));
    }

    private static Backend.Response distinct(Backend.Request r, String field, Predicate<JsonObject> filter) {
        return Backend.Response.ok(collect(r, filter, entry -> State.str(entry, field)));
    }

    private static JsonArray collect(Backend.Request r, Predicate<JsonObject> filter, Function<JsonObject, String> value) {
        TreeSet<String> values = new TreeSet<>();
        for (JsonElement e : r.state.list("vehicleCatalog")) {
            if (filter.test(e.getAsJsonObject())) values.add(value.apply(e.getAsJsonObject()));
        }
        JsonArray answer = new JsonArray();
        values.forEach(answer::add);
        return answer;
    }

    private static Backend.Response models(Backend.Request r) {
        JsonArray answer = new JsonArray();
        for (JsonElement name : collect(r, entry -> matches(r, entry, "make") && matches(r, entry, "year"), entry -> State.str(entry, "model"))) {
            JsonObject model = new JsonObject();
            model.add("model", name);
            model.addProperty("year", r.query.get("year"));
            answer.add(model);
        }
        return Backend.Response.ok(answer);
    }

    /** The stock picture colours of one year, make and model; none when the catalogue lacks it. */
    private static Backend.Response pictures(Backend.Request r) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : r.state.list("vehicleCatalog")) {
            JsonObject entry = e.getAsJsonObject();
            if (!r.query.containsKey("year") || !matches(r, entry, "year") || !matches(r, entry, "make") || !matches(r, entry, "model")) continue;
            for (JsonElement c : State.array(entry, "colors")) {
                JsonObject picture = c.getAsJsonObject().deepCopy();
                String name = String.join("-", State.str(entry, "year"), State.str(entry, "make"), State.str(entry, "model"), State.str(picture, "rgb"));
                picture.addProperty("url", "http://" + r.header("Host") + "/vehicledetails/pictures/" + name.replace(' ', '_') + ".png");
                answer.add(picture);
            }
        }
        return Backend.Response.ok(answer);
    }

    /** A 64 x 32 PNG of one colour (the last six hex digits of the name). */
    private static Backend.Response picture(Backend.Request r) {
        int rgb = Integer.parseInt(r.group(1), 16);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < 32; y++) {
                out.write(0);
                for (int x = 0; x < 64; x++) {
                    out.write(rgb >> 16);
                    out.write(rgb >> 8);
                    out.write(rgb);
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(32).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return Backend.Response.bytes(png.toByteArray(), "image/png");
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(type.getBytes());
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
