/*
 * Shows and edits one vehicle notification setting: an on/off switch sent to the activity-settings
 * API, and a sound for that notification kept in user storage as a JSON map of vehicle id to
 * VehicleSound. onCreate reads the vehicle id and setting from the arguments, and onCreateView
 * builds the presenter, which reports switch and sound choices back through onToggle and
 * onCheckedChanged. onActivityCreated starts three loaders and two fetches, and syncData runs
 * every network call, chosen by request code. vehicleSoundMap is shared state: the sound loader
 * and the sound fetch fill it, and a sound update reads it, changes it and serializes the whole
 * map back.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import com.google.gson.Gson
import io.moj.java.sdk.Resource
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.stream.Settings
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetVehicleNotificationSettingsCallback
import io.moj.mobile.android.motion.data.callback.GetVehicleSoundSettingsCallback
import io.moj.mobile.android.motion.data.callback.SoundVehicleStorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.UpdateStorageCallback
import io.moj.mobile.android.motion.data.callback.UpdateVehicleNotificationSettingsCallback
import io.moj.mobile.android.motion.data.callback.VehicleActivitySettingsDataPersistingCallback
import io.moj.mobile.android.motion.data.loader.VehicleActivitySettingsLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.VehicleLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.VehiclesSoundSettingsLoaderCallbacks
import io.moj.mobile.android.motion.data.model.SoundSetting
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.shared.NotificationSound
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.android.motion.util.extension.getContextSafely
import io.moj.mobile.android.motion.util.extension.getDefaultString
import io.moj.motion.base.core.EditTextDialogFragment
import io.moj.motion.base.preferences.Preference
import org.koin.android.ext.android.get

/**
 * Listens to every API callback and loader it starts, and to the presenter. It is open, so a
 * subclass can change layoutResource and trackRequestAnalytics.
 */
