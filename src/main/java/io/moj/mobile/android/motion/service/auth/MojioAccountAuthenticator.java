/*
 * Serves the Android account framework for the app's account type, where only getAuthToken,
 * getAuthTokenLabel and hasFeatures return a result and the other account operations throw.
 * getAuthToken reads the cached token and expiry timestamp from AccountManager user data, and when
 * the token is empty or expired it exchanges the stored refresh token through the app's API client
 * in up to three attempts. A successful refresh is saved to the account through AccountUtils. A
 * refresh the server rejects clears the primary user, drops the refresh token and tells the
 * listener the session expired.
 */
package io.moj.mobile.android.motion.service.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.segment.analytics.Properties;

import io.moj.java.sdk.auth.AccessToken;
import io.moj.java.sdk.auth.OnAccessTokenExpiredListener;
import io.moj.java.sdk.logging.Log;
import io.moj.java.sdk.model.response.AuthResponse;
import io.moj.mobile.android.motion.App;
import io.moj.mobile.android.motion.R;
import io.moj.mobile.android.motion.util.AccountUtils;
import io.moj.motion.base.analytics.Event;
import io.moj.motion.base.preferences.Preference;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;

import retrofit2.Call;
import retrofit2.Response;

public class MojioAccountAuthenticator extends AbstractAccountAuthenticator {
    private static final String TAG = "MojioAccountAuthenticator";

    /**
     * Key names under which token data is kept in the account's user data; the package-private
     * phone-number key is also read and written by MojioAuthenticator.
     */
    public static final String KEY_REFRESH_TOKEN = "KEY_REFRESH_TOKEN";
    public static final String KEY_DATABASE_KEY = "KEY_DATABASE_KEY";
    public static final String KEY_EXPIRES_TIMESTAMP = "KEY_EXPIRES_TIMESTAMP";
    public static final String KEY_ENVIRONMENT = "KEY_ENVIRONMENT";
    static final String KEY_LOGIN_PHONE_NUMBER = "KEY_LOGIN_PHONE_NUMBER";

    /**
     * Upper bound on refresh attempts; the loop stops early at the first successful response.
     */
    private static final int TOKEN_REFRESH_COUNT = 3;

    private Context context;
    private OnAccessTokenExpiredListener listener;

