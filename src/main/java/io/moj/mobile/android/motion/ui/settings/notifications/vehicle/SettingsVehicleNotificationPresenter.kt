/*
 * Binds one vehicle notification setting's screen, made of a master on/off switch with its label,
 * a sound section header and a list of sounds. The init block looks up the views, registers the
 * presenter as the switch's listener and builds the sound adapter for the setting. setSettings
 * decides whether the setting is on and then shows or hides the sound section, while setSound
 * marks which sound is selected. User actions leave through OnSettingsChangedListener: switch
 * changes go to onToggle and sound picks go to onCheckedChanged. Until
 * setOnSettingsChangedListener is called, those events are dropped.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.ui.settings.notifications.SettingsNotificationSoundsAdapter
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotification.*
import io.moj.mobile.android.motion.ui.shared.NotificationSound
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration
import io.moj.mobile.module.utility.android.validation.SanityUtils.isTrue
import io.moj.mobile.module.utility.android.view.SwitchUtils.setState
import io.moj.mobile.module.utility.android.view.ThemeUtils
import io.moj.motion.base.util.AccessibilityUtils.processStringsForContentDescription

open class SettingsVehicleNotificationPresenter(
    root: View,
    private val setting: SettingsVehicleNotification
) : CompoundButton.OnCheckedChangeListener, View.OnClickListener,
    SettingsNotificationSoundsAdapter.OnItemSelectedListener {
    protected val context: Context
        get() = root.context

    protected var root: View = root

    protected var listener: OnSettingsChangedListener? = null

    private val masterSwitch: SwitchCompat

    private val masterSwitchTextView: TextView

    private val soundSectionHeader: TextView

    private val recyclerView: RecyclerView

    init {
        root.let {
            it.findViewById<View>(R.id.container_master_switch).apply {
                masterSwitch = findViewById<SwitchCompat>(R.id.switch_value).apply {
                    setOnCheckedChangeListener(this@SettingsVehicleNotificationPresenter)
                }
                // The container keeps a reference to its switch under R.id.tag_switch, so code
                // holding only the container can reach the switch.
                setTag(R.id.tag_switch, masterSwitch)
                isClickable = false
                masterSwitchTextView = findViewById(R.id.txt_title)
            }
            soundSectionHeader = root.findViewById<TextView>(R.id.txt_notification_sound_section_header).apply {
                setTextColor(ThemeUtils.getTypedValue(root.context, R.attr.accentTwoColor).data)
                setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            }
            recyclerView = root.findViewById<RecyclerView>(io.moj.motion.base.R.id.recycler).apply {
                layoutManager = LinearLayoutManager(root.context)
                addItemDecoration(DividerItemDecoration(root.context))
                // The adapter is stored in the lateinit field here, so setSound can use it from
                // the first call.
                adapter = SettingsNotificationSoundsAdapter(setting, this@SettingsVehicleNotificationPresenter).apply {
                    this@SettingsVehicleNotificationPresenter.adapter = this
                }
            }
            // A subtitle resource id of 0 means the setting has no subtitle, so txt_info is hidden
            // instead of being given text.
            setting.subTitleResId.apply {
                if (this == 0) root.findViewById<View>(R.id.txt_info).visibility = View.GONE
                else root.findViewById<TextView>(R.id.txt_info).setText(this)
            }
        }
    }

    fun setOnSettingsChangedListener(listener: OnSettingsChangedListener) {
        this.listener = listener
    }

    open fun setSettings(vehicleActivitySettings: VehicleActivitySettings?) {
        // A null settings object always counts as off. LOW_FUEL and SMART_FUEL read the same flag,
        // enableLowFuelActivity. The when is an expression with no else branch, so every constant
        // needs its own branch.
        val enabled: Boolean = vehicleActivitySettings != null && when (setting) {
            TRIP_START -> isTrue(vehicleActivitySettings.enableTripStartActivity)
            TRIP_COMPLETE -> isTrue(vehicleActivitySettings.enableTripCompletedActivity)
            LOW_FUEL,
            SMART_FUEL -> isTrue(vehicleActivitySettings.enableLowFuelActivity)
            SPEED_LIMIT -> isTrue(vehicleActivitySettings.enableSpeedActivity)
            SEATBELTS -> isTrue(vehicleActivitySettings.enableSeatbeltEngagedActivity)
            DISTURBANCE -> isTrue(vehicleActivitySettings.enableDisturbanceActivity)
            TOWING -> isTrue(vehicleActivitySettings.enableTowActivity)
            BRAKE_FLUID_LEVEL -> isTrue(vehicleActivitySettings.enableLowBrakeFluidWarningActivity)
            MAINTENANCE_REMINDER -> isTrue(vehicleActivitySettings.enableMaintenanceReminderActivity)
            CHECK_ENGINE -> isTrue(vehicleActivitySettings.enableCheckEngineActivity)
            DTC -> isTrue(vehicleActivitySettings.enableDtcActivity)
            LOW_BATTERY -> isTrue(vehicleActivitySettings.enableLowBatteryActivity)
            RECALLS -> isTrue(vehicleActivitySettings.enableRecallActivity)
            AIR_FILTER -> isTrue(vehicleActivitySettings.enableAirFilterMaintenanceActivity)
        }
        setSwitchEnabled(enabled)
    }

    /**
     * If a sound exists for this setting, useDefault true selects NotificationSound.DEFAULT, while
     * false or null selects its own notificationSound. For example, useDefault = null with
     * notificationSound = X selects X. If there is no sound for the setting, the sound comes from
     * a fresh default VehicleSound, and the !! throws if that lookup also returns null.
     */
    open fun setSound(sound: VehicleSound?) {
        val settingsSpecificSound = SettingsVehicleNotificationFragment.getSettingsSpecificSound(setting, sound)
        val notificationSound = if (settingsSpecificSound != null) {
            settingsSpecificSound.useDefault?.let {
                if (it) NotificationSound.DEFAULT
                else settingsSpecificSound.notificationSound
            } ?: settingsSpecificSound.notificationSound
        } else {
            val vehicleSound: VehicleSound? = VehicleSound.newDefault()
            SettingsVehicleNotificationFragment.getSettingsSpecificSound(setting, vehicleSound)!!.notificationSound
        }
        adapter.populateSelectedSound(notificationSound)
    }

    override fun onClick(v: View) {
        // Without a listener, clicks are ignored entirely.
        listener ?: return
        when (v.id) {
            R.id.container_master_switch -> {
                // performClick toggles the switch, and that change then goes through
                // onCheckedChanged.
                masterSwitch.performClick()
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // A switch that has not yet been laid out can still report check changes, so those changes
        // are dropped and never reach onToggle.
        if (!ViewCompat.isLaidOut(buttonView)) return // ignore onCheckedChanged calls during view inflate stage

        listener?.onToggle(isChecked)
    }

    /**
     * Updates the switch, the On/Off label and its content description, which joins the
     * notification-sound accessibility string with On or Off. The sound header and list are
     * visible only while the setting is enabled.
     */
    protected open fun setSwitchEnabled(enabled: Boolean) {
        setState(masterSwitch, enabled, this)
        masterSwitchTextView.setText(if (enabled) R.string.on else R.string.off)
        masterSwitchTextView.contentDescription = processStringsForContentDescription(
            context.getString(R.string.accessibility_notifications_sound),
            context.getString(if (enabled) R.string.on else R.string.off)
        )
        soundSectionHeader.visibility = (if (enabled) View.VISIBLE else View.GONE)
        recyclerView.visibility = (if (enabled) View.VISIBLE else View.GONE)
    }

    /**
     * A lateinit property has no initializer, so declaring it below init does not clear the value
     * that init assigned.
     */
    protected lateinit var adapter: SettingsNotificationSoundsAdapter
    /**
     * Forwards the sound chosen in the adapter to the listener's onCheckedChanged.
     */
    override fun onItemSelected(sound: NotificationSound) {
        listener?.onCheckedChanged(sound)
    }

    interface OnSettingsChangedListener {
        fun onToggle(enabled: Boolean)

        fun onCheckedChanged(sound: NotificationSound)
    }
}
