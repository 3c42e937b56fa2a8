/*
 * Keeps the contextual card data for the selected asset and fills it from local loaders and remote
 * API calls, chosen by bit flags. Construction loads the asset-device map. Its first load syncs
 * geofences and calls onAssetChanged, which builds the card data through applyAsset and then syncs
 * trips, VIN records, SOS contacts, the service schedule and fuel data. Every sync step after
 * geofences needs both a selected asset and card data, so it does nothing before applyAsset has
 * run. Results are merged in through updateData copies, and the data setter tells the fragment
 * only when status-relevant fields differ.
 */
package io.moj.mobile.android.motion.ui.features.common.overview

import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.lifecycle.lifecycleScope
import io.moj.java.sdk.Query
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.values.VinDetails
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.GasStationsCallback
import io.moj.mobile.android.motion.data.callback.GetServiceScheduleCallback
import io.moj.mobile.android.motion.data.callback.GetTripsCallback
import io.moj.mobile.android.motion.data.callback.GetVinDetailsCallback
import io.moj.mobile.android.motion.data.callback.SmartFuelCallback
import io.moj.mobile.android.motion.data.callback.SosContactsDataPersistingCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.GeofencesLoaderCallback
import io.moj.mobile.android.motion.data.loader.SosContactsLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.TripsLoaderCallback
import io.moj.mobile.android.motion.data.loader.VinRecordLoaderCallback
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord
import io.moj.mobile.android.motion.ui.features.common.BaseViewModel
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsInteractor
import io.moj.mobile.android.motion.ui.home.contextualcard.ContextualCardsHolder
import io.moj.mobile.android.motion.ui.shared.DataSyncStateMachineGeneric
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.mobile.module.utility.android.io.db.Order
import io.moj.mobile.module.utility.android.io.db.Selection
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.ServiceSchedule
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.helper.isSmartFuelRecommendationSupported
import io.moj.motion.base.helper.supportGasStations
import io.moj.motion.base.preferences.Preference
import io.moj.motion.data.model.sos.SosContact
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.getDefaultScope
import retrofit2.Call
import retrofit2.Response

/**
 * T must be both the owning fragment and the listener for the remote callbacks, because the API
 * calls in sync are built with the fragment as their listener; this class implements the same
 * listener interfaces separately.
 */
