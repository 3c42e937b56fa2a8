/*
 * Keeps Mojio data current while activities are bound to and attached to this service. A
 * main-looper Handler runs a self-rescheduling sync at the interval from the most recent attach.
 * Each sync either writes the mojios received over a WebSocket since the last sync, or polls the
 * API for the top N mojios when no socket is connected. When the WebSocket flag is on, a
 * successful poll replaces the socket listener with one seeded from the polled list. Unbinding
 * schedules stopSelf after a keep-alive delay, and rebinding cancels it.
 */
package io.moj.mobile.android.motion.service.update

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import com.google.gson.Gson

import io.moj.java.sdk.Query
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.response.DataResponse
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.websocket.MojioWebSocketListener
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.AsyncWriterTask
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.service.shared.GenericBinder
import io.moj.mobile.android.motion.service.shared.NetworkErrorListener
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.preferences.Preference
import io.moj.motion.data.extension.saveToDb

import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

class MojioUpdateService : Service(), UpdateServiceInterface {

    companion object {
        val TAG = "MojioUpdateService"
    }

    private val binder = GenericBinder(this)

    private var handler: Handler? = null
    private lateinit var syncRunnable: SyncRunnable
    private lateinit var delayedStopServiceRunnable: DelayedStopServiceRunnable
    private var wsListener: MojioWsListener? = null

    private lateinit var app: App
    private var useWebSocket: Boolean = false
    private var listeners: MutableSet<NetworkErrorListener>? = null
    /**
     * Holds strong references until detach; the periodic sync is cancelled only when this set
     * becomes empty.
     */
    private val attachedActivities: MutableSet<Activity> = HashSet()

    /**
     * Periodically syncs the parent service and reschedules itself
     */
    private class SyncRunnable(parent: MojioUpdateService, internal var writingFrequencyMs: Int) : Runnable {
        // A weak reference stops a pending post from keeping the service reachable; once the
        // service is collected, run does nothing and the repost chain ends.
        private val parentRef: WeakReference<MojioUpdateService> = WeakReference(parent)

        override fun run() {
            parentRef.get()?.let { parent ->
                parent.sync(false)
                // The repost happens after sync and reads writingFrequencyMs each time, so an
                // interval changed by attach applies from the next run.
                parent.handler!!.postDelayed(this, writingFrequencyMs.toLong())
            }
        }
    }

    /**
     * Posted by onUnbind and removed by onRebind, so the service stops only if nothing rebinds
     * within the keep-alive delay.
     */
    private class DelayedStopServiceRunnable(parent: MojioUpdateService) : Runnable {
        private val parentRef: WeakReference<MojioUpdateService> = WeakReference(parent)

        override fun run() {
            parentRef.get()?.stopSelf()
        }
    }


    /**
     * Handles the result of polling all mojios
     */
    private class MojiosCallback internal constructor(parent: MojioUpdateService) : LoggingCallback<ListResponse<Mojio>>(parent.baseContext, TAG) {
        private val parentRef: WeakReference<MojioUpdateService> = WeakReference(parent)

        /**
         * A non-2xx response reports its HTTP code to listeners; on success, MR1 versions are
         * updated and, if enabled, the socket listener is rebuilt from the returned list.
         */
        override fun onCallbackResponse(call: Call<ListResponse<Mojio>>, response: Response<ListResponse<Mojio>>) {
            parentRef.get()?.let { parent ->
                if (parent.baseContext.resources.getBoolean(R.bool.app_evaluate_refresh_rate_enabled)) {
                    Event.APP_REFRESH_DEVICES_EVENT.track(parent.baseContext)
                }
                if (response.isSuccessful) {
                    val mojioMR1Manager = parent.app.get<FlavourManager>()?.mojioMR1Manager
                    if (mojioMR1Manager != null) {
                        mojioMR1Manager.addOrUpdateMojiosVersions(response.body()?.data)
                    }
                    if (parent.useWebSocket) {
                        parent.connectAllToWebSocket(response.body()!!.data)
                    }
                } else {
                    parent.notifyListeners(response.code())
                }
            }
        }

        override fun onCallbackFailure(call: Call<ListResponse<Mojio>>, t: Throwable) {
            // Transport failures report null, which lets listeners tell them apart from HTTP
            // errors.
            parentRef.get()?.notifyListeners(null)
        }
    }


