package io.moj.mobile.android.motion.task

import android.accounts.AccountManager
import android.content.Context
import android.os.AsyncTask
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.util.AccountUtils
import io.moj.motion.base.core.ILogoutCallback
import io.moj.motion.base.preferences.Preference
import io.moj.motion.data.cache.MainDatabase
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Signs the user out off the main thread: empties the local database and cache, forgets the
 * account and its tokens and clears the session preferences. Then each callback is told, in the
 * order given, and the owner last.
 */
class LogoutTask(
    context: Context,
    private val owner: ILogoutCallback,
    callback: ILogoutCallback? = null
) : AsyncTask<Void, Void, Unit>(), KoinComponent {

    private val context = context.applicationContext
    private val callbacks = mutableListOf<ILogoutCallback>().apply { callback?.let { add(it) } }

    fun appendCallback(callback: ILogoutCallback) {
        synchronized(callbacks) { callbacks.add(callback) }
    }

    override fun doInBackground(vararg params: Void?) {
        // the database first, while its key is still known
        context.contentResolver.delete(ContentUri.forProvider(), null, null)
        get<MainDatabase>().clearAllTables()

        get<MojioAuthenticator>().logout()
        val accountManager = AccountManager.get(context)
        accountManager.getAccountsByType(AccountUtils.getMojioAccountType(context)).forEach {
            accountManager.removeAccountExplicitly(it)
        }

        Preference.values().filter { it.clearOnLogout }.forEach { it.remove(context) }
    }

    override fun onPostExecute(result: Unit?) {
        synchronized(callbacks) { callbacks.toList() }.forEach { it.onLogout() }
        owner.onLogout()
    }
}
