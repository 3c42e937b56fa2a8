// Stand-in for the connected-car backend: the route of the add-a-device jobs (see Backend.java). On the API server
// (/api/v2): claiming a device by its IMEI for the signed-in user. Only the tenant's devices (the state's
// "unclaimedImeis") can be claimed, up to the device limit a user has; the errors answer the server messages the app
// maps. A claimed device that sits in a car's OBD port ("pluggedInDevices": the IMEI with the car it reports) connects
// at once: the car becomes the user's vehicle, located where the device is. Unclaiming (DELETE mojios/{id}) is
// GeoRoutes'.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.Instant;

final class OnboardingRoutes {

    /** The most devices a user has: the app syncs this many (update_service_mojios_to_sync). */
    private static final int DEVICE_LIMIT = 10;

    private OnboardingRoutes() {
    }

    static void register(Backend backend) {
        backend.secured("POST", "/api/v2/mojios", OnboardingRoutes::claim);
    }

    private static Backend.Response claim(Backend.Request r) {
        String imei = State.str(r.json(), "imei");
        String userId = State.str(r.user(), "id");
        if (imei == null || !isImei(imei)) return Backend.Response.error(400, "Invalid IMEI, please verify it was entered correctly.");
        JsonObject claimed = r.state.find("mojios", "imei", imei);
        if (claimed != null) {
            return Backend.Response.error(400, userId.equals(State.str(claimed, "ownerId"))
                    ? "You have already claimed this device." : "The device has already been claimed.");
        }
        if (!r.state.list("unclaimedImeis").contains(new JsonPrimitive(imei))) {
            return Backend.Response.error(400, "IMEI is not associated with this tenant.");
        }
        int owned = 0;
        for (JsonElement e : r.state.list("mojios")) {
            if (userId.equals(State.str(e.getAsJsonObject(), "ownerId"))) owned++;
        }
        if (owned >= DEVICE_LIMIT) return Backend.Response.error(400, "Device limit of " + DEVICE_LIMIT + " reached");
        r.state.list("unclaimedImeis").remove(new JsonPrimitive(imei));
        String now = Instant.now().toString();
        JsonObject mojio = new JsonObject();
        mojio.addProperty("id", r.state.newId());
        mojio.addProperty("ownerId", userId);
        mojio.addProperty("imei", imei);
        mojio.addProperty("createdOn", now);
        JsonObject car = r.state.find("pluggedInDevices", "imei", imei);
        if (car != null) {
            JsonObject vehicle = car.deepCopy();
            vehicle.remove("imei");
            vehicle.addProperty("id", r.state.newId());
            vehicle.addProperty("ownerId", userId);
            vehicle.addProperty("mojioId", State.str(mojio, "id"));
            vehicle.addProperty("createdOn", now);
            vehicle.addProperty("lastContactTime", now);
            vehicle.addProperty("gatewayTime", now);
            r.state.list("vehicles").add(vehicle);
            mojio.addProperty("vehicleId", State.str(vehicle, "id"));
            mojio.addProperty("lastContactTime", now);
            mojio.add("location", vehicle.get("location"));
        }
        r.state.list("mojios").add(mojio);
        return Backend.Response.ok(State.publicView(mojio));
    }

    /** Fifteen digits whose last is the Luhn check digit of the others. */
    private static boolean isImei(String imei) {
        if (!imei.matches("\\d{15}")) return false;
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            int digit = imei.charAt(14 - i) - '0';
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