    /**
     * Declared as an inner class so that a full sync can call the outer service's pollAll.
     */
    private inner class MojioWsListener internal constructor(val app: App, mojioList: List<Mojio>) : MojioWebSocketListener() {
        internal var connected: Boolean = false
        /**
         * Ids changed since the last sync; this set is also the lock that guards it and the
         * mojioMap writes in onResponse.
         */
        internal var updatedMojioIds: MutableSet<String> = HashSet()
        /**
         * Latest mojio per id; batchWrite removes each entry it writes, and later socket messages
         * put entries back.
         */
        internal var mojioMap: MutableMap<String, Mojio> = ConcurrentHashMap()
        /**
         * Created only when SHOW_DEBUG_INFO is set; only ids in the initial list get a history
         * list, so messages for other ids are not recorded.
         */
        internal var debugMojioMap: MutableMap<String, MutableList<Mojio>>? = null

        init {
            if (Preference.SHOW_DEBUG_INFO.getBooleanValue(app, false)) {
                debugMojioMap = ConcurrentHashMap()
            }

            for (mojio in mojioList) {
                mojioMap[mojio.id] = mojio
                debugMojioMap?.put(mojio.id, ArrayList())
            }
        }

        override fun onConnected(headers: Map<String, List<String>>) {
            connected = true
        }

        override fun onDisconnected() {
            connected = false
        }

        override fun onError(e: Exception) {
            connected = false
        }

        override fun onResponse(text: String) {
            if (app.resources.getBoolean(R.bool.app_evaluate_refresh_rate_enabled)) {
                Event.APP_REFRESH_DEVICES_EVENT.track(app.baseContext)
            }
            // Each socket message is parsed as a single Mojio.
            val mojio = app.get<Gson>().fromJson(text, Mojio::class.java)
            synchronized(updatedMojioIds) {
                updatedMojioIds.add(mojio.id)
                mojioMap[mojio.id] = mojio
            }
            if (debugMojioMap != null) {
                val mojioList = debugMojioMap!![mojio.id]
                mojioList?.add(mojio)
            }
        }

        internal fun sync(updateAll: Boolean) {
            // Holding the lock during the write or poll blocks onResponse until it finishes;
            // clearing after either branch means a full poll discards pending socket updates.
            synchronized(updatedMojioIds) {
                if (updateAll) {
                    this@MojioUpdateService.pollAll()
                } else {
                    syncIncremental()
                }
                updatedMojioIds.clear()
            }
        }

        private fun syncIncremental() {
            if (updatedMojioIds.isNotEmpty()) {
                Log.v(TAG, "Update only changed mojios in database")
                batchWrite(updatedMojioIds)
            }
        }

        /**
         * For example, with ids {a, b} where a is deleted: a is written alone through
         * AsyncWriterTask(app, mojio), and b is written in one DataResponse batch.
         */
        private fun batchWrite(mojioIdList: Set<String>) {
            val result = ArrayList<Mojio>()
            for (mojioId in mojioIdList) {
                val mojio = mojioMap[mojioId]!!
                if (mojio.deleted) {
                    AsyncWriterTask(app, mojio).execute()
                } else {
                    result.add(mojio)
                }
                mojioMap.remove(mojioId)
                debugMojioMap?.let { debugMap ->
                    debugMap[mojioId]?.takeIf { it.isNotEmpty() }?.let {
                        // The debug history is saved, then replaced with an empty list so the next
                        // batch saves only newer messages.
                        it.saveToDb(app, TAG, "Websocket", app.get<MojioClient>().environment.wsUrl)
                        debugMap[mojioId] = ArrayList()
                    }
                }
            }
            if (result.size > 0) {
                val response = DataResponse<Mojio>()
                response.data = result
                AsyncWriterTask(app, response).execute()
            }
        }
    }

