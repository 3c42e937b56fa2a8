/*
 * Starts and binds the two update services, then forwards an activity's attach, detach and restart
 * requests to whichever of them are bound. start() fills the per-class connection map that every
 * later call reads, so attach requests only take effect after start(), and after stop() they find
 * no connection. Each attach request is posted as a runnable on a main-thread handler. The
 * runnable polls the connection until its service appears. The runnable and the activity it serves
 * are stored in maps keyed by the same service class.
 */
package io.moj.mobile.android.motion.data

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import io.moj.mobile.android.motion.service.shared.GenericServiceConnection
import io.moj.mobile.android.motion.service.update.MojioUpdateService
import io.moj.mobile.android.motion.service.update.UpdateServiceInterface
import io.moj.mobile.android.motion.service.update.VehicleUpdateService
import java.util.Collections

class UpdateServiceManager(private val context: Context) {
    companion object {
        private const val TAG = "UpdateServiceManager"
    }

    /**
     * Main-looper handler, so every attach runnable and each of its retries runs on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * All three maps are keyed by service class. Each attach overwrites the earlier entry, so
     * there is at most one pending runnable and one recorded activity per class.
     */
    private val serviceConnections = HashMap<Class<out UpdateServiceInterface>, GenericServiceConnection<UpdateServiceInterface>>()
    private val serviceRunnables = HashMap<Class<out UpdateServiceInterface>, Runnable>()
    private val serviceActivities = HashMap<Class<out UpdateServiceInterface>, Activity>()
    private val services: Set<Class<out UpdateServiceInterface>> = Collections.unmodifiableSet(
            HashSet<Class<out UpdateServiceInterface>>().apply {
                add(VehicleUpdateService::class.java)
                add(MojioUpdateService::class.java)
            })


    fun start() {
        for (service in services) {
            val intent = Intent(context, service)
            // The service is started as well as bound, so it keeps running after this manager
            // unbinds from it.
            context.startService(intent)
            val conn = GenericServiceConnection<UpdateServiceInterface>(TAG)
            serviceConnections[service] = conn
            context.bindService(intent, conn, Context.BIND_AUTO_CREATE)
        }
    }

    fun stop() {
        for (conn in serviceConnections.values) {
            context.unbindService(conn)
        }
        // With the map cleared, any attach runnable still pending returns at its null-connection
        // check instead of retrying.
        serviceConnections.clear()
    }

    fun attachVehicleListener(activity: Activity,
                              writingFrequencyMs: Int,
                              updateAll: Boolean) {
        attachListener(VehicleUpdateService::class.java,
                activity, writingFrequencyMs, updateAll)
    }

    fun attachMojioListener(activity: Activity,
                            writingFrequencyMs: Int,
                            updateAll: Boolean) {
        attachListener(MojioUpdateService::class.java,
                activity, writingFrequencyMs, updateAll)
    }

    private fun attachListener(
            serviceInterface: Class<out UpdateServiceInterface>,
            activity: Activity,
            writingFrequencyMs: Int,
            updateAll: Boolean) {
        // Cancels an attach still waiting for this class, so an older activity's runnable cannot
        // attach after the new one.
        serviceRunnables[serviceInterface]?.run {
            handler.removeCallbacks(this)
        }
        serviceActivities[serviceInterface] = activity
        // Polls every 200 ms until the connection has a service. If the bind completes 450 ms
        // after posting, the runnable runs at 0, 200, 400 and 600 ms and attaches on the fourth
        // run.
        serviceRunnables[serviceInterface] = object : Runnable {
            override fun run() {
                val conn = serviceConnections[serviceInterface]
                if (conn == null) {
                    return
                }

                // Retry until the service is bound
                val service = conn.service
                if (service == null) {
                    handler.postDelayed(this, 200)
                } else {
                    service.attach(activity, writingFrequencyMs, updateAll)
                }
            }
        }
        serviceRunnables[serviceInterface]?.let { handler.post(it) }
    }

    fun attachAll(activity: Activity, writingFrequencyMs: Int = Int.MAX_VALUE, updateAll: Boolean = false) {
        for (service in services) {
            attachListener(service, activity, writingFrequencyMs, updateAll)
        }
    }

    fun detachAll(activity: Activity) {
        // Only pending attaches recorded for this exact activity instance (identity comparison)
        // are cancelled. Detach is then sent to every currently bound service, whichever activity
        // attached to it.
        for ((service, runnable) in serviceRunnables) {
            if (serviceActivities[service] === activity) {
                handler.removeCallbacks(runnable)
            }
        }
        for (conn in serviceConnections.values) {
            conn.service?.detach(activity)
        }
    }

    fun restart() {
        for (conn in serviceConnections.values) {
            conn.service?.restart()
        }
    }
}
