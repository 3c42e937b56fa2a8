/*
 * Maps server error message strings to a fixed set of constants. Each constant carries a message
 * string resource and an optional title resource, which is 0 when there is none. fromModelState
 * walks a map of message arrays and returns the first message that maps to a constant.
 * fromError(int, String) handles HTTP 405 and null before passing the message on to
 * fromError(String). That method tests the constants in declaration order, either as a full-string
 * regex or by exact equality. A match stores the raw message on the shared constant, and
 * getErrorRawText reads it back.
 */
package io.moj.motion.base.core.model;

import io.moj.java.sdk.logging.Log;
import io.moj.motion.base.R;

import java.util.Map;

public enum ModelStateError {
    /**
     * With regexMatch true, the pattern must match the whole message through String.matches. For
     * example, "The field Name must be a string with 50 or less characters." maps here, because
     * ".*" takes "Name".
     */
    MAX_LENGTH("The field .* must be a string with (50 or less characters|a maximum length of 50).", R.string.error_max_length, 0, true),
    EXACT_LENGTH("The field .* must be a string with \\d+ characters.", R.string.error_exact_length, 0, true),
    ALPHANUMERIC("The .* may only be alphanumeric characters", R.string.error_alphanumeric, 0, true),
    /**
     * With regexMatch false, the message must equal this text exactly, so the dots, parentheses
     * and symbols in it count as plain characters.
     */
    SSID_LENGTH_EXCEEDED("The field SSID must be a string with a minimum length of 1 and a maximum length of 32.", R.string.error_invalid_ssid, R.string.settings_wifi_invalid_hotsopt_name_dialog_title, false),
    INVALID_SSID("The SSID may only contain 0-9 a-z A-Z ! # ( ) + - . / % = ? @ ^ _ { } |  ~ and spaces. It can't start or end with a space.", R.string.error_invalid_ssid, R.string.settings_wifi_invalid_hotsopt_name_dialog_title, false),
    INVALID_PASSWORD_LENGTH("The field Password must be a string with a minimum length of 8 and a maximum length of 64.", R.string.error_invalid_password, R.string.settings_wifi_invalid_hotsopt_password_dialog_title, false),
    INVALID_PASSWORD_UNACCEPTED_CHAR("The Password may only contain 0-9 a-z A-Z ! # ( ) + - . / % = ? @ ^ _ { } |  ~", R.string.error_invalid_password, R.string.settings_wifi_invalid_hotsopt_password_dialog_title, false),
    MR1_SSID_LENGTH_EXCEEDED("The SSID value must be between 1 and 31 characters.", R.string.mr1_hotspot_error_invalid_ssid, R.string.settings_wifi_invalid_hotsopt_name_dialog_title, false),
    /**
     * Because this text is compared literally, the doubled braces must appear in the server
     * message exactly as written.
     */
    MR1_INVALID_SSID("The SSID may only contain 0-9 a-z A-Z ! # ( ) + - . / % = ? @ ^ _ {{ }} | ~ and spaces.", R.string.mr1_hotspot_error_invalid_ssid, R.string.settings_wifi_invalid_hotsopt_name_dialog_title, false),
    MR1_INVALID_PASSWORD_LENGTH("The Password value must be between 8 and 31 characters.", R.string.mr1_hotspot_error_invalid_password, R.string.settings_wifi_invalid_hotsopt_password_dialog_title, false),
    MR1_INVALID_PASSWORD_UNACCEPTED_CHAR("The Password may only contain 0-9 a-z A-Z ! # ( ) + - . / % = ? @ ^ _ {{ }} | ~", R.string.mr1_hotspot_error_invalid_password, R.string.settings_wifi_invalid_hotsopt_password_dialog_title, false),
    EMAIL_EXISTS("An account already exists with this email.", R.string.reg_error_email_exists, 0, false),
    PHONE_INVALID(".* is not a valid phone number. Make sure your country code is correct or contact Mojio support for assistance.", R.string.reg_error_phone_invalid, 0, true),
    PHONE_EXISTS("An account already exists with this phone number.", R.string.reg_error_phone_registered_to_another_account, 0, false),
    /**
     * The escaped parentheses match a literal "(s)" and \d+ accepts any count, so "...locked for
     * 15 minute(s)" maps here.
     */
    INVALID_PASSWORD_ACCOUNT_LOCKED("Invalid credentials. This account has been locked for \\d+ minute\\(s\\)", R.string.reg_error_invalid_password_account_locked, 0, true),
    INVALID_PASSWORD_ACCOUNT_STILL_LOCKED("This account is temporarily locked. Please try again in \\d+ minute\\(s\\)", R.string.reg_error_invalid_password_account_still_locked,0, true),
    REPEATED_INVALID_PIN_REQUEST_ACCOUNT_LOCKED("PIN was sent within the last \\d+ second\\(s\\). Please try again later.", R.string.reg_error_pin_rate_limiting_reached,  0, true),
    REPEATED_INVALID_PIN_ENTRY_ACCOUNT_LOCKED("Your account is temporarily locked due to repeatedly using incorrect PINs. Please request for a new PIN once you are able to access your account.", R.string.reg_error_pin_entry_rate_limiting_reached, 0, false),
    REPEATED_INVALID_PIN_ENTRY_ACCOUNT_STILL_LOCKED("This account is temporarily locked due to repeatedly using incorrect PINs. Please try again in \\d+ minute\\(s\\)", R.string.reg_error_pin_entry_rate_limiting_still_reached, 0, true),
    VEHICLE_MERGE_FAILURE_DIFFERENT_LICENSE_PLATES("LicensePlate does not match", R.string.car_profile_merge_car_failure_license_plate_not_match, 0, false ),
    VEHICLE_MERGE_FAILURE_DIFFERENT_VIN("VIN does not match", R.string.car_profile_merge_car_failure_vin_not_match, 0, false ),
    VEHICLE_MERGE_FAILURE_OVERLAPPING_TRIPS("Overlapping trips detected", R.string.car_profile_merge_car_failure_overlapping_trips, 0, false ),
    EXPORT_TRIP_NO_TRIPS_FOUND("You don't have any trips to export! Get out there and do some driving.", R.string.settings_account_dialog_message_export_trip_error_no_trips_found, 0, false),
    EXPORT_TRIP_NO_VEHICLES_FOUND("You don't have any vehicles yet! Get out there and do some driving.", R.string.settings_account_dialog_message_export_trip_error_no_trips_found, 0, false),
    CANT_WRITE_USER("You don't have access to Write user's .*", R.string.error_cant_write, 0, true),
    CANT_WRITE_TRIP("You don't have access to Write trip's tags.", R.string.error_cant_write, 0, true),
    CANT_WRITE_VEHICLE("You don't have access to Write vehicle's .*", R.string.error_cant_write, 0, true),
    CANT_WRITE_MOJIO("This user is not allowed to claim Mojios.", R.string.error_cant_write, 0, true),
    UNAUTHORIZED("Cannot modify .* Unauthorized.", R.string.error_unauthorized, 0, true),
    UNKNOWN("An error has occurred.", R.string.error_unknown, 0, false),
    SOS_INVALID_PHONE_LENGTH("Provided phonenumber length is invalid", R.string.sign_up_error_invalid_phone, 0, false),
    SOS_INVALID_PHONE_FORMAT("Provided phonenumber format is invalid", R.string.sign_up_error_invalid_phone, 0, false),
    SOS_INVALID_PHONE_NUMBER("User does not have a verified phone number!", R.string.sign_up_error_invalid_phone, 0, false),
    SOS_NO_CONTACTS_FOUND("No Contacts found", R.string.sos_no_contacts_found, 0, false),
    GEOFENCE_NAME_EXISTS("Geofence name has already been created", R.string.geofence_error_duplicate_name_body ,0, false),
    ASSET_NAME_HAS_ALREADY_BEEN_CREATED("Asset name has already been created", R.string.asset_name_has_already_been_created, 0, false),
    TRIP_EXPORT_ERROR("", R.string.vehicle_trip_timeline_trip_history_export_error_message, R.string.vehicle_trip_timeline_trip_history_export_error_title, false),
    TRIP_EXPORT_NO_EMAIL_ERROR("", R.string.vehicle_trip_timeline_trip_history_export_no_email_error_message, R.string.vehicle_trip_timeline_trip_history_export_error_title, false),
    TAG_ALREADY_EXISTS("Tag already exists", R.string.vehicle_trip_timeline_tag_already_exists, 0, false),
    TRIP_PURPOSE_INPUT_ERROR("The field Purpose must be a string or array type with a maximum length of '128'.", R.string.vehicle_trip_timeline_trip_purpose_input_error_message, R.string.vehicle_trip_timeline_input_error_title, false),
    TRIP_NOTES_INPUT_ERROR("The field Notes must be a string or array type with a maximum length of '512'.", R.string.vehicle_trip_timeline_trip_notes_input_error_message, R.string.vehicle_trip_timeline_input_error_title, false),
    GENERAL_NETWORK_ERROR("", R.string.dialog_network_error_message, R.string.dialog_network_error_title, false),
    /**
     * fromError(int, String) returns this for HTTP 405 whatever the message is.
     */
    METHOD_NOT_ALLOWED("", R.string.error_method_not_allowed, 0, false),
    /**
     * fromError(int, String) returns this when the code is not 405 and the message is null.
     */
    SOMETHING_WENT_WRONG("", R.string.error_server, 0, false);

