/*
 * Keeps the app's vehicle data current while activities are bound, either by polling the vehicle
 * list over REST or by collecting WebSocket vehicle events and writing them in batches. Activities
 * attach through the binder. Attaching schedules a self-repeating SyncRunnable on the main-thread
 * handler, and it is cancelled once no attached activity remains. Each sync goes through the
 * WebSocket listener when it reports a live connection and otherwise polls the full list. The
 * poll's callback opens the WebSocket when enabled and fetches each vehicle's current trip. After
 * an unbind the service stops itself once a keep-alive delay passes, unless it is rebound first.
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
import io.moj.java.sdk.Resource
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.DataResponse
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.websocket.MojioWebSocketListener
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.AsyncWriterTask
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.GetVehiclesDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.callback.StorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.service.shared.GenericBinder
import io.moj.mobile.android.motion.service.shared.NetworkErrorListener
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.preferences.Preference
import io.moj.motion.data.extension.saveToDb
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

internal class VehicleUpdateService : Service(), UpdateServiceInterface {

    companion object {
        val TAG = "VehicleUpdateService"
    }

    private val binder = GenericBinder(this)

    /**
     * [Handler] ensuring that [delayedStopServiceRunnable] and [VehicleUpdateService.syncRunnable]
     * will be run on [Looper.getMainLooper] thread
     */
    private var handler: Handler? = null

    lateinit var app: App

    /**
     * Whether to use WebSocket events or periodic vehicle requests.
     */
    private var useWebSocket: Boolean = false

    /**
     * Reference to the current instance of [MojioWebSocketListener]
     */
    private var wsListener: VehicleWsListener? = null

    /**
     * Handles the vehicle list response: connects to the WebSocket if enabled and fetches current trips.
     */
    private class VehiclesCallback(parent: VehicleUpdateService, val app: App) :
        LoggingCallback<ListResponse<Vehicle>>(app, TAG) {

        /**
         * Held weakly so a pending network call does not keep a destroyed service alive; once the
         * service is collected the response is ignored.
         */
        private val parentRef = WeakReference(parent)

        override fun onCallbackResponse(
            call: Call<ListResponse<Vehicle>>,
            response: Response<ListResponse<Vehicle>>
        ) {
            parentRef.get()?.let { service ->
                if (response.isSuccessful) {
                    // The vehicle-refresh event is only tracked when this resource flag is
                    // enabled.
                    if (service.baseContext.resources.getBoolean(R.bool.app_evaluate_refresh_rate_enabled)) {
                        // Collecting data on how often users are refreshing their list of vehicles
                        Event.APP_REFRESH_VEHICLE_EVENT.track(service.baseContext)
                    }
                    // Each successful poll rebuilds the WebSocket listener from the freshly
                    // returned list, replacing any earlier one.
                    if (service.useWebSocket) {
                        service.connectAllToWebSocket(response.body()!!.data)
                    }
                    response.body()!!.data.forEach { vehicle ->
                        vehicle.currentTrip.let { trip ->
                            if (trip != null) {
                                // One trip request is queued per vehicle that has a current trip;
                                // vehicles without a trip are skipped.
                                app.get<MojioClient>().sfApi!!.getVehicleTrip(trip)
                                    .enqueue(DataPersistingCallback(app, TAG, "GetVehicleTrip"))
                            }
                        }
                    }
                } else {
                    // HTTP error codes go to listeners as-is, while onCallbackFailure passes null
                    // because no response exists.
                    service.notifyListeners(response.code())
                }
            }
        }

        override fun onCallbackFailure(call: Call<ListResponse<Vehicle>>, t: Throwable) {
            parentRef.get()?.run {
                notifyListeners(null)
            }
        }

    }

    /**
     * Posted by onUnbind and cancelled by onRebind, so the service only stops when no client
     * rebinds within the keep-alive delay.
     */
    private class DelayedStopServiceRunnable(parent: VehicleUpdateService) : Runnable {

        private val parentRef = WeakReference(parent)

        override fun run() {
            parentRef.get()?.stopSelf()
        }

    }

    private class SyncRunnable(
        parent: VehicleUpdateService,
        internal var writingFrequencyMs: Int
    ) : Runnable {

        private val parentRef = WeakReference(parent)

        /**
         * Reposts itself after each run, so one post from attach yields a sync every
         * writingFrequencyMs; for example, 30000 gives a sync 30 s after attach and then every 30
         * s.
         */
        override fun run() {
            parentRef.get()?.let{ service ->
                service.sync(false)
                service.handler!!.postDelayed(this, writingFrequencyMs.toLong())
            }
        }

    }

    private lateinit var syncRunnable: SyncRunnable
    private lateinit var delayedStopServiceRunnable: DelayedStopServiceRunnable

    /**
     * Only activities that implement NetworkErrorListener are added; they receive update errors
     * through notifyListeners.
     */
    private var listeners: MutableSet<NetworkErrorListener>? = null
    /**
     * attach and detach use this set so the periodic sync stops only when the last activity
     * leaves.
     */
    private val attachedActivities: MutableSet<Activity> = HashSet()

    /**
     * Inner class so that its sync can call the service's pollAll. It collects vehicles pushed
     * over the WebSocket and writes them when the service syncs.
     */
    private inner class VehicleWsListener(
        private val app: App,
        vehicleList: List<Vehicle>
    ) : MojioWebSocketListener() {

        /**
         * Whether established WebSocket connection currently active
         */
        var connected = false
            private set

        // Ids of vehicles received since the last write; batchWrite removes each id as it handles
        // it.
        private val updatedVehicleIds = Collections.newSetFromMap(
            ConcurrentHashMap<String, Boolean>()
        )
        private val vehicleMap = ConcurrentHashMap<String, Vehicle>()
        // Non-null only when the debug-info preference is on; it keeps every pushed copy of each
        // vehicle until the next write.
        private var debugVehicleMap: MutableMap<String, MutableList<Vehicle>>? = null

        init {
            if (Preference.SHOW_DEBUG_INFO.getBooleanValue(app, false)) {
                debugVehicleMap = ConcurrentHashMap()
            }
            // Debug lists are created only for vehicles in the initial list, so onResponse records
            // debug copies only for those ids.
            vehicleList.forEach { vehicle ->
                vehicle.id.run {
                    vehicleMap[this] = vehicle
                    debugVehicleMap?.put(this, mutableListOf())
                }
            }
        }

        // Requests current trips for the changed vehicles before syncing, because syncIncremental
        // and pollAll consume the changed-id set.
        internal fun prepareAnsSync(updateAll: Boolean) {
            val updatedVehicles = mutableListOf<Vehicle>()
            updatedVehicleIds.forEach { vehicleId ->
                vehicleMap[vehicleId]?.let { updatedVehicles.add(it) }
            }
            updatedVehicles.filter { it.currentTrip != null }
                .forEach { trip ->
                    app.get<MojioClient>().sfApi!!.getVehicleTrip(trip.currentTrip)
                        .enqueue(DataPersistingCallback(app, TAG, "GetVehicleTrip"))
                }
            sync(updateAll)
        }

        // With updateAll the pending changes are dropped in favour of a full REST poll; otherwise
        // only the changed vehicles are written.
        internal fun sync(updateAll: Boolean) {
            if (updateAll) {
                pollAll()
                // Changed ids are cleared when pollAll runs, because the poll replaces
                // them with the full vehicle list.
                updatedVehicleIds.clear()
            } else {
                syncIncremental()
            }
        }

        private fun syncIncremental() {
            if (updatedVehicleIds.isNotEmpty()) {
                Log.v(TAG, "Update only changed vehicles in database")
                // Update only changed Vehicles
                batchWrite(updatedVehicleIds)
            }
        }

        // Deleted vehicles are handed to AsyncWriterTask one at a time, while all others are
        // gathered and written together as a single DataResponse.
        private fun batchWrite(vehicleIdList: Set<String>) {
            val vehicles = mutableListOf<Vehicle>()
            vehicleIdList.forEach {
                updatedVehicleIds.remove(it)
                // An id whose vehicle is no longer in the map is skipped, though it has still been
                // removed from the changed set.
                val vehicle = vehicleMap.get(it) ?: return@forEach
                if (vehicle.deleted!!) {
                    AsyncWriterTask(app, vehicle).execute()
                } else {
                    vehicles.add(vehicle)
                }
                // Two-argument remove drops the entry only if it still holds this same object, so
                // a newer copy stored by onResponse in the meantime is kept for the next write.
                vehicleMap.remove(it, vehicle)
                debugVehicleMap?.run {
                    get(it)?.run {
                        if (isNotEmpty()) {
                            // The collected debug copies are saved under the WebSocket URL and the
                            // list is reset, so each copy is saved once.
                            saveToDb(
                                app, TAG, "Websocket",
                                app.get<MojioClient>().environment.wsUrl
                            )
                            debugVehicleMap?.put(it, mutableListOf())
                        }
                    }
                }
            }
            if (vehicles.size > 0) {
                AsyncWriterTask(app, DataResponse<Vehicle>().apply { data = vehicles }).execute()
            }
        }

        // Called for each WebSocket message; the text is parsed as a single Vehicle, and nothing
        // is written until the next sync.
        override fun onResponse(text: String) {
            if (app.baseContext.resources.getBoolean(R.bool.app_evaluate_refresh_rate_enabled)) {
                // Collecting data on how often users are refreshing their list of vehicles
                Event.APP_REFRESH_VEHICLE_EVENT.track(app.baseContext)
            }
            Vehicle::class.java.let { vehicleClass ->
                val gson = app.get<Gson>()
                val vehicle = gson.fromJson(text, vehicleClass)
                // The vehicle is stored in the map before its id is added to the changed set,
                // which is what lets batchWrite's lookup find it.
                vehicleMap[vehicle.id] = vehicle
                updatedVehicleIds.add(vehicle.id)
                debugVehicleMap?.run {
                    get(vehicle.id)?.add(vehicle)
                }
            }
        }

        // The connection state set here decides in the service's sync whether to flush WebSocket
        // data or fall back to polling.
        override fun onConnected(headers: Map<String, List<String>>) {
            connected = true
        }

        override fun onDisconnected() {
            connected = false
        }

        override fun onError(e: Exception) {
            connected = false
        }

    }

    /**
     * Detaching first makes repeated attaches of the same activity harmless. Resetting the
     * callback leaves a single pending sync, timed from this call.
     */
    override fun attach(activity: Activity, writingFrequencyMs: Int, updateNow: Boolean) {
        detach(activity)
        attachedActivities.add(activity)

        syncRunnable.writingFrequencyMs = writingFrequencyMs
        handler!!.removeCallbacks(syncRunnable)
        handler!!.postDelayed(syncRunnable, writingFrequencyMs.toLong())

        // An immediate update also refreshes the user's stored "Motion.Vehicles" value and runs a
        // full sync.
        if (updateNow) {
            syncVehicleStorage()
            sync(true)
        }

        if (activity is NetworkErrorListener) {
            listeners!!.add(activity)
        }
    }

    override fun detach(activity: Activity) {
        attachedActivities.remove(activity)
        // The sync timer is cancelled only when the last attached activity is gone.
        if (attachedActivities.isEmpty()) handler!!.removeCallbacks(syncRunnable)
        if (activity is NetworkErrorListener) {
            listeners!!.remove(activity)
        }
    }

    /**
     * Drops the WebSocket listener so that the following full sync polls over REST, whose callback
     * reconnects when WebSocket use is enabled.
     */
    override fun restart() {
        reconnectAllWebSocket()
    }

    /**
     * Handler and runnables are created here; attach sets the real sync frequency before it posts
     * syncRunnable.
     */
    override fun onCreate() {
        super.onCreate()
        app = applicationContext as App
        useWebSocket = resources.getBoolean(R.bool.update_service_use_websocket)
        handler = Handler(Looper.getMainLooper())
        syncRunnable = SyncRunnable(this, Int.MAX_VALUE)
        delayedStopServiceRunnable = DelayedStopServiceRunnable(parent = this)

        listeners = hashSetOf()

        Log.v(TAG, "Service started")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebSocket listener is removed before the handler is cleared.
        disconnectAllWebSocket()
        handler!!.removeCallbacks(syncRunnable)
        handler = null
        listeners!!.clear()
        Log.v(TAG, "Service stopped")
    }

    /**
     * START_NOT_STICKY means the system does not recreate the service after killing it; it lives
     * through bindings.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onRebind(intent: Intent) {
        handler!!.removeCallbacks(delayedStopServiceRunnable)
    }

    /**
     * Returning true makes the system call onRebind when a client binds again, which cancels this
     * pending stop.
     */
    override fun onUnbind(intent: Intent): Boolean {
        handler!!.postDelayed(delayedStopServiceRunnable,
                resources.getInteger(R.integer.update_service_keep_alive_in_background_ms).toLong())
        return true
    }

    internal fun notifyListeners(responseCode: Int?) {
        listeners!!.forEach { listener ->
            listener.onUpdateError(responseCode)
        }
    }

    /**
     * Requests at most the number of vehicles set by update_service_vehicles_to_sync.
     * VehiclesCallback handles the result through a weak reference to this service.
     */
    private fun pollAll() {
        Log.v(TAG, "Polling for all vehicles")
        app.get<MojioClient>().v2Api!!.run {
            getVehicles(Query().top(resources.getInteger(R.integer.update_service_vehicles_to_sync)))
                .enqueue(
                    GetVehiclesDataPersistingCallback(
                        context = baseContext, callback = VehiclesCallback(this@VehicleUpdateService, app)
                    )
                )
        }
    }

    /**
     * Any earlier listener is removed first. If getVehicles throws an IOException, the new
     * listener stays set but never connected, so sync keeps polling.
     */
    private fun connectAllToWebSocket(vehicleList: List<Vehicle>) {
        disconnectAllWebSocket()

        wsListener = VehicleWsListener(app = app, vehicleList = vehicleList)

        try {
            with(wsListener) {
                Log.v(TAG, "Connecting to WebSocket")
                app.get<MojioClient>().webSocket().getVehicles(this)
            }
        } catch (e: IOException) {
            Log.e(TAG, e.message)
        }
    }

    /**
     * Does nothing when no listener exists, so it can be called repeatedly.
     */
    private fun disconnectAllWebSocket() {
        with(wsListener) {
            if (this != null) {
                Log.v(TAG, "Disconnected from WebSocket")
                app.get<MojioClient>().webSocket().removeListener(this)
                wsListener = null
            }
        }
    }

    private fun reconnectAllWebSocket() {
        disconnectAllWebSocket()
        sync(true)
    }

    private fun sync(updateAll: Boolean) {
        // A listener that exists but is not connected, or has dropped, falls through to polling.
        if (wsListener?.connected == true) {
            wsListener?.run {
                prepareAnsSync(updateAll)
            }
        } else {
            pollAll()
        }
    }

    /**
     * Skipped when no primary user is stored; otherwise the user's "Motion.Vehicles" storage value
     * is fetched and handled by StorageUpdateDataPersistingCallback.
     */
    private fun syncVehicleStorage() {
        val userKey = Preference.PRIMARY_USER.getValue(context = this)
        userKey?.run {
            app.get<MojioClient>().v1Api!!.getStorageValue(
                resource = Resource.USER.path,
                resourceId = userKey,
                key = "Motion.Vehicles"
            ).enqueue(
                StorageUpdateDataPersistingCallback(
                    context = app, key = "Motion.Vehicles")
            )
        }
    }

}
