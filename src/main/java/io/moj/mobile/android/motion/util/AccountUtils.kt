/*
 * Stores and reads per-account credentials in the Android AccountManager. The access token becomes
 * the auth token, filed under the account's own type. The refresh token, expiry, environment key
 * and database key are kept as string user data. storeDatabaseKey calls getDatabaseKey first, so a
 * stored key is only replaced after it has been cleared.
 */
package io.moj.mobile.android.motion.util

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import io.moj.java.sdk.Environment
import io.moj.java.sdk.auth.AccessToken
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.motion.base.util.EnvironmentUtils

object AccountUtils {
    private val TAG = "AccountUtils"

    /**
     * Two nulls count as equal and a single null as unequal; otherwise both name and type must
     * match, so the same name under another type is a different account.
     */
    fun areAccountsEqual(a: Account?, b: Account?): Boolean {
        return if (a == null) b == null else b != null && a.name == b.name && a.type == b.type
    }

    fun getMojioAccountType(context: Context): String {
        return context.getString(R.string.app_authenticator_type)
    }

    fun storeAccessToken(
        context: Context,
        account: Account,
        token: AccessToken,
        environment: Environment
    ) {
        val manager = AccountManager.get(context)
        // The account's type doubles as the token type, so any read must ask for that same type to
        // find the token.
        manager.setAuthToken(account, account.type, token.accessToken)
        manager.setUserData(account, "KEY_REFRESH_TOKEN", token.refreshToken)
        // User data holds only strings, so the expiry is saved as the decimal text of the
        // timestamp and must be parsed back when read.
        manager.setUserData(
            account,
            "KEY_EXPIRES_TIMESTAMP",
            token.expirationTimestamp.toString()
        )
        manager.setUserData(
            account,
            "KEY_ENVIRONMENT",
            EnvironmentUtils.getKey(environment)
        )
    }

    /**
     * A null context or account makes this a no-op. To replace an existing key, first call with
     * null and then with the new key.
     */
    fun storeDatabaseKey(context: Context?, account: Account?, key: String?) {
        if (context == null || account == null) return
        val existingKey = getDatabaseKey(context, account)
        // Only written when clearing the key or when no key is stored yet
        if (key == null || existingKey == null) {
            Log.d(TAG, "New Database Key stored")
            val manager = AccountManager.get(context)
            manager.setUserData(account, "KEY_DATABASE_KEY", key)
        }
    }

    /**
     * Returns null for a null context or account, and also when no database key has been stored
     * yet.
     */
    fun getDatabaseKey(context: Context?, account: Account?): String? {
        if (context == null || account == null) return null
        val manager = AccountManager.get(context)
        return manager.getUserData(account, "KEY_DATABASE_KEY")
    }
}
