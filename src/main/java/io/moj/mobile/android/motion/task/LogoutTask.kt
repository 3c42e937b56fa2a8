package io.moj.mobile.android.motion.task

import android.accounts.AccountManager
import android.content.Context
import android.os.AsyncTask
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.util.AccountUtils
import io.moj.motion.base.core.ILogoutCallback
import io.moj.motion.base.preferences.Preference
import org.koin.java.KoinJavaComponent

/**
 * Signs the user out: off the main thread the authenticator forgets the session, the account
 * leaves the AccountManager, the local database is emptied and every session preference
 * (clearOnLogout) is removed; then, on the main thread, the owner and each callback hear onLogout.
 */
class LogoutTask(
    context: Context,
    private val owner: ILogoutCallback,
    callback: ILogoutCallback? = null
) : AsyncTask<Void, Void, Unit>() {

    private val context = context.applicationContext
    private val callbacks = mutableListOf<ILogoutCallback>().apply { callback?.let { add(it) } }

    fun appendCallback(callback: ILogoutCallback) {
        synchronized(callbacks) { callbacks.add(callback) }
    }

    override fun doInBackground(vararg params: Void?) {
        KoinJavaComponent.get<MojioAuthenticator>(MojioAuthenticator::class.java).logout()
        val accountManager = AccountManager.get(context)
        accountManager.getAccountsByType(AccountUtils.getMojioAccountType(context)).forEach {
            accountManager.removeAccountExplicitly(it)
        }
        // A URI without an entity empties every table of the DataProvider.
        context.contentResolver.delete(ContentUri.forProvider(), null, null)
        Preference.values().filter { it.clearOnLogout }.forEach { it.remove(context) }
        Log.d(TAG, "Logged out")
    }

    override fun onPostExecute(result: Unit?) {
        owner.onLogout()
        synchronized(callbacks) { callbacks.toList() }.forEach { it.onLogout() }
    }

    companion object {
        private const val TAG = "LogoutTask"
    }
}