    /**
     * Log tag for messages that match no constant.
     */
    private static final String TAG = ModelStateError.class.getSimpleName();

    private final String error;
    private final int resId;
    /**
     * 0 means the constant has no title resource.
     */
    private final int titleResId;
    /**
     * Not final: each successful match writes to the single enum instance, so this holds the most
     * recent matching message for that constant and every caller shares it. It stays null until
     * the first match.
     */
    private String errorRawText;
    /**
     * Chooses between regex matching and exact equality for the error field.
     */
    private final boolean regexMatch;

    ModelStateError(String error, int resId, int titleResId, boolean regexMatch) {
        this.error = error;
        this.resId = resId;
        this.titleResId = titleResId;
        this.regexMatch = regexMatch;
    }

    public String getError() {
        return error;
    }

    public int getResId() {
        return resId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public String getErrorRawText() {
        return errorRawText;
    }

    /**
     * The 405 check comes first, so a 405 wins even when the message is null or would map to
     * something else. The null check is needed because fromError(String) calls methods on the
     * message.
     */
    public static ModelStateError fromError(int httpErrorCode, String error) {
        if (httpErrorCode == 405) {
            return ModelStateError.METHOD_NOT_ALLOWED;
        } else if (error == null) {
            return ModelStateError.SOMETHING_WENT_WRONG;
        }

        return fromError(error);
    }

    /**
     * values() follows declaration order and the first match wins, so an earlier constant takes
     * precedence when two could match. If nothing matches, the message is logged and the result is
     * null.
     */
    public static ModelStateError fromError(String error) {
        for (ModelStateError modelStateError : ModelStateError.values()) {
            if ((modelStateError.regexMatch && error.matches(modelStateError.error)) || (!modelStateError.regexMatch && error.equals(modelStateError.error))) {
                // This sets shared state on the constant before it is returned, so the caller can
                // read the exact text with getErrorRawText.
                modelStateError.errorRawText = error;
                return modelStateError;
            }
        }

        Log.e(TAG, "Unmapped ModelState error: " + error);

        return null;
    }

    /**
     * Goes through the map's values in the map's own iteration order, and each array in element
     * order. Messages that don't map are logged by fromError and skipped. The first one that maps
     * is returned. A null map, or no mapped message at all, gives null.
     */
    public static ModelStateError fromModelState(Map<String, String[]> errors) {
        if (errors != null) {
            for (String[] errorList : errors.values()) {
                for (String error : errorList) {
                    ModelStateError modelStateError = fromError(error);
                    if (modelStateError != null) {
                        return modelStateError;
                    }
                }
            }
        }
        return null;
    }

}