    override fun attach(activity: Activity, writingFrequencyMs: Int, updateNow: Boolean) {
        // Detaching first stops the same activity from being added twice or its listener from
        // being registered twice.
        detach(activity)
        attachedActivities.add(activity)
        // The interval is shared by all activities, so the last attach wins: A at 5000 then B at
        // 30000 gives both a 30000 ms cadence, timed from now.
        syncRunnable.writingFrequencyMs = writingFrequencyMs
        handler!!.removeCallbacks(syncRunnable)
        handler!!.postDelayed(syncRunnable, writingFrequencyMs.toLong())
        // Update now
        if (updateNow) {
            sync(true)
        }
        if (activity is NetworkErrorListener) {
            listeners!!.add(activity)
        }
    }


    override fun detach(activity: Activity) {
        attachedActivities.remove(activity)
        // The timer keeps running while any other activity is still attached.
        if (attachedActivities.isEmpty()) handler!!.removeCallbacks(syncRunnable)
        if (activity is NetworkErrorListener) {
            listeners!!.remove(activity)
        }
    }


    /**
     * Restarts the web socket
     */
    override fun restart() {
        // Dropping the listener makes sync fall back to pollAll; if WebSocket is enabled, the poll
        // result then opens a new connection.
        reconnectAllWebSocket()
    }

    override fun onCreate() {
        super.onCreate()
        app = applicationContext as App
        useWebSocket = resources.getBoolean(R.bool.update_service_use_websocket)
        handler = Handler(Looper.getMainLooper())
        // This placeholder interval is replaced by attach; the runnable is not posted until then.
        syncRunnable = SyncRunnable(this, Integer.MAX_VALUE)
        delayedStopServiceRunnable = DelayedStopServiceRunnable(this)
        listeners = HashSet()
        Log.v(TAG, "Service started")
    }


    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed and pending syncs are cancelled, so no socket or timer callback
        // runs after the service stops.
        disconnectAllWebSocket()
        handler!!.removeCallbacks(syncRunnable)
        handler = null
        listeners!!.clear()
        Log.v(TAG, "Service stopped")
    }


    override fun onBind(intent: Intent): IBinder? {
        return binder
    }


    override fun onRebind(intent: Intent) {
        handler!!.removeCallbacks(delayedStopServiceRunnable)
    }


    /**
     * Returning true makes the system call onRebind on the next bind, which cancels this pending
     * stop.
     */
    override fun onUnbind(intent: Intent): Boolean {
        // Stop the service once the background keep-alive delay has passed
        handler!!.postDelayed(delayedStopServiceRunnable, resources.getInteger(R.integer.update_service_keep_alive_in_background_ms).toLong())
        return true
    }


    internal fun notifyListeners(responseCode: Int?) {
        listeners!!.forEach {
            it.onUpdateError(responseCode)
        }
    }


    private fun pollAll() {
        Log.v(TAG, "Polling for all mojios")
        val callback = DataPersistingCallback.wrap(app, MojiosCallback(this)).withDelete(Mojio::class.java)
        val query = Query().top(resources.getInteger(R.integer.update_service_mojios_to_sync))
        // The call is asynchronous; MojiosCallback handles the result after
        // DataPersistingCallback.
        app.get<MojioClient>().v2Api!!.getMojios(query).enqueue(callback)
    }


    private fun connectAllToWebSocket(mojioList: List<Mojio>) {
        // The previous listener is removed so only one is registered at a time.
        disconnectAllWebSocket()
        wsListener = MojioWsListener(app, mojioList)
        try {
            Log.v(TAG, "Connecting to WebSocket")
            app.get<MojioClient>().webSocket().getMojios(wsListener!!)
        } catch (e: IOException) {
            Log.e(TAG, "Error connecting WebSocket for Mojios", e)
        }

    }


    private fun disconnectAllWebSocket() {
        if (wsListener != null) {
            Log.v(TAG, "Disconnected from WebSocket")
            app.get<MojioClient>().webSocket().removeListener(wsListener!!)
            wsListener = null
        }
    }


    private fun reconnectAllWebSocket() {
        disconnectAllWebSocket()
        sync(true)
    }


    private fun sync(updateAll: Boolean) {
        // connected becomes true only in onConnected; before that, or after an error or
        // disconnect, every tick does a full poll.
        if (wsListener != null && wsListener!!.connected) {
            wsListener!!.sync(updateAll)
        } else {
            pollAll()
        }
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // Don't recreate the service after its process is killed
        return START_NOT_STICKY
    }
}
