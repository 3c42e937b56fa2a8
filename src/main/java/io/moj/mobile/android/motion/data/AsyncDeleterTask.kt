/*
 * Runs a delete for one persisted type on an AsyncTask background thread, looking up the
 * DataPersistenceManager in the app's Koin default scope only when the task executes.
 */
package io.moj.mobile.android.motion.data

import android.content.Context
import android.os.AsyncTask
import io.moj.mobile.android.motion.util.extension.app
import org.koin.android.ext.android.getDefaultScope

open class AsyncDeleterTask<T>(private val context: Context?, private val clazz: Class<T>?,
                               private val selection: String?,
                               private val selectionArgs: Array<String>?) : AsyncTask<Void, Void, Void?>() {
    override fun doInBackground(vararg params: Void?): Void? {
        // If any of these is null, or the context, app or scope is missing, the delete is skipped
        // and the task still finishes with a null result.
        if (clazz != null && selection != null && selectionArgs != null) {
            context?.app?.getDefaultScope()?.get<DataPersistenceManager?>(DataPersistenceManager::class)?.delete(clazz, selection, selectionArgs)
        }
        return null
    }

}
