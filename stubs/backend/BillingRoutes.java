// Stand-in for the connected-car backend: the billing service of the payment card job (see Backend.java), on the
// services server (its URL, with or without a trailing /services). A plain stand-in that answers unpaid: billing is
// not set up ("billing" in the state has no "paid": true), so a card is refused with 402 and the user keeps the cards
// the state already holds. Once paid, a card is kept per user, its number masked but for the first two and last four
// digits, the first one the default. Listing and removing work on the signed-in user's cards either way.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class BillingRoutes {

    private static final String BILLING = "(?:/services)?/v2/billing";

    private BillingRoutes() {
    }

    static void register(Backend backend) {
        backend.secured("GET", BILLING + "/paymentmethods", BillingRoutes::list);
        backend.secured("POST", BILLING + "/creditcard", BillingRoutes::addCard);
        backend.secured("DELETE", BILLING + "/paymentmethods/([^/]+)", BillingRoutes::remove);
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
