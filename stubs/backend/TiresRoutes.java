// Stand-in for the connected-car backend: the routes of the tire scan, glovebox and gas station jobs (see
// Backend.java). On the images server (its URL, with or without a trailing /images): images uploaded as multipart
// and fetched by id, and a tire photo scanned for tread wear, judged from the photo's brightness and local contrast
// (a flat, even surface reads as worn tread; a photo too dark or too bright shows no tire). On the SF API (/api):
// the user's glovebox documents (a scanned tire is one, of type TireScan) and the smart fuel station of a vehicle.
// On the identity server (/accounts): the glovebox's SMS PIN, written to the state's outbox. On the service-link
// server: gas stations within a radius of a point that sell the asked fuel grade, cheapest first, from the state's
// "gasStations".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import javax.imageio.ImageIO;

final class TiresRoutes {

    private static final String SEGMENT = "([^/]+)";
    private static final String IMAGES = "(?:/images)?/images";
    /** Luminance spread (0-255) under which a part of the tread counts as bald, and as low. */
    private static final double BALD_SPREAD = 3;
    private static final double LOW_TREAD_SPREAD = 10;
    private static final String[] SEVERITIES = {"NONE", "LOW", "MEDIUM", "HIGH", "CRITICAL"};
    private static final String[] FUEL_GRADES = {"unleadedPrice", "midGradePrice", "premiumPrice", "dieselPrice"};
    /** Radius (km) of the smart fuel search around a vehicle. */
    private static final double SMART_FUEL_RADIUS_KM = 10;

    private TiresRoutes() {
    }

    static void register(Backend backend) {
        backend.secured("POST", IMAGES, TiresRoutes::saveImage);
        backend.open("GET", IMAGES + "/" + SEGMENT, TiresRoutes::image);
        backend.secured("POST", IMAGES + "/tires/" + SEGMENT, TiresRoutes::scanTire);
        backend.secured("GET", "/api/Glovebox", TiresRoutes::documents);
        backend.secured("POST", "/api/Glovebox", TiresRoutes::createDocument);
        backend.secured("PUT", "/api/Glovebox/" + SEGMENT, TiresRoutes::updateDocument);
        backend.secured("DELETE", "/api/Glovebox/" + SEGMENT, TiresRoutes::deleteDocument);
        backend.secured("GET", "/api/Glovebox/assets/" + SEGMENT + "/" + SEGMENT, TiresRoutes::assetDocuments);
        backend.secured("POST", "(?:/accounts)?/devices", TiresRoutes::requestPin);
        backend.secured("POST", "(?:/accounts)?/devices/verify", TiresRoutes::verifyPin);
        backend.secured("GET", "(?:/servicelink)?/Fuel/stations/location", TiresRoutes::stations);
        backend.secured("GET", "/api/vehicles/" + SEGMENT + "/intelligentfuel", TiresRoutes::smartFuel);
    }