    MojioAccountAuthenticator(Context context, OnAccessTokenExpiredListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response,
                                 String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response,
                             String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                     Account account, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response,
                               Account account, String authTokenType, Bundle options) {
        final AccountManager manager = AccountManager.get(context);

        String authToken = manager.peekAuthToken(account, authTokenType);

        String expiresTimestampString = manager.getUserData(account, KEY_EXPIRES_TIMESTAMP);
        // A missing or non-numeric timestamp counts as 0, and this value is reported as the access
        // token expiry time in the analytics event.
        long expiresTimestamp = !TextUtils.isEmpty(expiresTimestampString) && TextUtils.isDigitsOnly(expiresTimestampString) ? Long.parseLong(expiresTimestampString) : 0;

        // isExpired rereads the timestamp and treats anything not strictly in the future as
        // expired, so a token with no stored expiry is always refreshed.
        boolean tokenValid = !TextUtils.isEmpty(authToken) && !isExpired(account);

        // The refresh token is only looked up when a refresh is needed; if none is stored, no
        // request is made and the result carries no token.
        String refreshToken = tokenValid ? null : manager.getUserData(account, KEY_REFRESH_TOKEN);

        long currentTime = 0;

        AccessToken accessToken = null;

        if (!TextUtils.isEmpty(refreshToken)) {
            Response<AuthResponse> response1 = null;

            Properties eventProperties = new Properties();
            eventProperties.putValue("Access_token_expiry_time", expiresTimestamp);
            eventProperties.putValue("Refresh_token_start_time", System.currentTimeMillis());
            // Each attempt's elapsed milliseconds are recorded under a numbered key, for example
            // Refresh_token_retry_attempt_2.
            for (int i = 1; i <= TOKEN_REFRESH_COUNT; i++) {
                // After the loop this holds the start time of the last attempt, which is the base
                // for the new expiry.
                currentTime = System.currentTimeMillis();

                Call<AuthResponse> authResponseCall = getApp().getMojioClient().auth()
                        .refresh("refresh_token",
                                refreshToken,
                                "YOUR_CLIENT_ID",
                                "YOUR_CLIENT_SECRET",
                                getApp().getDeviceIdProvider().getId());

                try {
                    Log.i(TAG, "Access token expired, refresh attempt #" + i);
                    // execute runs the call synchronously, so this method blocks the calling
                    // thread for every attempt.
                    response1 = authResponseCall.execute();
                } catch (IOException e) {
                    Log.i(TAG, "Refresh attempt #" + i + " failed. Error: " + e.getMessage());
                }
                eventProperties.putValue("Refresh_token_retry_attempt_" + i, System.currentTimeMillis() - currentTime);
                if (response1 != null && response1.isSuccessful()) {
                    break;
                }
            }
            if (response1 != null && response1.isSuccessful()) {
                Event.APP_TOKEN_VERIFICATION_SUCCESS.track(context, eventProperties);
                AuthResponse auth = response1.body();
                authToken = auth == null ? null : auth.getAccessToken();
                // For a request started at 1,000,000 ms with expiresIn of 3600 s: 1,000,000 +
                // 3,600,000 = 4,600,000 ms.
                expiresTimestamp = currentTime + TimeUnit.SECONDS.toMillis(auth == null ? 0 : auth.getExpiresIn());
                tokenValid = true;
                accessToken = new AccessToken(authToken, auth == null ? null : auth.getRefreshToken(), expiresTimestamp);
            } else {
                Event.APP_TOKEN_VERIFICATION_FAILURE.track(context, eventProperties);
                Log.d(TAG, "Error refreshing access token.");
                // A null response means no attempt got any reply, for example all failed with
                // IOException, and the session is kept; a reply that is not successful signs the
                // user out.
                if (response1 != null) {
                    Preference.PRIMARY_USER.setValue(context, null, false);
                    manager.setUserData(account, KEY_REFRESH_TOKEN, null);
                    listener.onAccessTokenExpired();
                }
            }
        }
        // Only a freshly refreshed token is persisted, together with the API client's current
        // environment.
        if (accessToken != null) {
            AccountUtils.INSTANCE.storeAccessToken(context, account, accessToken, getApp().getMojioClient().getEnvironment());
        }

        final Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        // Without a valid token the bundle holds just the account name and type.
        if (tokenValid) {
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            result.putLong(KEY_EXPIRES_TIMESTAMP, expiresTimestamp);
        }
        Log.d(TAG, "Returning authenticator result: " + result.keySet());

        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return context.getString(R.string.app_authenticator_label);
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response,
                                    Account account, String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response,
                              Account account, String[] features) {
        final Bundle result = new Bundle();
        // No features are supported, so every feature query answers false.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    private ReadWriteLock getLock() {
        return getApp().getAuthenticator().getReadWriteLock();
    }

    private boolean isExpired(Account account) {
        return getExpiresIn(account) <= 0;
    }

    /**
     * Returns the milliseconds left until the stored timestamp, negative once it has passed, and 0
     * when no numeric timestamp is stored.
     */
    private long getExpiresIn(Account account) {
        String expiresTimestampString = AccountManager.get(context).getUserData(account, KEY_EXPIRES_TIMESTAMP);
        if (!TextUtils.isEmpty(expiresTimestampString) && TextUtils.isDigitsOnly(expiresTimestampString)) {
            return Long.parseLong(expiresTimestampString) - System.currentTimeMillis();
        }
        return 0;
    }

    private App getApp() {
        return (App) context.getApplicationContext();
    }

}
