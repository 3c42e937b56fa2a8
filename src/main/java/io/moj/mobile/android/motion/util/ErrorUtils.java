/*
 * Turns a failed Retrofit response into a ModelStateError, and from that into a string resource id
 * or a localized message. getModelStateError is the one parsing path. getErrorResId and
 * getParameterizedErrorMessage both call it and use a caller-supplied fallback resource when it
 * yields null. The error body is read only when its content type is application/json, and read or
 * parse failures are logged rather than thrown.
 */
package io.moj.mobile.android.motion.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.moj.java.sdk.logging.Log;
import io.moj.java.sdk.model.response.MessageResponse;
import io.moj.motion.base.core.model.ModelStateError;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;

import retrofit2.Response;

public final class ErrorUtils {
    private static final String TAG = ErrorUtils.class.getSimpleName();
    private static final String MEDIA_TYPE_APPLICATION = "application";
    private static final String MEDIA_SUBTYPE_JSON = "json";

    private ErrorUtils() {
    }

    /**
     * A missing body still maps from the status code alone. The result is null when the body is
     * present but not JSON, when Gson yields null, or when reading or parsing throws.
     */
    public static ModelStateError getModelStateError(Gson gson, Response response) {
        ModelStateError modelStateError = null;
        try {
            if (response.errorBody() == null) {
                modelStateError = ModelStateError.fromError(response.code(), null);
            } else if (isApplicationJsonResponse(response.errorBody().contentType())) {
                // string() consumes the body stream, so the error body cannot be read again after
                // this call.
                MessageResponse messageResponse = gson.fromJson(response.errorBody().string(),
                        MessageResponse.class);
                if (messageResponse != null) {
                    // A model-state map takes priority over the plain message text.
                    if (messageResponse.getModelState() != null) {
                        modelStateError = ModelStateError.fromModelState(messageResponse.getModelState());
                    } else {
                        modelStateError = ModelStateError.fromError(
                                response.code(),
                                messageResponse.getMessage());
                    }
                }
            }
        } catch (IOException | JsonSyntaxException e) {
            Log.e(TAG, "Error parsing error response", e);
        }
        return modelStateError;
    }

    public static int getErrorResId(Gson gson, Response response, int fallback) {
        return ErrorUtils.getErrorResId(ErrorUtils.getModelStateError(gson, response), fallback);
    }

    public static int getErrorResId(ModelStateError modelStateError, int fallback) {
        return modelStateError != null ? modelStateError.getResId() : fallback;
    }

    /**
     * Only the type and subtype are compared, so "application/json; charset=utf-8" passes, while
     * "application/problem+json" fails because its subtype is "problem+json".
     */
    public static boolean isApplicationJsonResponse(MediaType contentType) {
        return contentType != null
                && MEDIA_TYPE_APPLICATION.equals(contentType.type())
                && MEDIA_SUBTYPE_JSON.equals(contentType.subtype());
    }

    public static String getParameterizedErrorMessage(Gson gson, Response response, int fallback, Context context) {
        ModelStateError modelStateError = getModelStateError(gson, response);
        if (modelStateError == null) {
            return context.getString(fallback);
        }

        String message = context.getString(modelStateError.getResId());
        // For the four lockout errors, the resource is formatted again with the lock duration
        // taken from the raw text. Any other error keeps the unformatted message.
        switch (modelStateError) {
            // Account newly locked
            case INVALID_PASSWORD_ACCOUNT_LOCKED:
            // Account already locked
            case INVALID_PASSWORD_ACCOUNT_STILL_LOCKED:
            // Account newly locked
            case REPEATED_INVALID_PIN_REQUEST_ACCOUNT_LOCKED:
            // Account already locked
            case REPEATED_INVALID_PIN_ENTRY_ACCOUNT_STILL_LOCKED:
                // Parse the last number in the raw error text for these ModelStateError items using Regex
                Pattern pattern = Pattern.compile("(\\d+)(?!.*\\d)");
                // The pattern finds the last run of digits: for raw text "locked for 24 hours" it
                // yields 24. With no digit, the unformatted message is kept.
                Matcher matcher = pattern.matcher(modelStateError.getErrorRawText());
                if (matcher.find()) {
                    try {
                        int hoursLocked = Integer.parseInt(matcher.group(0));
                        message = context.getString(modelStateError.getResId(), hoursLocked);
                    } catch (NumberFormatException e) {
                        Log.i(TAG, "NumberFormatException when parsing numeric data from error message "
                                + modelStateError.getErrorRawText());
                    }
                }
                break;
            default:
                break;
        }
        return message;
    }
}