    private static String userId(Backend.Request r) {
        return State.str(r.user(), "id");
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static JsonObject ownedVehicle(Backend.Request r, String id) {
        JsonObject vehicle = r.state.byId("vehicles", id);
        return vehicle != null && userId(r).equals(State.str(vehicle, "ownerId")) ? vehicle : null;
    }

    // images

    /** The bytes of the first part of a multipart/form-data body, or null. */
    static byte[] firstPart(Backend.Request r) {
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return null;
        byte[] delimiter = ("--" + type.substring(at + "boundary=".length()).replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(r.raw, delimiter, 0);
        int headersEnd = start < 0 ? -1 : indexOf(r.raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (headersEnd < 0) return null;
        int end = indexOf(r.raw, ("\r\n" + new String(delimiter, StandardCharsets.ISO_8859_1))
                .getBytes(StandardCharsets.ISO_8859_1), headersEnd + 4);
        return end < 0 ? null : Arrays.copyOfRange(r.raw, headersEnd + 4, end);
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String storeImage(Backend.Request r, byte[] bytes) {
        String id = r.state.newId();
        r.state.object("images").addProperty(id, Base64.getEncoder().encodeToString(bytes));
        return id;
    }

    private static Backend.Response saveImage(Backend.Request r) {
        byte[] bytes = firstPart(r);
        if (bytes == null || bytes.length == 0) return Backend.Response.error(400, "No image in the request");
        JsonObject answer = new JsonObject();
        answer.addProperty("id", storeImage(r, bytes));
        return Backend.Response.ok(answer);
    }

    private static Backend.Response image(Backend.Request r) {
        String data = State.str(r.state.object("images"), r.group(1));
        if (data == null) return Backend.Response.error(404, "No such image");
        byte[] bytes = Base64.getDecoder().decode(data);
        boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        return Backend.Response.bytes(bytes, png ? "image/png" : "image/jpeg");
    }

    // tire scan

    private static Backend.Response scanTire(Backend.Request r) {
        String location = r.group(1);
        String vehicleId = r.query.get("vehicleId");
        if (ownedVehicle(r, vehicleId) == null) return Backend.Response.error(404, "No such vehicle");
        byte[] bytes = firstPart(r);
        JsonObject status = new JsonObject();
        status.addProperty("location", location);
        status.add("issues", new JsonArray());
        status.addProperty("severity", "NONE");
        if (bytes == null || bytes.length == 0) {
            status.addProperty("status", bytes == null ? "FileMissing" : "EmptyFile");
            status.addProperty("labelledResult", State.str(status, "status"));
            return Backend.Response.ok(status);
        }
        BufferedImage picture;
        try {
            picture = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            picture = null;
        }
        if (picture == null) {
            status.addProperty("status", "EmptyFile");
            status.addProperty("labelledResult", "EmptyFile");
            return Backend.Response.ok(status);
        }
        judgeTread(picture, status);
        if (!"NotATire".equals(State.str(status, "status"))) {
            JsonObject scan = new JsonObject();
            scan.addProperty("id", r.state.newId());
            scan.addProperty("type", "TireScan");
            JsonArray assets = new JsonArray();
            assets.add(vehicleId);
            scan.add("assetIds", assets);
            scan.addProperty("ownerId", userId(r));
            scan.addProperty("imageUri", storeImage(r, bytes));
            scan.addProperty("createdOn", now());
            scan.addProperty("lastModified", now());
            scan.add("tireScan", status);
            r.state.list("documents").add(scan);
        }
        return Backend.Response.ok(status);
    }

    private static double luminance(int rgb) {
        return 0.299 * ((rgb >> 16) & 0xFF) + 0.587 * ((rgb >> 8) & 0xFF) + 0.114 * (rgb & 0xFF);
    }

    /** Mean and spread (standard deviation) of the luminance over a region of the picture. */
    private static double[] spread(BufferedImage picture, int x0, int y0, int x1, int y1) {
        double sum = 0;
        double squares = 0;
        int count = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                double l = luminance(picture.getRGB(x, y));
                sum += l;
                squares += l * l;
                count++;
            }
        }
        double mean = sum / Math.max(count, 1);
        return new double[]{mean, Math.sqrt(Math.max(squares / Math.max(count, 1) - mean * mean, 0))};
    }

    /**
     * Sets the status, issues and severity of a scan: each quarter of the picture whose tread shows too little
     * contrast is an issue (the whole picture when every quarter shows the same one).
     */
    private static void judgeTread(BufferedImage picture, JsonObject status) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        double mean = spread(picture, 0, 0, w, h)[0];
        if (mean < 16 || mean > 240) {
            status.addProperty("status", "NotATire");
            status.addProperty("labelledResult", "NotATire");
            return;
        }
        List<String> kinds = new ArrayList<>();
        for (int cell = 0; cell < 4; cell++) {
            int x = cell % 2;
            int y = cell / 2;
            double s = spread(picture, x * w / 2, y * h / 2, (x + 1) * w / 2, (y + 1) * h / 2)[1];
            kinds.add(s < BALD_SPREAD ? "Bald" : s < LOW_TREAD_SPREAD ? "LowTread" : null);
        }
        JsonArray issues = status.getAsJsonArray("issues");
        boolean same = kinds.get(0) != null && kinds.stream().allMatch(kinds.get(0)::equals);
        for (int cell = 0; cell < (same ? 1 : 4); cell++) {
            String kind = kinds.get(cell);
            if (kind == null) continue;
            JsonObject issue = new JsonObject();
            issue.addProperty("x", same ? 0f : (cell % 2) * 0.5f);
            issue.addProperty("y", same ? 0f : (cell / 2) * 0.5f);
            issue.addProperty("width", same ? 1f : 0.5f);
            issue.addProperty("height", same ? 1f : 0.5f);
            issue.addProperty("issueType", kind);
            boolean bald = "Bald".equals(kind);
            issue.addProperty("name", bald ? "Bald tread" : "Low tread");
            issue.addProperty("description", bald
                    ? "The tread is worn smooth here. Replace the tire soon."
                    : "The tread is shallow here. Plan to replace the tire.");
            issue.addProperty("severity", bald ? "HIGH" : "MEDIUM");
            issues.add(issue);
        }
        String severity = "NONE";
        for (JsonElement e : issues) {
            String s = State.str(e.getAsJsonObject(), "severity");
            if (Arrays.asList(SEVERITIES).indexOf(s) > Arrays.asList(SEVERITIES).indexOf(severity)) severity = s;
        }
        status.addProperty("severity", severity);
        status.addProperty("status", issues.size() == 0 ? "NoWear" : "WearFound");
        status.addProperty("labelledResult", issues.size() == 0 ? "NoWear" : State.str(issues.get(0).getAsJsonObject(), "issueType"));
    }

    // glovebox documents

    private static JsonObject ownedDocument(Backend.Request r) {
        JsonObject document = r.state.byId("documents", r.group(1));
        return document != null && userId(r).equals(State.str(document, "ownerId")) ? document : null;
    }

    private static Backend.Response page(List<JsonObject> found, Backend.Request r) {
        int skip = r.query.containsKey("skip") ? Integer.parseInt(r.query.get("skip")) : 0;
        int top = r.query.containsKey("top") ? Integer.parseInt(r.query.get("top")) : found.size();
        JsonArray data = new JsonArray();
        found.stream().skip(skip).limit(top).forEach(data::add);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return Backend.Response.ok(answer);
    }

    private static Backend.Response documents(Backend.Request r) {
        List<String> types = new ArrayList<>();
        for (String pair : r.rawQuery == null ? new String[0] : r.rawQuery.split("&")) {
            if (pair.startsWith("types=")) types.add(URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : r.state.list("documents")) {
            JsonObject document = e.getAsJsonObject();
            if (userId(r).equals(State.str(document, "ownerId"))
                    && (types.isEmpty() || types.contains(State.str(document, "type")))) found.add(document);
        }
        return page(found, r);
    }

    private static Backend.Response assetDocuments(Backend.Request r) {
        String location = r.query.get("tireLocation");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : r.state.list("documents")) {
            JsonObject document = e.getAsJsonObject();
            JsonObject scan = document.has("tireScan") ? document.getAsJsonObject("tireScan") : null;
            if (userId(r).equals(State.str(document, "ownerId"))
                    && State.array(document, "assetIds").contains(new JsonPrimitive(r.group(1)))
                    && r.group(2).equals(State.str(document, "type"))
                    && (location == null || location.equals(State.str(scan, "location")))) found.add(document);
        }
        return page(found, r);
    }

    private static Backend.Response createDocument(Backend.Request r) {
        JsonObject document = r.json();
        document.addProperty("id", r.state.newId());
        document.addProperty("ownerId", userId(r));
        document.addProperty("createdOn", now());
        document.addProperty("lastModified", now());
        r.state.list("documents").add(document);
        return Backend.Response.ok(document);
    }

    private static Backend.Response updateDocument(Backend.Request r) {
        JsonObject document = ownedDocument(r);
        if (document == null) return Backend.Response.error(404, "No such document");
        JsonObject changes = r.json();
        for (String keep : new String[]{"id", "ownerId", "createdOn"}) changes.remove(keep);
        for (String key : new ArrayList<>(document.keySet())) {
            if (!key.equals("id") && !key.equals("ownerId") && !key.equals("createdOn")) document.remove(key);
        }
        changes.entrySet().forEach(entry -> document.add(entry.getKey(), entry.getValue()));
        document.addProperty("lastModified", now());
        return Backend.Response.ok(document);
    }

    private static Backend.Response deleteDocument(Backend.Request r) {
        JsonObject document = ownedDocument(r);
        if (document == null) return Backend.Response.error(404, "No such document");
        r.state.list("documents").remove(document);
        return new Backend.Response(200, null);
    }

    // glovebox PIN

    private static Backend.Response requestPin(Backend.Request r) {
        String phone = r.query.get("phone");
        JsonObject user = r.user();
        if (phone == null || r.state.userByLogin(phone) != user) return Backend.Response.error(400, "Not a phone number of the user");
        String pin = r.state.digits(6);
        r.state.object("gloveboxPins").addProperty(userId(r) + "|" + phone, pin);
        r.state.list("outbox").add(AuthRoutes.outboxEntry(user, "glovebox-pin", pin));
        return new Backend.Response(200, null);
    }

    private static Backend.Response verifyPin(Backend.Request r) {
        JsonObject body = r.json();
        JsonObject pins = r.state.object("gloveboxPins");
        String key = userId(r) + "|" + State.str(body, "phoneNumber");
        String pin = State.str(pins, key);
        if (pin == null || !pin.equals(State.str(body, "pin"))) return Backend.Response.error(400, "Invalid PIN");
        pins.remove(key);
        JsonObject devices = r.state.object("gloveboxDevices");
        devices.addProperty(String.valueOf(State.str(body, "deviceToken")), userId(r));
        return new Backend.Response(200, null);
    }

    // gas stations

    static double kilometers(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Stations within the radius of the point that sell the grade, with their distance from the user, cheapest first. */
    private static List<JsonObject> near(Backend.Request r, double lat, double lng, double userLat, double userLng,
                                         double radius, String grade) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : r.state.list("gasStations")) {
            JsonObject station = e.getAsJsonObject();
            double sLat = station.get("latitude").getAsDouble();
            double sLng = station.get("longitude").getAsDouble();
            if (kilometers(lat, lng, sLat, sLng) > radius || price(station, grade) == Double.MAX_VALUE) continue;
            JsonObject copy = station.deepCopy();
            copy.addProperty("distanceToStation", Math.round(kilometers(userLat, userLng, sLat, sLng) * 100) / 100.0);
            found.add(copy);
        }
        found.sort((a, b) -> Double.compare(price(a, grade), price(b, grade)));
        return found;
    }

