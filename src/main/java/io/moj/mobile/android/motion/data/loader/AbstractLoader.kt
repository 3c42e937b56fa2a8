/*
 * Base AsyncTaskLoader that caches its last result and reloads when any watched content URI
 * changes. One ContentObserver is registered on every URI, including descendants. On a change it
 * sets an atomic flag and posts a delayed message to a HandlerThread shared by all instances. The
 * ThrottleHandler then clears the flag and posts onContentChanged to the main thread, so a burst
 * of changes within the delay causes one reload. The delay adapts to measured load times unless
 * automatic throttling is turned off.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import androidx.loader.content.AsyncTaskLoader
import io.moj.java.sdk.logging.Log
import io.moj.motion.base.util.LocalTimeUtils
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import net.sqlcipher.database.SQLiteException

abstract class AbstractLoader<D> constructor(context: Context, vararg uris: Uri
) : AsyncTaskLoader<D>(context) {
    private val uris = HashSet<Uri>()
    private var observer: Observer? = null
    private var observerRegistered: Boolean = false
    private var data: D? = null
    private var throttleMs = DEFAULT_THROTTLE_MS
    private var autoThrottle = true

    init {
        this.uris.addAll(listOf(*uris))
    }

    /**
     * Results arriving after reset are dropped; others are cached for redelivery in onStartLoading
     * and forwarded only while started.
     */
    override fun deliverResult(data: D?) {
        if (isReset) {
            // An async query came in while the loader is reset
            return
        }
        this.data = data
        if (isStarted) {
            super.deliverResult(data)
        }
    }

    /**
     * A SQLiteException yields null and leaves the throttle unchanged. Otherwise the delay becomes
     * the mean of the old delay and this load's time, floored at MIN_THROTTLE_MS: from 500 ms, a
     * 100 ms load gives 300 ms, then a 50 ms load gives max(175, 200) = 200 ms.
     */
    override fun onLoadInBackground(): D? {
        val start = LocalTimeUtils.getCurrentLocalTime(context)
        val data: D? = try {
            super.onLoadInBackground()
        } catch (e: SQLiteException) {
            Log.v(tag, e.toString())
            // the query failed, so deliver no data
            return null
        }


        if (autoThrottle) {
            val elapsed = LocalTimeUtils.getCurrentLocalTime(context) - start
            throttleMs = Math.max((throttleMs + elapsed) / 2, MIN_THROTTLE_MS)
            Log.v(tag, "Load time was $elapsed ms, updated throttle to ${throttleMs}ms")
        }
        return data
    }

    /**
     * A cached result is redelivered at once; a reload follows only if content changed while
     * stopped or nothing is cached.
     */
    override fun onStartLoading() {
        if (data != null) {
            deliverResult(data)
        }
        registerObserver()
        if (takeContentChanged() || data == null) {
            forceLoad()
        }
    }

    override fun onStopLoading() { // Attempt to cancel the current load task if possible.
        cancelLoad()
    }

    override fun onReset() {
        onStopLoading()
        data = null
        unregisterObserver()
    }

    private val tag: String
        get() = javaClass.getSimpleName()

    fun register(vararg uris: Uri) {
        this.uris.addAll(listOf(*uris))
        if (observerRegistered) {
            registerObserver()
        }
    }

    /**
     * Registrations are rebuilt only when the URI was in the set and observing is active, so the
     * removed URI stops reporting changes.
     */
    fun unregister(uri: Uri) {
        val removed = this.uris.remove(uri)
        if (removed && observerRegistered) {
            unregisterObserver()
            registerObserver()
        }
    }

    fun unregister() {
        unregisterObserver()
    }

    private fun registerObserver() {
        observerRegistered = true
        val handlerThread = AbstractLoader.HANDLER_THREAD
        if (!handlerThread.isAlive) {
            handlerThread.start()
        }
        if (observer == null) {
            val looper = handlerThread.getLooper()
            val logTag = javaClass.simpleName
            observer = Observer(looper, logTag)
        }
        // Drop earlier registrations so each URI is registered exactly once.
        context.contentResolver.unregisterContentObserver(observer!!)
        for (uri in uris) {
            context.contentResolver.registerContentObserver(uri, true, observer!!)
        }
    }

    /**
     * Dropping the observer makes the next registerObserver build a fresh one with its own lock
     * and handler.
     */
    private fun unregisterObserver() {
        observerRegistered = false
        if (observer == null) {
            return
        }
        context.contentResolver.unregisterContentObserver(observer!!)
        observer = null
    }

    override fun setUpdateThrottle(delayMs: Long) {
        this.throttleMs = delayMs
    }

    fun setAutomaticThrottle(enabled: Boolean) {
        this.autoThrottle = enabled
    }

    /**
     * ContentObserver gets a null Handler, so onChange runs on the resolver's delivery thread; the
     * atomic lock lets only the first change in a window schedule a message.
     */
    private inner class Observer internal constructor(looper: Looper, private val logTag: String) :
            ContentObserver(null) {
        private val lock = AtomicBoolean(false)
        private val handler: Handler

        init {
            handler = ThrottleHandler(looper, lock, this@AbstractLoader)
        }

        override fun onChange(selfChange: Boolean) {
            this.onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if (lock.compareAndSet(false, true)) { // only one update can be pending at a time
                Log.v(logTag, "Detected change on $uri, reloading after $throttleMs ms delay...")
                handler.sendEmptyMessageDelayed(WHAT_UPDATE, throttleMs)
            }
        }
    }

    /**
     * The weak reference keeps a delayed message on the shared thread from holding a discarded
     * loader in memory.
     */
    private class ThrottleHandler internal constructor(
            looper: Looper,
            private val lock: AtomicBoolean,
            loader: AbstractLoader<*>
    ) :
            Handler(looper) {
        private val loaderRef: WeakReference<AbstractLoader<*>>

        init {
            loaderRef = WeakReference(loader)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Clearing the lock before dispatch lets changes from now on schedule the next reload.
            lock.set(false)

            // no need to send a new update if the loader was already reclaimed
            val loader = loaderRef.get()
            if (loader != null) {
                Log.v(loader.tag, "Invoking ${loader.javaClass.simpleName}.onContentChanged()...")
                Handler(Looper.getMainLooper()).post { loader.onContentChanged() }
            }
        }
    }

    companion object {

        private const val WHAT_UPDATE = 0


        private const val TAG = "AbstractLoader"
        /**
         * Shared by all instances; started on first registration and not stopped anywhere in this
         * class.
         */
        private val HANDLER_THREAD = HandlerThread(AbstractLoader.TAG, Thread.NORM_PRIORITY)

        private const val MIN_THROTTLE_MS: Long = 200
        private const val DEFAULT_THROTTLE_MS: Long = 500
    }
}
