/*
 * Binds a vehicle notification settings screen: each SettingsVehicleNotification value is matched
 * to its row container, and the row's switch and subtitle are kept in two maps. The constructor
 * fills the rows first, hiding every non-COMMON row, and onVehicleDeviceInfoLoaded then re-runs
 * row setup for features the FlavourManager supports. setSettings pushes stored on/off values into
 * the switches. setSoundSettings reads those switch states to write each subtitle, so it should
 * run after setSettings. User toggles and row taps are forwarded to OnSettingChangedListener.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.SoundSetting
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.ui.shared.NotificationSound
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.mobile.module.utility.android.view.SwitchUtils
import io.moj.mobile.module.utility.android.view.ThemeUtils
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.helper.isSmartFuelRecommendationSupported
import io.moj.motion.base.model.Feature
import io.moj.motion.base.util.AccessibilityUtils
import org.koin.android.ext.android.getDefaultScope

open class SettingsVehicleNotificationsListPresenter(private val root: View, flavourManager: FlavourManager, private val listener: OnSettingChangedListener)
    : CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Callbacks out of the presenter: onSettingToggled carries switch changes, and the per-row
     * click methods fire only for rows whose switch is hidden.
     */
    interface OnSettingChangedListener {
        fun onSettingToggled(setting: SettingsVehicleNotification, enabled: Boolean)

        fun onTripStartClicked()
        fun onTripCompleteClicked()
        fun onLowFuelClicked()
        fun onSpeedClicked()
        fun onSeatbeltClicked()
        fun onDisturbanceClicked()
        fun onTowClicked()

        fun onMaintenanceClicked()
        fun onBrakeFluidClicked()
        fun onCheckEngineClicked()
        fun onDtcClicked()
        fun onLowBatteryClicked()
        fun onRecallsClicked()
        fun onAirFilterClicked()
    }

    /**
     * Filled by initSetting only for rows whose layout has a switch_value view; setSettings and
     * setSubtitleText look switches up here by setting.
     */
    private val switchMap = HashMap<SettingsVehicleNotification, SwitchCompat>()
    /**
     * Filled by initSetting for rows that have a txt_subtitle view; setSubtitleText writes the
     * sound name or "off" through it.
     */
    private val subtitleMap = HashMap<SettingsVehicleNotification, TextView>()
    /**
     * Kept so that onVehicleDeviceInfoLoaded can re-run initSetting with the same themed colour
     * resolved once in init.
     */
    private val subtitleColor: Int
    private val settingsContainer: View

    private val context: Context
        get() = root.context

    /**
     * Runs in declaration order, so the maps above already exist when initSetting fills them here.
     */
    init {
        subtitleColor = ThemeUtils.getTypedValue(context, R.attr.bodyTextTwoColor).data
        val accentTwoColor = ThemeUtils.getTypedValue(context, R.attr.accentTwoColor).data

        settingsContainer = root.findViewById(R.id.container_notification_settings)

        val tvTitleHeaderStatus = root.findViewById<View>(R.id.container_header_status).findViewById<TextView>(R.id.txt_title)
        tvTitleHeaderStatus.setText(R.string.settings_notifications_header_status)
        tvTitleHeaderStatus.setTextColor(accentTwoColor)
        // Style 0 is Typeface.NORMAL, which clears any bold or italic style on the header title.
        tvTitleHeaderStatus.setTypeface(Typeface.DEFAULT, 0)

        val tvTitleHeaderSecurity = root.findViewById<View>(R.id.container_header_security).findViewById<TextView>(R.id.txt_title)
        tvTitleHeaderSecurity.setText(R.string.settings_notifications_header_security)
        tvTitleHeaderSecurity.setTextColor(accentTwoColor)
        tvTitleHeaderSecurity.setTypeface(Typeface.DEFAULT, 0)

        val tvTitleHeaderHealth = root.findViewById<View>(R.id.container_header_health).findViewById<TextView>(R.id.txt_title)
        tvTitleHeaderHealth.setText(R.string.settings_notifications_header_health)
        tvTitleHeaderHealth.setTextColor(accentTwoColor)
        tvTitleHeaderHealth.setTypeface(Typeface.DEFAULT, 0)

        // Only one of the low fuel / smart fuel settings is shown, depending on flavour support
        SettingsVehicleNotification.values()
                .filter { setting -> if (context.isSmartFuelRecommendationSupported()) setting != SettingsVehicleNotification.LOW_FUEL else setting != SettingsVehicleNotification.SMART_FUEL }
                .forEach {
                    // With showByDefault true, any setting whose feature is not COMMON starts
                    // hidden until onVehicleDeviceInfoLoaded confirms support.
                    initSetting(it, subtitleColor, true)
                }

        // Recalls and towing rows are also hidden outright when the flavour disables them;
        // initSetting does not consult these flags.
        if (!flavourManager.isRecallEnabled()) {
            root.findViewById<View>(R.id.container_recalls).visibility = View.GONE
        }

        if (!flavourManager.isTowAlertEnabled()) {
            root.findViewById<View>(R.id.container_towing).visibility = View.GONE
        }
    }

    /**
     * Visibility is chosen in order: a non-COMMON feature during the initial pass is hidden;
     * otherwise a non-zero showOptionResId whose boolean resource is false hides it; otherwise the
     * row is shown. Calling it again for the same setting re-registers listeners and overwrites
     * the map entries, which is how onVehicleDeviceInfoLoaded reveals rows.
     */
    private fun initSetting(setting: SettingsVehicleNotification, subtitleColor: Int, showByDefault: Boolean) {
        val container = root.findViewById<View>(setting.containerId)

        if (setting.feature != Feature.COMMON && showByDefault) {
            setSettingVisibility(container, setting, false)
        } else if (setting.showOptionResId != 0 && !context.resources.getBoolean(setting.showOptionResId)) {
            setSettingVisibility(container, setting, false)
        } else {
            setSettingVisibility(container, setting, true)
        }

        val tvTitle = container.findViewById<TextView>(R.id.txt_title)
        tvTitle.setText(setting.titleResId)

        container.isClickable = false
        // The container is its own click target; onClick later reads the tag_switch tag set below
        // to decide between toggling and navigation.
        container.setOnClickListener(this)

        val switchControl = container.findViewById<SwitchCompat>(R.id.switch_value)
        if (switchControl != null) {
            switchControl.setOnCheckedChangeListener(this)
            // The setting tag is how onCheckedChanged recovers which notification a switch belongs
            // to.
            switchControl.setTag(R.id.tag_setting, setting)
            container.setTag(R.id.tag_switch, switchControl)

            switchMap[setting] = switchControl

            // A hidden switch turns the row into a navigation row: onClick then routes it to a
            // listener method instead of toggling.
            if (setting.hideSwitch) {
                switchControl.visibility = View.GONE
            }
        }

        val tvSubtitle = container.findViewById<TextView>(R.id.txt_subtitle)
        if (tvSubtitle != null) {
            tvSubtitle.visibility = View.VISIBLE
            tvSubtitle.setTextColor(subtitleColor)
            tvSubtitle.setTag(R.id.tag_setting, setting)

            subtitleMap[setting] = tvSubtitle
        }
    }

    /**
     * The row and its optional divider always share one visibility; a dividerId of 0 means the row
     * has no divider.
     */
    private fun setSettingVisibility(container: View, setting: SettingsVehicleNotification, isVisible: Boolean) {

        container.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (setting.dividerId != 0) {
            root.findViewById<View>(setting.dividerId).visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Only supported features are passed through with showByDefault false, so unsupported
     * non-COMMON rows stay hidden from init. The FlavourManager is fetched from the app's default
     * Koin scope here rather than taken from the constructor.
     */
    fun onVehicleDeviceInfoLoaded(vehicle: Vehicle?, mojio: Mojio?) {
        val flavourManager = context.app.getDefaultScope().get<FlavourManager>()

        SettingsVehicleNotification.values()
                .filter { flavourManager.isFeatureSupported(it.feature, vehicle, mojio) }
                .forEach {
                    initSetting(it, subtitleColor, false)
                }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Skips changes made before the switch is laid out, so state set while the screen is still
        // being built does not reach the listener.
        if (!ViewCompat.isLaidOut(buttonView)) {
            return
        }

        // The cast relies on initSetting having tagged every switch that uses this presenter as
        // its listener.
        val setting = buttonView.getTag(R.id.tag_setting) as SettingsVehicleNotification
        listener.onSettingToggled(setting, isChecked)
    }

    override fun onClick(v: View) {
        // Assumes the tapped container was tagged with its switch by initSetting.
        val switchControl = v.getTag(R.id.tag_switch) as SwitchCompat
        if (switchControl.visibility == View.VISIBLE) {
            // Toggling via performClick changes the checked state, which comes back through
            // onCheckedChanged and then onSettingToggled.
            switchControl.performClick()
        } else {
            when (v.id) {
                R.id.container_trip_start -> listener.onTripStartClicked()
                R.id.container_trip_complete -> listener.onTripCompleteClicked()
                R.id.container_low_fuel -> listener.onLowFuelClicked()
                R.id.container_speed_limit -> listener.onSpeedClicked()
                R.id.container_seatbelts -> listener.onSeatbeltClicked()
                R.id.container_vehicle_disturbance -> listener.onDisturbanceClicked()
                R.id.container_towing -> listener.onTowClicked()
                R.id.container_maintenance -> listener.onMaintenanceClicked()
                R.id.container_brake_fluid -> listener.onBrakeFluidClicked()
                R.id.container_engine_light -> listener.onCheckEngineClicked()
                R.id.container_dtc -> listener.onDtcClicked()
                R.id.container_low_battery -> listener.onLowBatteryClicked()
                R.id.container_recalls -> listener.onRecallsClicked()
                R.id.container_air_filter -> listener.onAirFilterClicked()

                else -> {
                }
            }
        }
    }

    /**
     * Each lookup uses !!, so every setting named here must have had a switch registered by
     * initSetting. A null settings object turns all switches off; a null flag inside it also
     * counts as off through SanityUtils.isTrue.
     */
    fun setSettings(settings: VehicleActivitySettings?) {
        val tripStartSwitch = switchMap[SettingsVehicleNotification.TRIP_START]!!
        SwitchUtils.setState(tripStartSwitch, settings != null && SanityUtils.isTrue(settings.enableTripStartActivity), this)
        val tripCompletedSwitch = switchMap[SettingsVehicleNotification.TRIP_COMPLETE]!!
        SwitchUtils.setState(tripCompletedSwitch, settings != null && SanityUtils.isTrue(settings.enableTripCompletedActivity), this)
        // Picks the same low-fuel variant that init kept, so the lookup finds the switch that was
        // registered.
        val lowFuelSwitch = switchMap[if (context.isSmartFuelRecommendationSupported()) SettingsVehicleNotification.SMART_FUEL else SettingsVehicleNotification.LOW_FUEL]!!
        SwitchUtils.setState(lowFuelSwitch, settings != null && SanityUtils.isTrue(settings.enableLowFuelActivity), this)
        val speedSwitch = switchMap[SettingsVehicleNotification.SPEED_LIMIT]!!
        SwitchUtils.setState(speedSwitch, settings != null && SanityUtils.isTrue(settings.enableSpeedActivity), this)
        val seatbeltSwitch = switchMap[SettingsVehicleNotification.SEATBELTS]!!
        // Seatbelts is on only when both the engaged and disengaged flags are true; for example
        // engaged true and disengaged false shows the switch off.
        SwitchUtils.setState(seatbeltSwitch, settings != null && SanityUtils.isTrue(settings.enableSeatbeltEngagedActivity) && SanityUtils.isTrue(settings.enableSeatbeltDisengagedActivity), this)
        val disturbanceSwitch = switchMap[SettingsVehicleNotification.DISTURBANCE]!!
        SwitchUtils.setState(disturbanceSwitch, settings != null && SanityUtils.isTrue(settings.enableDisturbanceActivity), this)
        val towingSwitch = switchMap[SettingsVehicleNotification.TOWING]!!
        SwitchUtils.setState(towingSwitch, settings != null && SanityUtils.isTrue(settings.enableTowActivity), this)
        val brakeFluidSwitch = switchMap[SettingsVehicleNotification.BRAKE_FLUID_LEVEL]!!
        SwitchUtils.setState(brakeFluidSwitch, settings != null && SanityUtils.isTrue(settings.enableLowBrakeFluidWarningActivity), this)
        val maintenanceReminderSwitch = switchMap[SettingsVehicleNotification.MAINTENANCE_REMINDER]!!
        SwitchUtils.setState(maintenanceReminderSwitch, settings != null && SanityUtils.isTrue(settings.enableMaintenanceReminderActivity), this)
        val checkEngineSwitch = switchMap[SettingsVehicleNotification.CHECK_ENGINE]!!
        SwitchUtils.setState(checkEngineSwitch, settings != null && SanityUtils.isTrue(settings.enableCheckEngineActivity), this)
        val dtcSwitch = switchMap[SettingsVehicleNotification.DTC]!!
        SwitchUtils.setState(dtcSwitch, settings != null && SanityUtils.isTrue(settings.enableDtcActivity), this)
        val lowBatterySwitch = switchMap[SettingsVehicleNotification.LOW_BATTERY]!!
        SwitchUtils.setState(lowBatterySwitch, settings != null && SanityUtils.isTrue(settings.enableLowBatteryActivity), this)
        val recallsSwitch = switchMap[SettingsVehicleNotification.RECALLS]!!
        SwitchUtils.setState(recallsSwitch, settings != null && SanityUtils.isTrue(settings.enableRecallActivity), this)
        val airFilterSwitch = switchMap[SettingsVehicleNotification.AIR_FILTER]!!
        SwitchUtils.setState(airFilterSwitch, settings != null && SanityUtils.isTrue(settings.enableAirFilterMaintenanceActivity), this)
    }

    /**
     * The subtitle reads "off" when the row has no switch or it is unchecked, so switch states
     * must be set before this runs. Otherwise a tune is chosen: a stored sound with useDefault
     * true gives DEFAULT, with useDefault false or null gives its own notificationSound; with no
     * stored sound, the value from VehicleSound.newDefault() is used, falling back to DEFAULT.
     */
    private fun setSubtitleText(vehicleSound: VehicleSound?, soundSetting: SoundSetting?, setting: SettingsVehicleNotification) {
        val soundSwitch = switchMap[setting]

        if (soundSwitch == null || !soundSwitch.isChecked) {
            subtitleMap[setting]?.text = context.getString(R.string.off)
            // The content description pairs a spoken "notification sound" label with the value so
            // accessibility services read both.
            subtitleMap[setting]?.contentDescription = AccessibilityUtils.processStringsForContentDescription(
                context.getString(R.string.accessibility_notifications_sound),
                context.getString(R.string.off)
            )
        } else {
            val setSoundSetting = SettingsVehicleNotificationFragment.getSettingsSpecificSound(setting, vehicleSound)

            var soundTune: NotificationSound? = if (setSoundSetting != null) {
                if (setSoundSetting.useDefault != null) {
                    if (setSoundSetting.useDefault!!) NotificationSound.DEFAULT else setSoundSetting.notificationSound
                } else {
                    setSoundSetting.notificationSound
                }
            } else {
                SettingsVehicleNotificationFragment.getSettingsSpecificSound(setting, VehicleSound.newDefault())?.notificationSound ?: NotificationSound.DEFAULT
            }

            // Finds the enum entry equal to the chosen tune to get its display name; if the tune
            // is null no entry matches and the subtitle text is left as it was.
            NotificationSound.values().forEach {
                if (it == soundTune) {
                    subtitleMap[setting]?.setText(it.nameResId)
                    subtitleMap[setting]?.contentDescription = AccessibilityUtils.processStringsForContentDescription(
                        context.getString(R.string.accessibility_notifications_sound),
                        context.getString(it.nameResId)
                    )
                    return@forEach
                }
            }
        }
    }

    /**
     * Refreshes the sound subtitle of each row from one VehicleSound; a null argument still gives
     * each checked row a sound taken from the defaults.
     */
    fun setSoundSettings(vehicleSound: VehicleSound?) {
        setSubtitleText(vehicleSound, vehicleSound?.tripComplete, SettingsVehicleNotification.TRIP_START)
        setSubtitleText(vehicleSound, vehicleSound?.tripComplete, SettingsVehicleNotification.TRIP_COMPLETE)
        // Uses the same smart-fuel check as init so the subtitle goes to the low-fuel row that is
        // actually shown.
        setSubtitleText(vehicleSound, vehicleSound?.lowFuel, if (context.isSmartFuelRecommendationSupported()) SettingsVehicleNotification.SMART_FUEL else SettingsVehicleNotification.LOW_FUEL)
        setSubtitleText(vehicleSound, vehicleSound?.speed, SettingsVehicleNotification.SPEED_LIMIT)
        setSubtitleText(vehicleSound, vehicleSound?.seatbelt, SettingsVehicleNotification.SEATBELTS)
        setSubtitleText(vehicleSound, vehicleSound?.disturbance, SettingsVehicleNotification.DISTURBANCE)
        setSubtitleText(vehicleSound, vehicleSound?.towing, SettingsVehicleNotification.TOWING)
        setSubtitleText(vehicleSound, vehicleSound?.maintenanceReminder, SettingsVehicleNotification.MAINTENANCE_REMINDER)
        setSubtitleText(vehicleSound, vehicleSound?.brakeFluidLevel, SettingsVehicleNotification.BRAKE_FLUID_LEVEL)
        setSubtitleText(vehicleSound, vehicleSound?.checkEngine, SettingsVehicleNotification.CHECK_ENGINE)
        setSubtitleText(vehicleSound, vehicleSound?.lowBattery, SettingsVehicleNotification.LOW_BATTERY)
        setSubtitleText(vehicleSound, vehicleSound?.dtc, SettingsVehicleNotification.DTC)
        setSubtitleText(vehicleSound, vehicleSound?.recalls, SettingsVehicleNotification.RECALLS)
        setSubtitleText(vehicleSound, vehicleSound?.airFilter, SettingsVehicleNotification.AIR_FILTER)
    }
}
