/*
 * Writes one object through DataPersistenceManager on an AsyncTask background thread; the
 * secondary constructor looks the manager up in the app's Koin default scope.
 */
package io.moj.mobile.android.motion.data

import android.os.AsyncTask
import io.moj.mobile.android.motion.App
import org.koin.android.ext.android.getDefaultScope

class AsyncWriterTask(private val dataPersistenceManager: DataPersistenceManager?, private val data: Any) : AsyncTask<Void, Void, Void>() {

    constructor(app : App?, data : Any) : this(app?.getDefaultScope()?.get<DataPersistenceManager>(DataPersistenceManager::class), data)

    override fun doInBackground(vararg params: Void?): Void? {
        // A null manager, such as one from a null app, skips the write without error.
        dataPersistenceManager?.write(data)
        return null
    }

}
