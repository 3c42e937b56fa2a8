package io.moj.mobile.android.motion.start

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.os.Bundle
import android.os.IBinder
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAccountManager

/**
 * The phone's account manager. Robolectric's answers only the tokens it holds; a phone's, holding none (one was
 * invalidated), asks the app's account authenticator ([authenticator], bound by TestApp) for a new one.
 */
@Implements(AccountManager::class)
class PhoneAccounts : ShadowAccountManager() {

    @Implementation
    override fun blockingGetAuthToken(account: Account, authTokenType: String, notifyAuthFailure: Boolean): String? {
        super.blockingGetAuthToken(account, authTokenType, notifyAuthFailure)?.let { return it }
        val binder = authenticator ?: return null
        // the system's account service makes this call, with its permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER)
        var result: Bundle? = null
        IAccountAuthenticator.Stub.asInterface(binder).getAuthToken(object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle?) { result = value }
            override fun onRequestContinued() {}
            override fun onError(errorCode: Int, errorMessage: String?) {}
        }, account, authTokenType, Bundle())
        return result?.getString(AccountManager.KEY_AUTHTOKEN)
    }

    companion object {
        @Volatile
        var authenticator: IBinder? = null
    }
}
