/*
 * Shows and edits one vehicle's notification settings, combining cached data from four loaders
 * with fresh API responses. Loaders started in onActivityCreated fill the screen from local data,
 * and onResume asks the API for the vehicle's activity settings and the user's stored vehicle
 * sounds. API and loader results both flow into onVehicleActivitySettingsLoaded and
 * onSoundSettingsLoaded, which keep the last values and push them to the presenter through
 * updateUi. A toggle saves a partial Settings through saveSettings and then reloads from the API.
 * The saveSettings fields must be set before the update request is sent, because syncData and the
 * update callbacks read them.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import io.moj.java.sdk.Resource
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.stream.Settings
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetStorageItemCallback
import io.moj.mobile.android.motion.data.callback.GetVehicleNotificationSettingsCallback
import io.moj.mobile.android.motion.data.callback.SoundVehicleStorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.UpdateVehicleNotificationSettingsCallback
import io.moj.mobile.android.motion.data.callback.VehicleActivitySettingsDataPersistingCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.VehicleActivitySettingsLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.VehicleLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.VehicleSoundSettingsLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.util.SettingsUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.string
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.helper.isSmartFuelRecommendationSupported
import io.moj.motion.base.preferences.Preference
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getDefaultScope
import retrofit2.Call
import retrofit2.Response

/**
 * Lists the notification settings of a single vehicle.
 */