    private static double price(JsonObject station, String grade) {
        double price = station.has(grade) ? station.get(grade).getAsDouble() : 0;
        return price > 0 ? price : Double.MAX_VALUE;
    }

    private static double number(Backend.Request r, String name, double fallback) {
        String value = r.query.get(name);
        return value == null || value.isEmpty() ? fallback : Double.parseDouble(value);
    }

    private static Backend.Response stations(Backend.Request r) {
        double lat = number(r, "latitude", Double.NaN);
        double lng = number(r, "longitude", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) return Backend.Response.error(400, "latitude and longitude are required");
        int grade = (int) number(r, "sortByFuelType", 0);
        List<JsonObject> found = near(r, lat, lng, number(r, "userLatitude", lat), number(r, "userLongitude", lng),
                number(r, "radiusKilometers", 16.09), FUEL_GRADES[Math.max(0, Math.min(grade, FUEL_GRADES.length - 1))]);
        JsonArray group = new JsonArray();
        found.forEach(group::add);
        JsonArray answer = new JsonArray();
        answer.add(group);
        return Backend.Response.ok(answer);
    }

    private static Backend.Response smartFuel(Backend.Request r) {
        JsonObject vehicle = ownedVehicle(r, r.group(1));
        if (vehicle == null) return Backend.Response.error(404, "No such vehicle");
        JsonObject location = vehicle.has("location") ? vehicle.getAsJsonObject("location") : null;
        if (location == null) return new Backend.Response(204, null);
        double lat = location.get("lat").getAsDouble();
        double lng = location.get("lng").getAsDouble();
        List<JsonObject> found = near(r, lat, lng, lat, lng, SMART_FUEL_RADIUS_KM, FUEL_GRADES[0]);
        return found.isEmpty() ? new Backend.Response(204, null) : Backend.Response.ok(found.get(0));
    }
}