open class SettingsVehicleNotificationFragment : SettingsFragment(), GetVehicleNotificationSettingsCallback.Listener,
    UpdateVehicleNotificationSettingsCallback.Listener, GetVehicleSoundSettingsCallback.Listener,
    UpdateStorageCallback.Listener, VehicleLoaderCallbacks.Listener,
    VehicleActivitySettingsLoaderCallbacks.Listener, VehiclesSoundSettingsLoaderCallbacks.Listener,
    SettingsVehicleNotificationPresenter.OnSettingsChangedListener {

    /**
     * Last settings delivered by the settings loader. An update error hands them back to the
     * presenter so the switch shows the stored state again.
     */
    protected var vehicleActivitySettings: VehicleActivitySettings? = null

    /**
     * Partial Settings built by onToggle with only this setting's flags set. The update branch of
     * syncData does nothing while this is null.
     */
    protected var settingsToBeSaved: Settings? = null

    /**
     * Set in onCreate from the arguments, so reading it before onCreate throws.
     */
    protected lateinit var vehicleId: String

    protected lateinit var setting: SettingsVehicleNotification

    /**
     * Created in onCreateView. Loader or API callbacks that reach it before the view exists would
     * throw on the uninitialized lateinit.
     */
    protected lateinit var presenter: SettingsVehicleNotificationPresenter

    /**
     * Last sound picked in the presenter. Null or DEFAULT is saved as useDefault = true.
     */
    private var soundSettingToBeSaved: NotificationSound? = null
    /**
     * Sound settings of all vehicles, keyed by vehicle id. It stays null until the sound loader or
     * the sound fetch returns.
     */
    private var vehicleSoundMap: MutableMap<String, VehicleSound>? = null

    /**
     * Previews the picked sound. It is stopped and released before each new preview and in
     * onPause.
     */
    private var player: MediaPlayer? = null

    /**
     * Bound to the main looper so that dismissing progress runs on the UI thread.
     */
    protected var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Switch value of the last onToggle. The update callbacks use it to choose the ON or OFF
     * analytics event.
     */
    private var enabledStateToBeSaved = false
    /**
     * Zero here because onVehicleLoaded sets the title from the vehicle name.
     */
    override val titleResId: Int
        get() = 0

    open val layoutResource: Int
        get() = R.layout.fragment_settings_notification_detailed

    /**
     * Null when the fragment has no context.
     */
    override fun getScreenSuffix(): String? = context?.getDefaultString(setting.titleResId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both arguments are required, and newArguments always puts both. A missing id fails on
        // !!, and a missing setting fails on the cast.
        vehicleId = requireArguments().getString(ARG_VEHICLE_ID)!!
        setting = requireArguments().getSerializable(ARG_SETTING) as SettingsVehicleNotification
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutResource, container, false)

        view.findViewById<View>(R.id.container_settings_custom_notification).visibility = View.GONE

        presenter = SettingsVehicleNotificationPresenter(view, setting)
        presenter.setOnSettingsChangedListener(this)

        subtitle = getString(setting.titleResId)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Three loaders with distinct ids. Their results come back through onVehicleLoaded,
        // onVehicleActivitySettingsListLoaded and onVehiclesSoundSettingsLoaded.
        LoaderManager.getInstance(this).initLoader(
            LOADER_ID_VEHICLE, VehicleLoaderCallbacks.newArguments(vehicleId), VehicleLoaderCallbacks.newInstance(requireContext(), this)
        )
        LoaderManager.getInstance(this).initLoader(
            LOADER_ID_SETTINGS, VehicleActivitySettingsLoaderCallbacks.newArguments(vehicleId), VehicleActivitySettingsLoaderCallbacks.newInstance(requireContext(), this)
        )
        LoaderManager.getInstance(this).initLoader(
            LOADER_ID_VEHICLE_SOUNDS, Bundle.EMPTY, VehiclesSoundSettingsLoaderCallbacks.newInstance(requireContext(), this)
        )

        // Both requests are only enqueued, so their responses can arrive in either order and after
        // the loaders have delivered.
        syncData(REQUEST_CODE_API_GET_VEHICLE_SOUND_SETTINGS)
        syncData(REQUEST_CODE_API_GET_NOTIFICATION_SETTINGS)
    }

    override fun onPause() {
        super.onPause()

        // Frees the preview player when the screen pauses. onCheckedChanged creates a new one on
        // the next pick.
        player?.stop()
        player?.release()

        player = null
    }

    /**
     * Dispatches one network call per request code and passes unknown codes to the superclass.
     * Fetch callbacks are built with false and update callbacks with true as their last argument.
     */
    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_GET_NOTIFICATION_SETTINGS -> {
                // Returns without a request when there is no context or app.
                val app = getContextSafely()?.app ?: return
                get<MojioClient>().sfApi?.getVehicleActivitySettings(vehicleId)?.apply {
                    // The listener callback is wrapped with the app and vehicle id and given the
                    // VehicleActivitySettings class through withDelete. The settings on screen
                    // come from the settings loader, not from this callback, whose success handler
                    // only dismisses dialogs.
                    enqueue(VehicleActivitySettingsDataPersistingCallback.wrap(app, vehicleId, GetVehicleNotificationSettingsCallback(this@SettingsVehicleNotificationFragment, requestCode, false)).withDelete(VehicleActivitySettings::class.java))
                }
            }
            REQUEST_CODE_API_UPDATE_NOTIFICATION_SETTINGS -> {
                // Only a change built by onToggle is sent.
                val setting = settingsToBeSaved ?: return
                dialogHelper?.showProgress(R.string.updating)
                if (requireContext().app != null) {
                    get<MojioClient>().sfApi?.updateVehicleActivitySettings(vehicleId, setting)?.apply {
                        enqueue(UpdateVehicleNotificationSettingsCallback(this@SettingsVehicleNotificationFragment, requestCode, true))
                    }
                }
            }
            REQUEST_CODE_API_GET_VEHICLE_SOUND_SETTINGS -> {
                // Without a stored primary user, no sound settings are fetched.
                val userId = Preference.PRIMARY_USER.getValue(requireContext()) ?: return
                get<MojioClient>().v1Api?.getStorageValue(Resource.USER.path, userId, STORAGE_KEY)?.apply {
                    enqueue(SoundVehicleStorageUpdateDataPersistingCallback(
                        requireContext(), STORAGE_KEY, GetVehicleSoundSettingsCallback(this@SettingsVehicleNotificationFragment, requestCode, false)
                    ).withDelete(Storage::class.java))
                }
            }
            // Read-modify-write of the stored sound map. Only this vehicle's entry for this
            // setting changes; the JSON for every vehicle is sent back.
            REQUEST_CODE_API_UPDATE_VEHICLE_SOUND_SETTINGS -> {
                dialogHelper?.showProgress(R.string.updating)
                // Fallbacks, for example: with no map yet or no entry for vehicleId, a new default
                // VehicleSound is used, and if that has no value for this setting, a new default
                // SoundSetting is used.
                val vehicleSound = vehicleSoundMap?.get(vehicleId)
                    ?: VehicleSound.newDefault()
                val soundSetting = getSettingsSpecificSound(setting, vehicleSound)
                    ?: SoundSetting.newDefault()

                // Identity checks on NotificationSound constants. NO_SOUND counts as a specific
                // choice (useDefault false, notificationSound NO_SOUND), while DEFAULT or no pick
                // only sets useDefault true and leaves notificationSound as it was.
                if (soundSettingToBeSaved != null && soundSettingToBeSaved !== NotificationSound.DEFAULT) {
                    soundSetting.useDefault = false
                    soundSetting.notificationSound = soundSettingToBeSaved!!
                } else {
                    soundSetting.useDefault = true
                }
                // Needed because soundSetting may be a new default that is not yet attached to
                // vehicleSound.
                setSettingsSpecificSound(vehicleSound, setting, soundSetting)

                // When vehicleSoundMap exists, this is the same object, so the shared map changes
                // in place. When it is null, the new map is sent but not kept in vehicleSoundMap.
                val newVehicleSoundMap = vehicleSoundMap ?: mutableMapOf()
                newVehicleSoundMap[vehicleId] = vehicleSound
                // The whole map is serialized with Gson, so entries for other vehicles are written
                // back unchanged.
                val newValue = get<Gson>().toJson(newVehicleSoundMap)
                val userId = Preference.PRIMARY_USER.getValue(requireContext()) ?: return
                get<MojioClient>().v1Api?.updateStorage(Resource.USER.path, userId, STORAGE_KEY, newValue)?.apply {
                    enqueue(SoundVehicleStorageUpdateDataPersistingCallback(
                        requireContext(), STORAGE_KEY, UpdateStorageCallback(this@SettingsVehicleNotificationFragment, requestCode, true)
                    ).withDelete(Storage::class.java))
                }
            }
            else -> super.syncData(requestCode)
        }
    }

    /**
     * A successful update refetches the settings. The refetch callback then dismisses the progress
     * dialog that was shown for the update.
     */
    override fun onApiUpdateVehicleNotificationSettingsSuccess(response: MessageResponse?) {
        syncData(REQUEST_CODE_API_GET_NOTIFICATION_SETTINGS)
        trackRequestAnalytics(if (enabledStateToBeSaved.not()) REQUEST_CODE_OFF else REQUEST_CODE_ON, true)
    }

    /**
     * Reverts the presenter to the last loaded settings, because the switch already shows the
     * value that failed to save.
     */
    override fun onApiUpdateVehicleNotificationSettingsError(call: retrofit2.Call<MessageResponse>?, response: retrofit2.Response<MessageResponse>?) {
        dialogHelper?.dismissProgress()
        presenter.setSettings(vehicleActivitySettings)
        trackRequestAnalytics(if (enabledStateToBeSaved.not()) REQUEST_CODE_OFF else REQUEST_CODE_ON, false)
    }

    /**
     * Dismisses the text-input dialog and the progress dialog. The loader, not this callback,
     * updates the displayed settings.
     */
    override fun onApiGetVehicleNotificationSettingsSuccess(notificationSettings: Settings?) {
        dialogHelper?.dismiss(EditTextDialogFragment.TAG)
        dialogHelper?.dismissProgress()
    }

    override fun onApiGetVehicleNotificationSettingsError(call: retrofit2.Call<Settings>?, response: retrofit2.Response<Settings>?) {
        dialogHelper?.dismiss(EditTextDialogFragment.TAG)
        dialogHelper?.dismissProgress()
    }

    /**
     * Keeps a mutable copy, so later sound updates can put this vehicle's entry into it.
     */
    override fun onApiGetVehicleSoundSettingsSuccess(soundSettings: Map<String, VehicleSound>?) {
        vehicleSoundMap = soundSettings?.toMutableMap()
    }

    /**
     * A failed fetch leaves vehicleSoundMap as it was.
     */
    override fun onApiGetVehicleSoundSettingsError(call: retrofit2.Call<String>?, response: retrofit2.Response<String>?) {

    }

    /**
     * Storage update results only close the progress dialog. The map was already changed before
     * the request.
     */
    override fun onUpdateStorageSuccess(storageData: String?, requestCode: Int) {
        dialogHelper?.dismissProgress()
    }

    override fun onUpdateStorageError(call: retrofit2.Call<String>?, response: retrofit2.Response<String>?, requestCode: Int) {
        dialogHelper?.dismissProgress()
    }

    override fun onVehicleLoaded(vehicle: Vehicle?) {
        title = VehicleUtils.normalizeVehicleName(requireContext(), vehicle)
    }

    /**
     * Kept so that onApiUpdateVehicleNotificationSettingsError can restore it.
     */
    override fun onVehicleActivitySettingsListLoaded(vehicleActivitySettings: VehicleActivitySettings?) {
        this.vehicleActivitySettings = vehicleActivitySettings

        presenter.setSettings(this@SettingsVehicleNotificationFragment.vehicleActivitySettings)
    }

    /**
     * A null result becomes an empty map. This vehicle's entry, which may be null, then goes to
     * the presenter.
     */
    override fun onVehiclesSoundSettingsLoaded(vehiclesSound: Map<String, VehicleSound>?) {
        vehicleSoundMap = if (vehiclesSound == null) {
            mutableMapOf()
        } else {
            vehiclesSound.toMutableMap()
        }
        onSoundSettingsLoaded(vehicleSoundMap?.get(vehicleId))
    }

    /**
     * Called by the presenter when the switch changes. It logs the event, builds a new partial
     * Settings and sends it at once.
     */
    override fun onToggle(enabled: Boolean) {
        trackEvent(if (enabled) setting.notificationOnEvent else setting.notificationOffEvent)

        // A new object on each toggle, so a change not yet sent is replaced.
        settingsToBeSaved = Settings()

        when (setting) {
            SettingsVehicleNotification.TRIP_START -> settingsToBeSaved!!.enableTripStartActivity = enabled
            SettingsVehicleNotification.TRIP_COMPLETE -> settingsToBeSaved!!.enableTripCompletedActivity = enabled
            // LOW_FUEL and SMART_FUEL share the same server flag.
            SettingsVehicleNotification.LOW_FUEL, SettingsVehicleNotification.SMART_FUEL -> settingsToBeSaved!!.enableLowFuelActivity = enabled
            SettingsVehicleNotification.SPEED_LIMIT -> settingsToBeSaved!!.enableSpeedActivity = enabled
            // One switch controls all six seatbelt flags together.
            SettingsVehicleNotification.SEATBELTS -> {
                settingsToBeSaved!!.enableSeatbeltEngagedActivity = enabled
                settingsToBeSaved!!.enableSeatbeltDisengagedActivity = enabled
                settingsToBeSaved!!.enableDriverSeatbeltEngagedActivity = enabled
                settingsToBeSaved!!.enableDriverSeatbeltDisengagedActivity = enabled
                settingsToBeSaved!!.enablePassengerSeatbeltEngagedActivity = enabled
                settingsToBeSaved!!.enablePassengerSeatbeltDisengagedActivity = enabled
            }
            SettingsVehicleNotification.DISTURBANCE -> settingsToBeSaved!!.enableDisturbanceActivity = enabled
            SettingsVehicleNotification.TOWING -> settingsToBeSaved!!.enableTowActivity = enabled
            SettingsVehicleNotification.BRAKE_FLUID_LEVEL -> settingsToBeSaved!!.enableLowBrakeFluidWarningActivity = enabled
            SettingsVehicleNotification.MAINTENANCE_REMINDER -> settingsToBeSaved!!.enableMaintenanceReminderActivity = enabled
            SettingsVehicleNotification.CHECK_ENGINE -> settingsToBeSaved!!.enableCheckEngineActivity = enabled
            SettingsVehicleNotification.LOW_BATTERY -> settingsToBeSaved!!.enableLowBatteryActivity = enabled
            SettingsVehicleNotification.DTC -> settingsToBeSaved!!.enableDtcActivity = enabled
            SettingsVehicleNotification.RECALLS -> settingsToBeSaved!!.enableRecallActivity = enabled
            SettingsVehicleNotification.AIR_FILTER -> settingsToBeSaved!!.enableAirFilterMaintenanceActivity = enabled
        }

        enabledStateToBeSaved = enabled

        syncData(REQUEST_CODE_API_UPDATE_NOTIFICATION_SETTINGS)
    }

    /**
     * Plays a preview of the picked sound and saves the choice right away.
     */
    override fun onCheckedChanged(sound: NotificationSound) {
        player?.stop()
        player?.release()

        // DEFAULT plays the system default notification URI, NO_SOUND leaves no player, and any
        // other sound plays its bundled resource. MediaPlayer.create returns null when it cannot
        // prepare the sound, and then nothing plays.
        player = if (sound === NotificationSound.DEFAULT) {
            MediaPlayer.create(context, android.provider.Settings.System.DEFAULT_NOTIFICATION_URI)
        } else if (sound !== NotificationSound.NO_SOUND) {
            MediaPlayer.create(context, sound.soundResId)
        } else {
            null
        }
        player?.start()

        soundSettingToBeSaved = sound
        syncData(REQUEST_CODE_API_UPDATE_VEHICLE_SOUND_SETTINGS)
    }

    /**
     * Restarts the settings loader so the presenter shows the stored settings again after a
     * request is cancelled.
     */
    override fun onCancelRequest() {
        super.onCancelRequest()

        LoaderManager.getInstance(this).restartLoader(
            LOADER_ID_SETTINGS, VehicleActivitySettingsLoaderCallbacks.newArguments(vehicleId), VehicleActivitySettingsLoaderCallbacks.newInstance(requireContext(), this)
        )
    }

    /**
     * Maps ON or OFF, plus the success flag, to one of the setting's four result events. Other
     * codes log nothing.
     */
    protected open fun trackRequestAnalytics(requestCode: Int, success: Boolean) {
        when (requestCode) {
            REQUEST_CODE_ON -> trackEvent(if (success) setting.notificationOnSuccessEvent else setting.notificationOnFailureEvent)
            REQUEST_CODE_OFF -> trackEvent(if (success) setting.notificationOffSuccessEvent else setting.notificationOffFailureEvent)
        }
    }

    /**
     * Posts the progress dismissal to the main looper instead of running it inline, then shows the
     * loaded sound. A null vehicleSound is passed on as is.
     */
    private fun onSoundSettingsLoaded(vehicleSound: VehicleSound?) {
        handler.post(SettingsFragment.DismissProgressRunnable(this))

        presenter.setSound(vehicleSound)
    }

    /**
     * Write-side mirror of getSettingsSpecificSound, with the same mapping. LOW_FUEL and
     * SMART_FUEL share lowFuel.
     */
    private fun setSettingsSpecificSound(
        vehicleSound: VehicleSound,
        setting: SettingsVehicleNotification,
        soundSetting: SoundSetting
    ) {
        when (setting) {
            SettingsVehicleNotification.TRIP_START -> vehicleSound.tripStart = soundSetting
            SettingsVehicleNotification.TRIP_COMPLETE -> vehicleSound.tripComplete = soundSetting
            SettingsVehicleNotification.LOW_FUEL, SettingsVehicleNotification.SMART_FUEL -> vehicleSound.lowFuel = soundSetting
            SettingsVehicleNotification.SPEED_LIMIT -> vehicleSound.speed = soundSetting
            SettingsVehicleNotification.SEATBELTS -> vehicleSound.seatbelt = soundSetting
            SettingsVehicleNotification.DISTURBANCE -> vehicleSound.disturbance = soundSetting
            SettingsVehicleNotification.TOWING -> vehicleSound.towing = soundSetting
            SettingsVehicleNotification.BRAKE_FLUID_LEVEL -> vehicleSound.brakeFluidLevel = soundSetting
            SettingsVehicleNotification.MAINTENANCE_REMINDER -> vehicleSound.maintenanceReminder = soundSetting
            SettingsVehicleNotification.CHECK_ENGINE -> vehicleSound.checkEngine = soundSetting
            SettingsVehicleNotification.LOW_BATTERY -> vehicleSound.lowBattery = soundSetting
            SettingsVehicleNotification.DTC -> vehicleSound.dtc = soundSetting
            SettingsVehicleNotification.RECALLS -> vehicleSound.recalls = soundSetting
            SettingsVehicleNotification.AIR_FILTER -> vehicleSound.airFilter = soundSetting
        }
    }

    companion object {
        const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        const val ARG_SETTING = "ARG_SETTING"

        /**
         * Analytics codes used by trackRequestAnalytics. They share the values 0 and 1 with the
         * API request codes below but are a separate set.
         */
        const val REQUEST_CODE_ON = 0
        const val REQUEST_CODE_OFF = 1

        /**
         * Storage key for the JSON map of all vehicles' sounds.
         */
        private const val STORAGE_KEY = "Motion.Sound.Vehicles"

        private const val REQUEST_CODE_API_GET_NOTIFICATION_SETTINGS = 0
        const val REQUEST_CODE_API_UPDATE_NOTIFICATION_SETTINGS = 1
        private const val REQUEST_CODE_API_GET_VEHICLE_SOUND_SETTINGS = 2
        private const val REQUEST_CODE_API_UPDATE_VEHICLE_SOUND_SETTINGS = 3

        /**
         * Ids must differ within this fragment's LoaderManager, or initLoader would reuse another
         * loader.
         */
        private const val LOADER_ID_VEHICLE = 0
        private const val LOADER_ID_SETTINGS = 1
        private const val LOADER_ID_VEHICLE_SOUNDS = 2

        /**
         * Builds the arguments that onCreate requires. The setting travels as a Serializable.
         */
        @JvmStatic
        fun newArguments(vehicleId: String, setting: SettingsVehicleNotification): Bundle {
            return Bundle().apply {
                putString(ARG_VEHICLE_ID, vehicleId)
                putSerializable(ARG_SETTING, setting)
            }
        }

        @JvmStatic
        fun newInstance(vehicleId: String, setting: SettingsVehicleNotification): SettingsVehicleNotificationFragment {
            return SettingsVehicleNotificationFragment().apply {
                arguments = newArguments(vehicleId, setting)
            }
        }

        /**
         * Returns this setting's entry in vehicleSound, or null if either argument is null or the
         * entry itself is null. For example, LOW_FUEL and SMART_FUEL both return lowFuel.
         */
        @JvmStatic
        fun getSettingsSpecificSound(
            setting: SettingsVehicleNotification?,
            vehicleSound: VehicleSound?
        ): SoundSetting? {
            return if (setting == null || vehicleSound == null) {
                null
            } else when (setting) {
                SettingsVehicleNotification.TRIP_START -> vehicleSound.tripStart
                SettingsVehicleNotification.TRIP_COMPLETE -> vehicleSound.tripComplete
                SettingsVehicleNotification.LOW_FUEL, SettingsVehicleNotification.SMART_FUEL -> vehicleSound.lowFuel
                SettingsVehicleNotification.SPEED_LIMIT -> vehicleSound.speed
                SettingsVehicleNotification.SEATBELTS -> vehicleSound.seatbelt
                SettingsVehicleNotification.DISTURBANCE -> vehicleSound.disturbance
                SettingsVehicleNotification.TOWING -> vehicleSound.towing
                SettingsVehicleNotification.BRAKE_FLUID_LEVEL -> vehicleSound.brakeFluidLevel
                SettingsVehicleNotification.MAINTENANCE_REMINDER -> vehicleSound.maintenanceReminder
                SettingsVehicleNotification.CHECK_ENGINE -> vehicleSound.checkEngine
                SettingsVehicleNotification.LOW_BATTERY -> vehicleSound.lowBattery
                SettingsVehicleNotification.DTC -> vehicleSound.dtc
                SettingsVehicleNotification.RECALLS -> vehicleSound.recalls
                SettingsVehicleNotification.AIR_FILTER -> vehicleSound.airFilter
            }
        }
    }
}
