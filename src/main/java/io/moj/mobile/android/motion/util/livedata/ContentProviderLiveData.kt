/*
 * Keeps a LiveData value in sync with content-provider data. It queries once when first observed
 * and registers a content observer on each URI while active. Changes go to one shared background
 * thread, where an atomic flag collapses a burst of notifications into a single delayed reload
 * that posts the subclass query result.
 */
package io.moj.mobile.android.motion.util.livedata

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.module.utility.android.extension.TAG

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

import nl.qbusict.cupboard.ProviderCompartment

/**
 * For loading objects from a DB using cupboard + ContentProvider.
 */
abstract class ContentProviderLiveData<T>(protected val contentResolver: ContentResolver, vararg uris: Uri) : MutableLiveData<T>() {
    /**
     * Duplicate URIs collapse, so each one is registered only once.
     */
    private val uris = setOf(*uris)

    @VisibleForTesting
    lateinit var observer: ContentObserver

    protected open val throttleMs = 500L

    override fun onActive() {
        //do an immediate query when first created
        if (value == null) {
            // The query runs on the calling thread, and a value that is already set skips it.
            postValue(getContentProviderValue())
        }

        // All instances share this thread, which is started on the first activation.
        if (!HANDLER_THREAD.isAlive) {
            HANDLER_THREAD.start()
        }

        // A new observer is created on each activation and replaces the one removed in onInactive.
        val observer = Observer(HANDLER_THREAD.looper, this.TAG)

        uris.forEach {
            contentResolver.registerContentObserver(it, true, observer)
        }
        this.observer = observer
    }

    override fun onInactive() {
        contentResolver.unregisterContentObserver(observer)
    }

    fun onChanged() {
        postValue(getContentProviderValue())
    }

    abstract fun getContentProviderValue(): T

    companion object {
        private const val WHAT_UPDATE = 0
        private val HANDLER_THREAD = HandlerThread(this.TAG, 5)

        /**
         * For querying entities directly..
         */
        fun <T> forEntity(contentResolver: ContentResolver, provider: ProviderCompartment, modelClass: Class<T>, selection: String?, vararg selectionArgs: String): ContentProviderLiveData<T> {
            return object : ContentProviderLiveData<T>(contentResolver, ContentUri.forEntity(modelClass)) {
                override fun getContentProviderValue(): T {
                    return provider.query(ContentUri.forEntity(modelClass), modelClass).withSelection(selection, *selectionArgs).get()
                }
            }
        }
    }

    /**
     * A null handler means onChange runs on whichever thread delivers the notification, not on the
     * handler thread.
     */
    private inner class Observer(looper: Looper, private val logTag: String) : ContentObserver(null) {
        private val lock = AtomicBoolean(false)
        private val handler: Handler = ThrottleHandler(looper, lock, this@ContentProviderLiveData)

        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // For example, with throttleMs 500, a change at 0 ms schedules a reload at 500 ms, and
            // later changes are dropped until the handler clears the flag.
            if (lock.compareAndSet(false, true)) {
                Log.v(logTag, "Detected change on $uri, reloading after $throttleMs ms delay...")
                if (throttleMs > 0) {
                    handler.sendEmptyMessageDelayed(WHAT_UPDATE, throttleMs)
                } else {
                    // With no throttle, the reload runs synchronously on the notifying thread.
                    handler.handleMessage(Message())
                }
            }
        }
    }

    private class ThrottleHandler(looper: Looper, private val lock: AtomicBoolean, contentProviderLiveData: ContentProviderLiveData<*>) : Handler(looper) {
        /**
         * The weak reference lets the LiveData be collected while a delayed message is still
         * pending.
         */
        private val liveDataRef = WeakReference<ContentProviderLiveData<*>>(contentProviderLiveData)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The flag is cleared before querying, so a change that arrives during the query
            // schedules another reload.
            lock.set(false)
            Log.v(this.TAG, "Invoking \n.onContentChanged()...")
            liveDataRef.get()?.onChanged()
        }
    }
}
