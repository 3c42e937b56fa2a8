/*
 * Polls data at a fixed period on the main thread while activities are attached, and stops itself
 * once it has stayed unbound for a keep-alive delay. onCreate builds the handler, one shared sync
 * runnable and the listener set, so attach and detach must not run before it. Each attach
 * reschedules that runnable, and polling halts when the last activity detaches. Subclasses supply
 * pollAll and report failures through notifyListeners.
 */
package io.moj.mobile.android.motion.service.update

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.service.shared.GenericBinder
import io.moj.mobile.android.motion.service.shared.NetworkErrorListener
import java.lang.ref.WeakReference

/**
 * Abstract class for services that will poll and update data.
 *
 * An activity calls [attach] to start periodic polling and [detach] to stop it. Activities that
 * are [NetworkErrorListener]s are notified of update errors while attached.
 *
 * Services implementing this class are bound.
 */
abstract class UpdateService : Service(), UpdateServiceInterface {

    private val binder = GenericBinder(this)
    private var handler: Handler? = null
    private var syncRunnable: SyncRunnable? = null
    private var delayedStopServiceRunnable: DelayedStopServiceRunnable? = null
    private var listeners: MutableSet<NetworkErrorListener>? = null
    private val attachedActivities: MutableSet<Activity> = HashSet()

    lateinit var app: App

    override fun attach(activity: Activity, writingFrequencyMs: Int, updateNow: Boolean) {
        detach(activity)
        attachedActivities.add(activity)
        // One runnable serves every activity, so the latest attach sets the period for all of
        // them. For example, attaching A at 5000 ms and then B at 1000 ms polls every 1000 ms.
        // Removing callbacks first keeps only one pending post, and the first scheduled poll comes
        // one period later.
        syncRunnable?.let {
            it.writingFrequencyMs = writingFrequencyMs
            handler!!.removeCallbacks(it)
            handler!!.postDelayed(it, writingFrequencyMs.toLong())
        }
        // This poll runs at once on the caller's thread and is separate from the scheduled chain.
        if (updateNow) pollAll()
        if (activity is NetworkErrorListener) {
            listeners!!.add(activity)
        }
    }

    override fun detach(activity: Activity) {
        attachedActivities.remove(activity)
        // Polling keeps running while any other activity is still attached.
        if (attachedActivities.isEmpty()) syncRunnable?.let { handler!!.removeCallbacks(it) }

        if (activity is NetworkErrorListener) {
            listeners!!.remove(activity)
        }
    }

    abstract fun pollAll()

    override fun onCreate() {
        super.onCreate()
        this.app = applicationContext as App
        this.handler = Handler(Looper.getMainLooper())
        // Nothing is posted here; attach sets the real period before the first post.
        this.syncRunnable = SyncRunnable(this, writingFrequencyMs = Int.MAX_VALUE)
        this.delayedStopServiceRunnable = DelayedStopServiceRunnable(this)
        listeners = HashSet()
    }

    override fun onDestroy() {
        super.onDestroy()
        syncRunnable?.let { handler!!.removeCallbacks(it) }
        handler = null
        listeners!!.clear()
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onRebind(intent: Intent) {
        delayedStopServiceRunnable?.let { handler!!.removeCallbacks(it) }
    }

    override fun onUnbind(intent: Intent): Boolean {
        delayedStopServiceRunnable?.let {
            // stopSelf runs after the keep-alive delay unless a rebind within that window cancels
            // it in onRebind.
            handler!!.postDelayed(
                it,
                resources.getInteger(R.integer.update_service_keep_alive_in_background_ms).toLong()
            )
        }
        return true // Set true so onRebind is called
    }

    /**
     * The response code goes to every registered listener unchanged, null included.
     */
    internal fun notifyListeners(responseCode: Int?) {
        for (item in listeners!!) {
            item.onUpdateError(responseCode)
        }
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // If the system kills the service, it is not recreated unless a new start is pending.
        return START_NOT_STICKY
    }

    private class SyncRunnable(parent: UpdateService, var writingFrequencyMs: Int) : Runnable {

        private val parentRef: WeakReference<UpdateService> = WeakReference(parent)
        override fun run() {
            parentRef.get()?.let { parent ->
                parent.pollAll()
                // The runnable reposts itself after each poll, so the chain runs until
                // removeCallbacks. It ends once the service is garbage collected.
                parent.handler!!.postDelayed(this, writingFrequencyMs.toLong())
            }
        }
    }

    private class DelayedStopServiceRunnable(parent: UpdateService) : Runnable {

        private val parentRef: WeakReference<UpdateService> = WeakReference(parent)
        override fun run() {
            parentRef.get()?.let { parent ->
                parent.stopSelf()
            }
        }
    }
}
