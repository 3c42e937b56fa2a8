package io.moj.mobile.module.utility.android.image.lruCache

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A small AsyncTask: doInBackground runs on the given executor, onPostExecute (or onCancelled once
 * cancelled) on the main thread.
 */
abstract class ImageCacheAsyncTask<Params, Progress, Result> {

    private val cancelled = AtomicBoolean(false)

    val isCancelled: Boolean
        get() = cancelled.get()

    protected abstract fun doInBackground(vararg params: Params?): Result?

    protected open fun onPostExecute(result: Result?) {}

    protected open fun onCancelled(value: Result) {}

    fun cancel() {
        cancelled.set(true)
    }

    fun executeOnExecutor(executor: Executor, vararg params: Params?): ImageCacheAsyncTask<Params, Progress, Result> {
        executor.execute {
            val result = doInBackground(*params)
            MAIN_HANDLER.post {
                @Suppress("UNCHECKED_CAST")
                if (isCancelled) onCancelled(result as Result) else onPostExecute(result)
            }
        }
        return this
    }

    companion object {
        /**
         * Runs tasks one at a time, in the order they were queued.
         */
        val SERIAL_EXECUTOR: Executor = Executors.newSingleThreadExecutor()

        private val MAIN_HANDLER = Handler(Looper.getMainLooper())
    }
}
