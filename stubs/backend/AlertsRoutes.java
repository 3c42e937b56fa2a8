// Stand-in for the connected-car backend: the routes of the alert and payment card jobs (see Backend.java). On the
// API server (/api/v2): a device's configuration (its disturbance sensitivity), kept per device in the state's
// "deviceConfigurations"; a change answers a transaction id. On the services server (its URL, with or without a
// trailing /services), the billing service, a plain stand-in that answers unpaid: billing is not set up ("billing"
// in the state has no "paid": true), so a card is refused with 402 and the user keeps the cards the state already
// holds. Once paid, a card is kept per user, its number masked but for the first two and last four digits, the first
// one the default. Listing and removing work on the signed-in user's cards either way.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AlertsRoutes {

    private static final String BILLING = "(?:/services)?/v2/billing";

    private AlertsRoutes() {
    }

    static void register(Backend backend) {
        backend.secured("GET", "/api/v2/mojios/([^/]+)/configuration", r -> mojio(r, () -> configuration(r)));
        backend.secured("PUT", "/api/v2/mojios/([^/]+)/configuration", r -> mojio(r, () -> configure(r)));
        backend.secured("GET", BILLING + "/paymentmethods", AlertsRoutes::list);
        backend.secured("POST", BILLING + "/creditcard", AlertsRoutes::addCard);
        backend.secured("DELETE", BILLING + "/paymentmethods/([^/]+)", AlertsRoutes::remove);
    }

    private static Backend.Response mojio(Backend.Request r, java.util.function.Supplier<Backend.Response> then) {
        JsonObject mojio = r.state.byId("mojios", r.group(1));
        boolean owned = mojio != null && State.str(r.user(), "id").equals(State.str(mojio, "ownerId"));
        return owned ? then.get() : Backend.Response.error(404, "No such device");
    }

    private static JsonObject configurationOf(Backend.Request r) {
        JsonObject all = r.state.object("deviceConfigurations");
        if (!all.has(r.group(1))) all.add(r.group(1), new JsonObject());
        return all.getAsJsonObject(r.group(1));
    }

    private static Backend.Response configuration(Backend.Request r) {
        return Backend.Response.ok(configurationOf(r).deepCopy());
    }

    private static Backend.Response configure(Backend.Request r) {
        JsonObject configuration = configurationOf(r);
        for (java.util.Map.Entry<String, JsonElement> e : r.json().entrySet()) {
            if (!e.getKey().equals("timeToLive")) configuration.add(e.getKey(), e.getValue());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("transactionId", r.state.newId());
        return Backend.Response.ok(answer);
    }

    private static JsonArray cards(Backend.Request r) {
        JsonObject billing = r.state.object("billing");
        if (!billing.has("paymentMethods")) billing.add("paymentMethods", new JsonArray());
        return billing.getAsJsonArray("paymentMethods");
    }

    private static JsonArray userCards(Backend.Request r) {
        JsonArray mine = new JsonArray();
        String userId = State.str(r.user(), "id");
        for (JsonElement e : cards(r)) {
            if (userId.equals(State.str(e.getAsJsonObject(), "ownerId"))) mine.add(State.publicView(e.getAsJsonObject()));
        }
        return mine;
    }

    private static Backend.Response list(Backend.Request r) {
        JsonObject answer = new JsonObject();
        answer.add("data", userCards(r));
        return Backend.Response.ok(answer);
    }

    private static Backend.Response addCard(Backend.Request r) {
        JsonObject billing = r.state.object("billing");
        if (!billing.has("paid") || !billing.get("paid").getAsBoolean()) {
            return Backend.Response.error(402, "Billing is not set up for this account");
        }
        String number = field(r.json(), "cardNumber").replaceAll("[^0-9]", "");
        if (number.length() < 12) return Backend.Response.error(400, "Invalid card number");
        JsonObject card = new JsonObject();
        card.addProperty("Id", r.state.newId());
        card.addProperty("ownerId", State.str(r.user(), "id"));
        card.addProperty("MaskedNumber", number.substring(0, 2) + "*".repeat(number.length() - 6)
                + number.substring(number.length() - 4));
        card.addProperty("IsDefault", userCards(r).size() == 0);
        cards(r).add(card);
        return Backend.Response.ok(State.publicView(card));
    }

    private static Backend.Response remove(Backend.Request r) {
        JsonArray cards = cards(r);
        String userId = State.str(r.user(), "id");
        for (int i = 0; i < cards.size(); i++) {
            JsonObject card = cards.get(i).getAsJsonObject();
            if (r.group(1).equals(State.str(card, "Id")) && userId.equals(State.str(card, "ownerId"))) {
                cards.remove(i);
                return new Backend.Response(204, null);
            }
        }
        return Backend.Response.error(404, "No such payment method");
    }

    /** A body field by its camel-case name or with a capital first letter. */
    private static String field(JsonObject body, String name) {
        String capital = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        JsonElement value = body.has(name) ? body.get(name) : body.get(capital);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