class OverviewModel<T>(f: T, assetDeviceIds: Pair<String, String>) : BaseViewModel<T>(f, assetDeviceIds),
        GeofencesLoaderCallback.Listener, VinRecordLoaderCallback.Listener, GetTripsCallback.Listener,
    GasStationsCallback.Listener, TripsLoaderCallback.Listener, SosContactsLoaderCallbacks.Listener, GetVinDetailsCallback.Listener,
    GetServiceScheduleCallback.Listener, SmartFuelCallback.Listener
        where T : BaseFragment, T : GetTripsCallback.Listener, T : GasStationsCallback.Listener,
              T : OverviewModel.OverviewListener, T : GetVinDetailsCallback.Listener, T : GetServiceScheduleCallback.Listener,
              T : SmartFuelCallback.Listener {

    companion object {
        val TAG = "OverviewModel"
        /**
         * Sync flags are single bits, so several can be or-ed into one sync call; for example
         * VIN_RECORDS or VEHICLE_TRIPS is 16 + 32 = 48. Loader ids and request codes use their own
         * numbering and only need to be distinct among themselves.
         */
        const val SMART_FUEL = 1 shl 9// 512
        const val LOW_FUEL = 1 shl 10// 1024
        const val SERVICE_SCHEDULE = 1 shl 8// 256

        private const val ASSETS = 1 shl 0 // 1
        private const val GEOFENCES = 1 shl 1 // 2

        // sync flags and loader ids
        private const val LOADER_ID_ASSET_DEVICE_MAP = 1
        /**
         * Loader ids name loaders in the LoaderManager: initLoader with an existing id reattaches
         * that loader, and restartLoader replaces it.
         */
        private const val LOADER_ID_GEOFENCES = 2
        private const val VIN_RECORDS = 1 shl 4 // 16
        private const val LOADER_ID_VIN_RECORDS = 3
        private const val VEHICLE_TRIPS = 1 shl 5 // 32
        private const val LOADER_ID_TRIPS = 5
        private const val SOS_CONTACTS = 1 shl 7 // 128
        private const val LOADER_ID_SOS_CONTACTS = 6


        // request codes for api callbacks
        private const val RC_API_GET_VEHICLE_TRIPS = 3
        private const val RC_API_GET_VEHICLE_VIN_DETAILS = 4
        private const val RC_API_GET_SERVICE_SCHEDULE = 5


        private const val REQUEST_CODE_API_GAS_STATIONS_FOR_SMART_FUEL = 2

        /**
         * Delay in milliseconds before the single retry of the smart gas station lookup after an
         * error.
         */
        private const val GAS_STATIONS_RETRY_DELAY = 3_000L
    }

    // Tracks whether trips have come from the database and from the server. It starts with an
    // empty list and is reset on every asset change, so results for the previous vehicle do not
    // count.
    private val tripSyncStateMachine = DataSyncStateMachineGeneric<List<Trip>>(
        emptyList()
    )
    // Null assignments are ignored, so once set the data can be replaced but never cleared. The
    // fragment is notified only when the vehicle, the device's wifi radio, the service intervals
    // or either gas station field changed, and it is notified before the field is replaced.
    // Changes that touch only trips, geofences, devices or SOS contacts are stored without
    // notifying. Every non-null assignment then calls refreshApiCalls.
    var data: ContextualCardsHolder.Data? = null
        set(value) {
            if (value != null) {
                val d = field
                if (assetHasChangesForStatusItemUpdate(d?.currentAsset?.first, value.currentAsset.first)
                    || mojioHasChangesForStatusItemUpdate(d?.currentAsset?.second?.mojio, value.currentAsset?.second?.mojio)
                    || serviceScheduleHasChangesForStatusItemUpdate(d?.serviceSchedule, value.serviceSchedule)
                    || d?.smartGasStation != value.smartGasStation
                    || d?.smartGasStationRecommendation != value.smartGasStationRecommendation) {
                    fragment?.onContextualCardDataUpdated(value)
                }
                field = value
                refreshApiCalls()
            }
        }

    // Derived from data, so it is null until applyAsset has built the card data; as a computed
    // property it cannot be smart-cast, which is why sync copies it into locals.
    private val selectedAsset: Asset?
        get() = data?.currentAsset?.first

    // Only the asset-device map is requested here; everything else waits for its first load in
    // onAssetDeviceMapLoaded.
    init {
        sync(ASSETS)
    }


    // Until the asset-device map exists, only the base class call and the trip reset run; the
    // first map load later calls this method again with the stored ids.
    override fun onAssetChanged(assetId: String, deviceId: String?) {
        super.onAssetChanged(assetId, deviceId)
        if (assetDeviceMap != null) {
            applyAsset(refreshTrips = true)
            // applyAsset has just cleared trips from the card data; every per-asset source is now
            // requested again, both locally and remotely.
            sync(
                VEHICLE_TRIPS or VIN_RECORDS or SOS_CONTACTS or SERVICE_SCHEDULE or SMART_FUEL or LOW_FUEL
            )
        }
        // Runs on every asset change, whether or not the map was available, and after the new sync
        // has been started.
        tripSyncStateMachine.reset()
    }

    // Completions for any vehicle other than the current asset id are ignored.
    fun onTripCompleted(vehicleId: String) {
        if (assetDeviceIds.first == vehicleId) {
            sync(VEHICLE_TRIPS)
        }
    }

    // With no card data yet, the return leaves updateData without running block, so results
    // arriving before applyAsset are dropped.
    fun updateData(block: ContextualCardsHolder.Data.() -> ContextualCardsHolder.Data) {
        data = block(data ?: return)
    }

    // Shorthand that asks for both local (loader) and remote (API) sources.
    private fun sync(flags: Int) {
        sync(flags, true, true)
    }

    // Each flag is tested on its own, so one call can start several sources. local starts database
    // loaders and remote enqueues API calls. ASSETS and GEOFENCES have only local parts, and both
    // use initLoader, so a repeated call reattaches the existing loader instead of reloading.
    override fun sync(flags: Int, local: Boolean, remote: Boolean) {
        super.sync(flags, local, remote)
        if (hasFlag(ASSETS, flags)) {
            if (local) {
                loaderManager?.initLoader(
                    LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY,
                    AssetDeviceMapLoaderCallbacks.newInstance(context!!, this)
                )
            }
        }
        if (hasFlag(GEOFENCES, flags)) {
            if (local) {
                loaderManager?.let { loaderManager ->
                    loaderManager.initLoader(
                        LOADER_ID_GEOFENCES, Bundle.EMPTY,
                        GeofencesLoaderCallback(context!!, this)
                    )
                }
            }
        }
        // everything below needs a selected asset and card data
        if (selectedAsset != null && data != null) {
            // Gated by a resource flag. The local loader is keyed by the VIN while the remote call
            // uses the vehicle id, and each part is skipped when its value is missing.
            if (hasFlag(VIN_RECORDS, flags)) {
                context?.resources?.let { res ->
                    if (res.getBoolean(R.bool.notification_recall_enabled)) {
                        if (local) context?.let { ctx ->
                            selectedAsset?.vehicle?.vehicle?.vin?.let {
                                // restartLoader discards the previous load, so a VIN from a newly
                                // selected asset is used.
                                loaderManager?.restartLoader(
                                    LOADER_ID_VIN_RECORDS, VinRecordLoaderCallback.newArguments(it),
                                    VinRecordLoaderCallback(ctx, this)
                                )
                            }
                        }
                        if (remote) fragment?.let { fragment ->
                            selectedAsset?.vehicle?.vehicle?.id?.let { vehicleId ->
                                context?.apply {
                                    // The call is registered with the base class before it is
                                    // enqueued, and its result goes to the fragment's
                                    // GetVinDetailsCallback listener, not to
                                    // onApiGetVinDetailsSuccess here.
                                    app?.getDefaultScope()?.get<MojioClient>()?.v2Api?.let { api ->
                                        api.getVehicleVinDetails(vehicleId)?.apply {
                                            registerApiCall(this)
                                            enqueue(
                                                DataPersistingCallback.wrap(
                                                    app,
                                                    GetVinDetailsCallback(fragment, RC_API_GET_VEHICLE_VIN_DETAILS)
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Runs whenever the flag is set, without checking local or remote, and only for assets
            // that are vehicles; the call is not passed to registerApiCall, and the fragment
            // receives the schedule.
            if (hasFlag(SERVICE_SCHEDULE, flags) && data != null) {
                fragment?.let { fragment ->
                    if (selectedAsset?.isVehicle == true) {
                        selectedAsset?.vehicle?.vehicle?.id?.let { vehicleId ->
                            context?.apply {
                                app?.getDefaultScope()?.get<MojioClient>()?.sfApi?.let { api ->
                                    api.getServiceSchedules(vehicleId)?.let {
                                        it.enqueue(
                                            DataPersistingCallback.wrap(
                                                app,
                                                GetServiceScheduleCallback(fragment, RC_API_GET_SERVICE_SCHEDULE)
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Both gates must pass. The SHOW_BUSINESS_CARD preference defaults to true and also
            // passes when context is null, because the test is != false; the business tagging
            // resource needs a context to be true.
            if (hasFlag(VEHICLE_TRIPS, flags) && context?.let { Preference.SHOW_BUSINESS_CARD.getBooleanValue(it, true) } != false
                && context?.resources?.getBoolean(R.bool.context_card_show_business_tagging) == true) {
                if (local) selectedAsset?.vehicle?.vehicle?.id?.let {
                    loaderManager?.restartLoader(
                        LOADER_ID_TRIPS, TripsLoaderCallback.newArguments(it), TripsLoaderCallback.newInstance(context!!, this)
                    )
                }
                if (remote) {
                    // One snapshot lets the asset be smart-cast inside the lambdas and gives the
                    // trip query and the delete selection the same vehicle id.
                    val asset = selectedAsset
                    fragment?.let { frag ->
                        if (asset != null) frag.context?.let { ctx ->
                            val query = Query().orderBy(Order.descending("EndTimestamp"))
                            ctx.app.getDefaultScope().get<MojioClient>().v2Api!!.getVehicleTrips(
                                asset.vehicle?.vehicle?.id,
                                query
                            )
                        }?.let {
                            registerApiCall(it)
                            // GetTripsCallback reports to the fragment; withDelete receives a Trip
                            // selection that matches this vehicle id.
                            it.enqueue(
                                DataPersistingCallback.wrap(
                                    context?.app,
                                    GetTripsCallback(frag, RC_API_GET_VEHICLE_TRIPS, false)
                                ).withDelete(
                                    Selection.equals("vehicleId", asset.vehicle?.vehicle?.id),
                                    Trip::class.java
                                )
                            )
                        }
                    }
                }
            }
            // Requires both the SOS resource flag and the SHOW_SOS_CARD preference (default true).
            // The remote call has no listener, and in this class card contacts are set only from
            // onSosContactsLoaded.
            if (hasFlag(SOS_CONTACTS, flags)) {
                context?.let { ctx ->
                    if (ctx.resources?.getBoolean(R.bool.account_sos_enabled) == true && Preference.SHOW_SOS_CARD.getBooleanValue(ctx, true)) {
                        if (local) {
                            loaderManager?.restartLoader(LOADER_ID_SOS_CONTACTS, null, SosContactsLoaderCallbacks.newInstance(ctx, this))
                        }
                        if (remote) {
                            ctx.app.getDefaultScope().get<MojioClient>().sfApi?.getSosContacts()?.let { call ->
                                call.enqueue(SosContactsDataPersistingCallback(ctx.app))
                            }
                        }
                    }
                }
            }
            context?.let {
                // The request needs smart fuel support and a vehicle id, and its result reaches
                // the fragment through SmartFuelCallback.
                if (hasFlag(SMART_FUEL, flags) && it.isSmartFuelRecommendationSupported()) {
                    val vehicleId = selectedAsset?.vehicle?.vehicle?.id
                    if (vehicleId != null) fragment?.let { fragment ->
                        it.app?.getDefaultScope()?.get<MojioClient>()?.sfApi?.getIntelligentFuel(vehicleId)?.let { call ->
                            call.enqueue(
                                SmartFuelCallback(fragment, REQUEST_CODE_API_GAS_STATIONS_FOR_SMART_FUEL)
                            )
                        }
                    }
                }
            }
            // LOW_FUEL has no extra gate here; it runs the GasStationsInteractor lookup, which
            // itself needs a view and vehicle coordinates.
            if (hasFlag(LOW_FUEL, flags)) {
                getSmartRecommendationGasStation()
            }
        }
    }

    // Does nothing if the map has no asset for the stored id; the device in the pair may be null.
    // Existing data is copied, keeping devices unless refreshDevices is set and dropping trips
    // when refreshTrips is set; without data, a fresh Data is built from asset and devices only.
    // The assignment goes through the setter, so the change check and refreshApiCalls run.
    override fun applyAsset(refreshDevices: Boolean, refreshTrips: Boolean) {
        assetDeviceMap?.let { assetDeviceMap ->
            assetDeviceMap.getAsset(assetDeviceIds.first)?.let { asset ->
                val currentAsset = Pair(asset, assetDeviceMap.getDeviceWithAssetId(assetDeviceIds.first))
                this.data = data?.let { data ->
                    data.copy(
                        currentAsset = currentAsset,
                        devices = if (refreshDevices) assetDeviceMap.devices else data.devices,
                        trips = if (refreshTrips) null else data.trips
                    )
                } ?: ContextualCardsHolder.Data(
                    currentAsset = currentAsset,
                    devices = assetDeviceMap.devices
                )
            }
        }
    }

    // Trips are copied into the card only once the state machine reports data at least from the
    // database; before that the card keeps its trips, which are null after an asset change.
    private fun onTripsLoaded() {
        if (tripSyncStateMachine.isDataAvailableAtLeastLocally) {
            updateData {
                copy(trips = tripSyncStateMachine.data)
            }
        }
    }

    // On the first load, geofences are synced and then onAssetChanged builds the data and starts
    // every per-asset sync; later loads reach only the base class and the gas station check.
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        super.onAssetDeviceMapLoaded(assetDeviceMap, isFirstLoad)
        if (isFirstLoad) {
            sync(GEOFENCES)
            onAssetChanged(assetDeviceIds.first, assetDeviceIds.second)
        }
        // The gas station check also runs on reloads while the vehicle reports a current trip.
        if (selectedAsset?.vehicle?.vehicle?.currentTrip != null || isFirstLoad) {
            updateGasStations()
        }
    }

    // Only MEDIUM, HIGH and CRITICAL fuel risk start a lookup; other severities, a missing fuel
    // level or no gas station support do nothing.
    fun updateGasStations() {
        if (context?.supportGasStations() == true) {
            selectedAsset?.vehicle?.vehicle?.fuelLevel?.let { fuelLevel ->
                if (fuelLevel.riskSeverity == RiskSeverity.MEDIUM || fuelLevel.riskSeverity == RiskSeverity.HIGH || fuelLevel.riskSeverity == RiskSeverity.CRITICAL) {
                    getSmartRecommendationGasStation()
                }
            }
        }
    }

    override fun onGeofenceListLoaded(geofenceList: List<Geofence>?) {
        updateData {
            copy(geofences = geofenceList)
        }
    }

    override fun onVinRecordLoaded(vinRecord: VinRecord?) {
        fragment?.onVinRecordUpdated(vinRecord)
    }

    // Database trips become the state machine's data, and an empty list counts as not loaded from
    // the database.
    override fun onTripsLoaded(trips: List<Trip>) {
        tripSyncStateMachine.data = trips
        tripSyncStateMachine.loadedFromDatabase(trips.isNotEmpty())
        onTripsLoaded()
    }

    override fun onSosContactsLoaded(sosContacts: List<SosContact>) {
        updateData {
            copy(sosContacts = sosContacts)
        }
    }

    // The server's trips are not stored here; only whether the list was non-empty is reported.
    // Card trips come from the state machine's data, which is set only from the database callback.
    override fun onApiGetTripsSuccess(trips: List<Trip>?) {
        tripSyncStateMachine.loadedFromServer(trips?.isNotEmpty() == true)
        onTripsLoaded()
    }

    // An error counts the same as an empty server result.
    override fun onApiGetTripsError(call: Call<ListResponse<Trip>>, response: Response<ListResponse<Trip>>?) {
        tripSyncStateMachine.loadedFromServer(false)
        onTripsLoaded()
    }

    override fun onGasStationsSuccess(gasStations: MutableList<GasStation>) {
        // no op
    }

    // Set on the first error and never cleared in this class, so at most one retry is posted per
    // model instance.
    private var gasStationsRetry = false
    // Handler() binds to the looper of the thread that creates the model, so that thread must have
    // one.
    private val gasStationsRetryHandler = Handler()

    // Needs an attached view, because viewLifecycleOwner throws without one, plus a vehicle id and
    // both coordinates. The lookup runs on the IO dispatcher inside the view's lifecycle scope, so
    // it is cancelled when the view is destroyed, and the result is handled back on the main
    // thread. Results that are neither Success nor Error are ignored.
    private fun getSmartRecommendationGasStation() {
        val fragment = fragment?.takeIf { it.view != null } ?: return
        val coordinates = selectedAsset?.vehicle?.vehicle?.location?.takeIf { it.lat != null && it.lng != null }
        val id = selectedAsset?.vehicle?.vehicle?.id
        if (id != null && coordinates != null) {
            val smartFuelUseCase = fragment.getDefaultScope().get<GasStationsInteractor>()
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                val result = withContext(Dispatchers.IO) {
                    smartFuelUseCase.getSmartFuelGasStation(
                        vehicleId = id,
                        vehicleLat = coordinates.lat.toDouble(),
                        vehicleLng = coordinates.lng.toDouble(),
                        context = fragment.requireContext()
                    )
                }
                when (result) {
                    is BaseResult.Success -> {
                        onGasStationSuccess(result.data)
                    }
                    is BaseResult.Error -> {
                        onGasStationError(result.exception)
                    }
                    else -> {}
                }
            }
        }
    }

    // The retry reads the fragment, asset and coordinates again when it fires, so it uses whatever
    // asset is current at that time.
    private fun onGasStationError(e: Exception) {
        Log.e(TAG, "Error while fetching gas station recommendation for the context card", e)
        if (!gasStationsRetry) {
            gasStationsRetry = true
            gasStationsRetryHandler.postDelayed({ getSmartRecommendationGasStation() }, GAS_STATIONS_RETRY_DELAY)
        }
    }

    // Fills smartGasStation, one of the fields whose change notifies the fragment.
    private fun onGasStationSuccess(gasStation: GasStation?) {
        updateData {
            copy(smartGasStation = gasStation)
        }
    }

    override fun onGasStationsError(call: Call<List<List<GasStation>>>, response: Response<List<List<GasStation>>>) {
        // no op
    }

    // A successful remote VIN fetch requests the VIN_RECORDS sync again.
    override fun onApiGetVinDetailsSuccess(vinDetails: VinDetails?) {
        sync(VIN_RECORDS, true)
    }

    override fun onApiGetVinDetailsError(call: Call<VinDetails>?, response: Response<VinDetails>?) {
        // no op
    }

    override fun onApiGetServiceScheduleSuccess(serviceSchedule: ServiceSchedule?) {
        updateData {
            copy(serviceSchedule = serviceSchedule)
        }
    }

    override fun onApiGetServiceScheduleError(call: Call<ServiceSchedule>, response: Response<ServiceSchedule>?) {
        // no op
    }


    // Kept apart from smartGasStation: this field holds the SmartFuelCallback result, and that one
    // holds the interactor lookup.
    override fun onSmartFuelSuccess(gasStation: GasStation?) {
        updateData {
            copy(smartGasStationRecommendation = gasStation)
        }
    }

    override fun onSmartFuelError(call: Call<GasStation>, response: Response<GasStation>) {
        // no op
    }

    // Vehicles are compared with equals, so any changed vehicle property counts, while two missing
    // vehicles count as unchanged.
    private fun assetHasChangesForStatusItemUpdate(asset: Asset?, other: Asset?) = asset?.vehicle?.vehicle != other?.vehicle?.vehicle

    // Only the wifi radio of the device's Mojio is compared.
    private fun mojioHasChangesForStatusItemUpdate(mojio: Mojio?, other: Mojio?) = mojio?.wifiRadio != other?.wifiRadio

    private fun serviceScheduleHasChangesForStatusItemUpdate(serviceSchedule: ServiceSchedule?, other: ServiceSchedule?) =
        serviceSchedule?.serviceIntervals != other?.serviceIntervals

    // Implemented by the fragment. onContextualCardDataUpdated is called from the data setter, and
    // onVinRecordUpdated for every VIN loader result, including null.
    interface OverviewListener {
        fun onContextualCardDataUpdated(data: ContextualCardsHolder.Data)
        fun onVinRecordUpdated(vinData: VinRecord?)
    }

    // True only when every bit of flag is set. For flags 48, flag 16 gives 48 and 16 = 16, a
    // match, while flag 2 gives 0, no match.
    private fun hasFlag(flag: Int, flags: Int) = (flags and flag) == flag
}