open class SettingsVehicleNotificationsListFragment : SettingsFragment(),
    SettingsVehicleNotificationsListPresenter.OnSettingChangedListener,
    GetVehicleNotificationSettingsCallback.Listener, UpdateVehicleNotificationSettingsCallback.Listener,
    GetStorageItemCallback.Listener<VehicleSound>, VehicleLoaderCallbacks.Listener,
    VehicleActivitySettingsLoaderCallbacks.Listener, VehicleSoundSettingsLoaderCallbacks.Listener,
    AssetDeviceMapLoaderCallbacks.Listener {
    /**
     * Set in onCreate from the arguments built by newArguments, and passed to every loader, API
     * call and navigation call.
     */
    protected lateinit var vehicleId: String
    /**
     * May be null; onAssetDeviceMapLoaded then finds no device, and onDisturbanceClicked passes it
     * on as is.
     */
    private var mojioId: String? = null
    /**
     * Created in onCreateView, so it exists before the loaders started in onActivityCreated can
     * deliver results to it.
     */
    private lateinit var presenter: SettingsVehicleNotificationsListPresenter
    /**
     * Last activity settings received. updateUi re-sends this value, so a failed save puts the
     * toggles back to this state.
     */
    private var vehicleActivitySettings: VehicleActivitySettings? = null
    private var vehicleSounds: VehicleSound? = null
    /**
     * The pending save: saveSettings sets these three fields, the update request reads
     * settingsToBeSaved, and the update callbacks read the other two for analytics.
     */
    private var settingsToBeSaved: Settings? = null
    private var settingNotificationToBeSaved: SettingsVehicleNotification? = null
    private var enabledStateToBeSaved = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vehicleId = arguments.string(ARG_VEHICLE_ID)
        mojioId = arguments.string(ARG_MOJIO_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // layoutResource is open, so a subclass can inflate a different layout for the same
        // presenter.
        val view = inflater.inflate(layoutResource, container, false)
        presenter = SettingsVehicleNotificationsListPresenter(
            view,
            get<FlavourManager>(),
            this
        )
        return view
    }

    override val titleResId: Int
        get() = R.string.settings_notifications_title

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // We need to kick off the loaders that will load the settings.
        LoaderManager.getInstance(this).initLoader(
            LOADER_ID_VEHICLE,
            VehicleLoaderCallbacks.newArguments(vehicleId),
            VehicleLoaderCallbacks.newInstance(requireContext(), this)
        )
        // Each loader uses its own ID (0 to 3), so initLoader reuses an existing loader after a
        // configuration change instead of starting a new one.
        LoaderManager.getInstance(this).initLoader(
            LOADER_ID_SETTINGS,
            VehicleActivitySettingsLoaderCallbacks.newArguments(vehicleId),
            VehicleActivitySettingsLoaderCallbacks.newInstance(
                requireContext(),
                this
            )
        )
        LoaderManager.getInstance(this).initLoader(
            LOADER_ID_VEHICLE_SOUNDS,
            VehicleSoundSettingsLoaderCallbacks.newArguments(vehicleId),
            VehicleSoundSettingsLoaderCallbacks.newInstance(
                requireContext(),
                this
            )
        )
        // This loader takes no arguments; mojioId is applied only when its result arrives.
        LoaderManager.getInstance(this).initLoader(
            LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY,
            AssetDeviceMapLoaderCallbacks(requireContext(), this)
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so settings changed elsewhere are fetched again; these results
        // then replace what the loaders showed.
        syncData(REQUEST_CODE_API_GET_ACTIVITY_SETTINGS)
        syncData(REQUEST_CODE_API_GET_SOUND_STORAGE)
    }

    override fun onPause() {
        super.onPause()
        // Stops a progress dialog from staying on screen while the fragment is paused.
        dialogHelper?.dismissProgress()
    }

    override fun syncData(requestCode: Int) {
        // Request codes are a separate namespace from loader IDs even though both start at 0;
        // codes not listed here go to the superclass.
        when (requestCode) {
            REQUEST_CODE_API_GET_SOUND_STORAGE -> {
                // The sound storage request is only sent when a primary user ID is stored in
                // preferences; otherwise nothing is requested.
                val primaryUserId = context?.let { Preference.PRIMARY_USER.getValue(it) }
                if (primaryUserId != null) {
                    val app = requireContext()
                    getDefaultScope().get<MojioClient>()
                        .v1Api!!
                        .getStorageValue(Resource.USER.path, primaryUserId, "Motion.Sound.Vehicles")
                        .enqueue(
                            SoundVehicleStorageUpdateDataPersistingCallback(
                                app, "Motion.Sound.Vehicles", GetStorageItemCallback(
                                    this,
                                    VehicleSound::class.java, requestCode, false
                                )
                            )
                        )
                }
            }
            // The persisting callback wraps the listener callback, so the response is stored for
            // this vehicle and is also reported to this fragment.
            REQUEST_CODE_API_GET_ACTIVITY_SETTINGS -> {
                val app = requireContext().app
                // If sfApi is null, the safe calls skip the request and no callback follows.
                getDefaultScope().get<MojioClient>().sfApi?.getVehicleActivitySettings(vehicleId)?.enqueue(
                    VehicleActivitySettingsDataPersistingCallback.wrap(
                        app,
                        vehicleId,
                        GetVehicleNotificationSettingsCallback(
                            this, requestCode, false
                        )
                    )
                )
            }
            // Expects saveSettings to have set settingsToBeSaved first; the update callback is
            // marked user-triggered.
            REQUEST_CODE_API_UPDATE_ACTIVITY_SETTINGS ->
                getDefaultScope().get<MojioClient>().sfApi
                    ?.updateVehicleActivitySettings(vehicleId, settingsToBeSaved!!)
                    ?.enqueue(
                        UpdateVehicleNotificationSettingsCallback(
                            this,
                            requestCode,
                            isUserTriggered = true
                        )
                    )
            else -> super.syncData(requestCode)
        }
    }

    override fun onApiGetVehicleNotificationSettingsSuccess(notificationSettings: Settings?) {
        // A null body becomes null here, which onVehicleActivitySettingsLoaded handles by creating
        // default settings.
        onVehicleActivitySettingsLoaded(
            notificationSettings?.let {
                VehicleActivitySettings(vehicleId, it)
            }
        )
    }

    override fun onApiGetVehicleNotificationSettingsError(call: Call<Settings>?, response: Response<Settings>?) {
        // Only a 404 counts as "no settings yet" and starts the creation of defaults. Other errors
        // are ignored here, and the loader's cached values stay on screen.
        if (response != null && response.code() == 404) {
            onVehicleActivitySettingsLoaded(null)
        }
    }

    override fun onApiUpdateVehicleNotificationSettingsSuccess(response: MessageResponse?) {
        // The progress dialog is not dismissed here; it is dismissed when the reloaded settings
        // reach updateUi.
        syncData(REQUEST_CODE_API_GET_ACTIVITY_SETTINGS)
        // Null when the save came from default creation, so that save sends no toggle analytics.
        settingNotificationToBeSaved?.let { setting ->
            trackRequestAnalytics(setting, enabledStateToBeSaved, success = true)
        }
    }

    override fun onApiUpdateVehicleNotificationSettingsError(
        call: Call<MessageResponse>?,
        response: Response<MessageResponse>?
    ) {
        dialogHelper?.dismissProgress()
        // The screen falls back to the last loaded settings rather than keeping the toggle
        // the user attempted.
        updateUi()
        dialogHelper?.apply {
            showRetryError(modal = false)
        }
        settingNotificationToBeSaved?.let { setting ->
            trackRequestAnalytics(setting, enabledStateToBeSaved, success = false)
        }
    }

    override fun onApiGetStorageItemError(call: Call<String>, response: Response<String>?) {
        // do nothing.
    }

    override fun onApiGetStorageItemSuccess(item: VehicleSound?) {
        // do nothing.
    }

    override fun onVehicleLoaded(vehicle: Vehicle?) {
        if (vehicle != null) {
            subtitle = context?.let { VehicleUtils.normalizeVehicleName(it, vehicle) }
        }
    }

    /**
     * A null loader result is ignored, so only the API's null or 404 answer leads to default
     * settings.
     */
    override fun onVehicleActivitySettingsListLoaded(vehicleActivitySettings: VehicleActivitySettings?) {
        vehicleActivitySettings?.let { onVehicleActivitySettingsLoaded(it) }
    }

    override fun onVehicleSoundSettingsLoaded(vehicleSound: VehicleSound?) {
        onSoundSettingsLoaded(vehicleSound)
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // Both the device and its vehicle must resolve from mojioId before the presenter gets
        // device info; a null map or unknown ID leaves the presenter unchanged.
        val mojio = assetDeviceMap?.getDevice(mojioId)?.mojio
        val vehicle = assetDeviceMap?.getAssetWithDeviceId(mojioId)?.vehicle?.vehicle
        if (mojio != null && vehicle != null) {
            presenter.onVehicleDeviceInfoLoaded(vehicle, mojio)
        }
    }

    /**
     * Builds a Settings holding only the toggled field. For example, TRIP_START with enabled =
     * false gives a Settings with enableTripStartActivity = false, which goes to saveSettings.
     * Every other setting is logged and yields null, so nothing is saved.
     */
    override fun onSettingToggled(setting: SettingsVehicleNotification, enabled: Boolean) {
        val settings = Settings()
        when (setting) {
            SettingsVehicleNotification.TRIP_START -> {
                settings.enableTripStartActivity = enabled
                settings
            }
            else -> {
                Log.w(TAG, "Don't know how to toggle unmapped setting $setting to $enabled")
                null
            }
        }?.let { saveSettings(it, setting, enabled) }
    }

    /**
     * The three fields must be assigned before syncData, because the update request reads
     * settingsToBeSaved and the update callbacks read the other two.
     */
    private fun saveSettings(settings: Settings, setting: SettingsVehicleNotification?, enabled: Boolean) {
        dialogHelper?.showProgress(R.string.updating)
        settingsToBeSaved = settings
        settingNotificationToBeSaved = setting
        enabledStateToBeSaved = enabled
        syncData(REQUEST_CODE_API_UPDATE_ACTIVITY_SETTINGS)
    }

    override fun onTripStartClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_START_TAPPED)
        settingsActivity.onVehicleTripStartNotificationSelected(vehicleId)
    }

    override fun onTripCompleteClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_COMPLETE_TAPPED)
        settingsActivity.onVehicleTripCompleteNotificationSelected(vehicleId)
    }

    /**
     * Picks the analytics event by whether smart fuel recommendation is supported; navigation is
     * the same in both cases.
     */
    override fun onLowFuelClicked() {
        if (context?.isSmartFuelRecommendationSupported() == true) {
            trackEvent(Event.NAVIGATION_MENU_NOTIFICATIONS_FUEL_TAPPED)
        } else {
            trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_FUEL_TAPPED)
        }
        settingsActivity.onVehicleLowFuelNotificationSelected(vehicleId)
    }

    override fun onSpeedClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SPEED_LIMIT_TAPPED)
        settingsActivity.onVehicleSpeedNotificationSelected(vehicleId)
    }

    override fun onSeatbeltClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SEATBELT_TAPPED)
        settingsActivity.onVehicleSeatbeltNotificationSelected(vehicleId)
    }

    override fun onDisturbanceClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_TAPPED)
        settingsActivity.onVehicleDisturbanceNotificationSelected(vehicleId, mojioId)
    }

    override fun onTowClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TOW_TAPPED)
        settingsActivity.onVehicleTowNotificationSelected(vehicleId)
    }

    override fun onCheckEngineClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_CHECK_ENGINE_TAPPED)
        settingsActivity.onVehicleCheckEngineNotificationSelected(vehicleId)
    }

    override fun onLowBatteryClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_BATTERY_TAPPED)
        settingsActivity.onVehicleLowBatteryNotificationSelected(vehicleId)
    }

    override fun onDtcClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DTC_TAPPED)
        settingsActivity.onVehicleDtcNotificationSelected(vehicleId)
    }

    override fun onRecallsClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_RECALLS_TAPPED)
        settingsActivity.onVehicleRecallsNotificationSelected(vehicleId)
    }

    override fun onAirFilterClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_AIRFILTER_TAPPED)
        settingsActivity.onVehicleAirFilterNotificationSelected(vehicleId)
    }

    override fun onBrakeFluidClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_BRAKE_FLUID_TAPPED)
        // Brake fluid and maintenance use the generic selection call with an enum value instead of
        // a dedicated method.
        settingsActivity.onVehicleNotificationSelected(vehicleId, SettingsVehicleNotification.BRAKE_FLUID_LEVEL)
    }

    override fun onMaintenanceClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_MAINTENANCE_TAPPED)
        settingsActivity.onVehicleNotificationSelected(vehicleId, SettingsVehicleNotification.MAINTENANCE_REMINDER)
    }

    /**
     * Restarting the settings loader loads the cached settings again, so the list shows stored
     * values again after a cancelled request.
     */
    override fun onCancelRequest() {
        super.onCancelRequest()
        LoaderManager.getInstance(this).restartLoader(
            LOADER_ID_SETTINGS,
            VehicleActivitySettingsLoaderCallbacks.newArguments(vehicleId),
            VehicleActivitySettingsLoaderCallbacks.newInstance(
                requireContext(),
                this
            )
        )
    }

    private fun onSoundSettingsLoaded(sounds: VehicleSound?) {
        // Kept even when null; updateUi passes it to the presenter as is.
        vehicleSounds = sounds
        updateUi()
    }

    private fun onVehicleActivitySettingsLoaded(settings: VehicleActivitySettings?) {
        // With no settings on the server, a default set from SettingsUtils is saved with no
        // setting attached and enabled = true. Its success triggers a reload, which then fills the
        // screen.
        if (settings == null) {
            saveSettings(SettingsUtils.createNewSettings(), null, true)
        } else {
            // presenter.setSettings is also called by updateUi, so the presenter gets the same
            // settings twice on this path.
            vehicleActivitySettings = settings
            presenter.setSettings(settings)
            updateUi()
        }
    }

    /**
     * Also used to roll back after a failed save: it re-sends the last loaded settings and sounds,
     * either of which may still be null.
     */
    private fun updateUi() {
        dialogHelper?.dismissProgress()
        presenter.setSettings(vehicleActivitySettings)
        presenter.setSoundSettings(vehicleSounds)
    }

    /**
     * Chooses one of four events on the setting: enabled and success gives
     * notificationOnSuccessEvent, disabled and failure gives notificationOffFailureEvent, and so
     * on.
     */
    private fun trackRequestAnalytics(
        setting: SettingsVehicleNotification,
        isEnabled: Boolean,
        success: Boolean
    ) {
        if (isEnabled) {
            trackEvent(if (success) setting.notificationOnSuccessEvent else setting.notificationOnFailureEvent)
        } else {
            trackEvent(if (success) setting.notificationOffSuccessEvent else setting.notificationOffFailureEvent)
        }
    }

    open val layoutResource: Int
        get() = R.layout.fragment_settings_vehicle_notifications_list

    companion object {
        /**
         * Used as the log tag for unmapped toggles.
         */
        private val TAG = "SettingsVehicleNotificationsListFragment"
        private const val LOADER_ID_VEHICLE = 0
        private const val LOADER_ID_SETTINGS = 1
        private const val LOADER_ID_VEHICLE_SOUNDS = 2
        private const val LOADER_ID_ASSET_DEVICE_MAP = 3
        private const val REQUEST_CODE_API_GET_SOUND_STORAGE = 0
        private const val REQUEST_CODE_API_GET_ACTIVITY_SETTINGS = 1
        private const val REQUEST_CODE_API_UPDATE_ACTIVITY_SETTINGS = 2
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_MOJIO_ID = "ARG_MOJIO_ID"
        /**
         * The mojioId entry may hold null; onCreate reads both keys back.
         */
        fun newArguments(vehicleId: String, mojioId: String?): Bundle {
            val bundle = Bundle()
            bundle.putString(ARG_VEHICLE_ID, vehicleId)
            bundle.putString(ARG_MOJIO_ID, mojioId)
            return bundle
        }

        /**
         * Always creates this base class; a subclass that overrides layoutResource must be built
         * another way.
         */
        fun newInstance(vehicleId: String, mojioId: String?): SettingsVehicleNotificationsListFragment {
            val fragment = SettingsVehicleNotificationsListFragment()
            fragment.arguments = newArguments(vehicleId, mojioId)
            return fragment
        }
    }
}
