// Stand-in for the connected-car backend: the identity server's routes (see Backend.java). Paths as the SDK
// stand-in calls them (README, "SDK stand-in endpoints") under /accounts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Map;

final class AuthRoutes {

    private AuthRoutes() {
    }

    static void register(Backend backend) {
        backend.open("POST", "/accounts/oauth2/token", AuthRoutes::token);
        backend.open("POST", "/accounts/account/register", AuthRoutes::register);
        backend.open("POST", "/accounts/account/forgot-password", AuthRoutes::forgotPassword);
        backend.open("POST", "/accounts/account/reset-password", AuthRoutes::resetPassword);
        backend.secured("GET", "/api/v2/me", r -> Backend.Response.ok(State.publicView(r.user())));
    }

    private static Backend.Response token(Backend.Request r) {
        Map<String, String> form = r.form();
        JsonObject user;
        if ("refresh_token".equals(form.get("grant_type"))) {
            user = r.state.redeemRefreshToken(form.get("refresh_token"));
            if (user == null) return Backend.Response.error(401, "Invalid refresh token");
        } else if ("password".equals(form.get("grant_type"))) {
            user = r.state.userByLogin(form.get("username"));
            if (user == null || !String.valueOf(form.get("password")).equals(State.str(user, "password"))) {
                return Backend.Response.error(403, "Invalid username or password");
            }
        } else {
            return Backend.Response.error(400, "Unsupported grant type");
        }
        return Backend.Response.ok(r.state.issueTokens(user));
    }

    private static boolean hasClient(Backend.Request r) {
        String auth = r.header("Authorization");
        return auth != null && auth.startsWith("Basic ");
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    private static Backend.Response register(Backend.Request r) {
        if (!hasClient(r)) return Backend.Response.error(401, "Client credentials required");
        JsonObject body = r.json();
        String email = State.str(body, "email");
        String phone = State.str(body, "phone");
        String password = State.str(body, "password");
        if (password == null || password.length() < 6) return refusal(400, "LengthErrorMessage", "Password too short");
        if (email == null && phone == null) return refusal(400, "IdentifierRequired", "E-mail or phone required");
        if (email != null && r.state.userByLogin(email) != null) return refusal(409, "EmailExists", "An account with this e-mail already exists");
        if (phone != null && r.state.userByLogin(phone) != null) return refusal(409, "PhoneNumberExists", "An account with this phone already exists");
        JsonObject user = new JsonObject();
        user.addProperty("id", r.state.newId());
        user.addProperty("userName", email != null ? email : phone);
        user.addProperty("createdOn", java.time.Instant.now().toString());
        user.addProperty("password", password);
        JsonArray emails = new JsonArray();
        if (email != null) {
            JsonObject mail = new JsonObject();
            mail.addProperty("address", email);
            mail.addProperty("verified", false);
            emails.add(mail);
        }
        user.add("emails", emails);
        JsonArray phones = new JsonArray();
        if (phone != null) {
            JsonObject number = new JsonObject();
            number.addProperty("phoneNumber", phone);
            number.addProperty("verified", false);
            number.addProperty("pin", r.state.digits(4));
            r.state.list("outbox").add(outboxEntry(user, "sms-pin", State.str(number, "pin")));
            phones.add(number);
        }
        user.add("phoneNumbers", phones);
        r.state.list("users").add(user);
        return Backend.Response.ok(message("Registered"));
    }

    private static Backend.Response forgotPassword(Backend.Request r) {
        if (!hasClient(r)) return Backend.Response.error(401, "Client credentials required");
        String login = State.str(r.json(), "emailOrPhoneNumber");
        JsonObject user = r.state.userByLogin(login);
        if (user == null) return refusal(404, "NoUserFoundByIdentifier", "No account with this e-mail or phone");
        // The link the user receives carries this token (ResetToken) and the e-mail or phone the reset was asked for (Id).
        user.addProperty("resetToken", r.state.newId());
        r.state.list("outbox").add(outboxEntry(user, "reset-password", "motion://reset-password?ResetToken="
                + State.str(user, "resetToken") + "&Id=" + java.net.URLEncoder.encode(login, java.nio.charset.StandardCharsets.UTF_8)));
        return Backend.Response.ok(message("Reset link sent"));
    }

    private static Backend.Response resetPassword(Backend.Request r) {
        if (!hasClient(r)) return Backend.Response.error(401, "Client credentials required");
        JsonObject body = r.json();
        String token = State.str(body, "token");
        JsonObject user = r.state.find("users", "resetToken", token);
        if (user == null) return refusal(400, "InvalidResetLink", "Invalid or used reset token");
        String password = State.str(body, "password");
        if (password == null || password.length() < 6) return refusal(400, "LengthErrorMessage", "Password too short");
        if (!password.equals(State.str(body, "confirmPassword"))) return refusal(400, "PasswordsDoNotMatch", "Passwords differ");
        user.addProperty("password", password);
        user.remove("resetToken");
        r.state.revokeTokens(State.str(user, "id"));
        return Backend.Response.ok(message("Password changed"));
    }

    /** A refusal with the identity server's list of errors (a code and its message), as the app reads it. */
    private static Backend.Response refusal(int status, String code, String text) {
        JsonObject error = message(text);
        error.addProperty("code", code);
        JsonArray errors = new JsonArray();
        errors.add(error);
        Backend.Response response = Backend.Response.error(status, text);
        response.body.getAsJsonObject().add("errors", errors);
        return response;
    }

    /** What the server would have sent by e-mail or SMS, kept for the host to read. */
    static JsonObject outboxEntry(JsonObject user, String kind, String value) {
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", State.str(user, "id"));
        entry.addProperty("kind", kind);
        entry.addProperty("value", value);
        return entry;
    }
}
