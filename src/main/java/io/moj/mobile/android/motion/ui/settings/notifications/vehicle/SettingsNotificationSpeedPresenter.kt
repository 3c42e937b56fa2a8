/*
 * Binds the speed-threshold row and the notification switch of the vehicle notification screen to
 * VehicleActivitySettings. The constructor finds the speed row inside the custom container of the
 * root view, so that container's content must be inflated first. setSettings caches the latest
 * settings and shows the threshold with its unit label. Row clicks and switch changes go to the
 * registered OnSpeedSettingsChangedListener with those cached settings, or with new default
 * settings for the vehicle when none have arrived yet. setSwitchEnabled also shows or hides the
 * speed row.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import android.annotation.SuppressLint
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.ui.settings.notifications.SettingsNotificationSoundsAdapter
import io.moj.mobile.android.motion.ui.shared.NotificationSound
import io.moj.mobile.android.motion.util.SettingsUtils
import io.moj.mobile.module.utility.android.view.ThemeUtils
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.UnitConversionManager

@SuppressLint("RestrictedApi")
class SettingsNotificationSpeedPresenter(
    root: View,
    private val unitManager: UnitConversionManager,
    private val vehicleId: String,
    setting: SettingsVehicleNotification
) :
    SettingsVehicleNotificationPresenter(root, setting), CompoundButton.OnCheckedChangeListener, View.OnClickListener,
    SettingsNotificationSoundsAdapter.OnItemSelectedListener {
    /**
     * The whole container is the click target; the two text views below come from the row the
     * fragment added to it.
     */
    private val speedContainer: View = root.findViewById(R.id.container_settings_custom_notification)
    private val speedTitleTextView: TextView = speedContainer.findViewById(R.id.txt_title)
    private val speedTextView: TextView = speedContainer.findViewById(R.id.txt_subtitle)

    /**
     * Kept apart from the base listener because only this type declares onClick and onToggle;
     * while it is null, row clicks and toggles are dropped.
     */
    private var speedChangeListener: OnSpeedSettingsChangedListener? = null

    /**
     * Stays null until setSettings runs; the handlers then substitute a VehicleActivitySettings
     * built from SettingsUtils.createNewSettings.
     */
    private var vehicleActivitySettings: VehicleActivitySettings? = null

    init {
        // set listeners
        speedContainer.setOnClickListener(this)

        // display speed-related views
        speedTitleTextView.visibility = View.VISIBLE
        speedTextView.visibility = View.VISIBLE

        // set colours
        speedTitleTextView.setTextColor(ThemeUtils.getTypedValue(context, R.attr.bodyTextOneColor).data)
        speedTextView.setTextColor(ContextCompat.getColor(context, R.color.greyish_brown_60))
    }

    /**
     * The same object is registered for the base callbacks and kept for the speed callbacks.
     */
    fun setOnSpeedSettingsChangedListener(listener: OnSpeedSettingsChangedListener) {
        super.setOnSettingsChangedListener(listener)

        // keep the listener for the speed-specific callbacks
        speedChangeListener = listener
    }

    /**
     * Update the screen to show the given settings
     * @param vehicleActivitySettings settings that we should show
     */
    override fun setSettings(vehicleActivitySettings: VehicleActivitySettings?) {
        // Cached before the base update so later clicks and toggles use these settings.
        this.vehicleActivitySettings = vehicleActivitySettings

        super.setSettings(vehicleActivitySettings)

        // get speed threshold
        val speedThreshold = SettingsUtils.getSpeedActivityThreshold(context, unitManager, vehicleActivitySettings)

        // get speed units
        val label = context.getString(ContentUtils.getLabel(unitManager.speedUnit))

        // speed
        speedTitleTextView.hasFocus()
        speedTitleTextView.text = context.getString(R.string.settings_notifications_speed_limit_title, label)
        speedTextView.text = speedThreshold.toString()
    }

    /**
     * For example, a null vehicleSound or a missing speed sound gives NOTIFY, useDefault true
     * gives DEFAULT, and otherwise the speed's notificationSound is used, falling back to NOTIFY.
     */
    override fun setSound(vehicleSound: VehicleSound?) {
        val sound = when {
            vehicleSound?.speed?.sound == null -> NotificationSound.NOTIFY
            vehicleSound.speed?.useDefault == true -> NotificationSound.DEFAULT
            else -> vehicleSound.speed?.notificationSound ?: NotificationSound.NOTIFY
        }
        adapter.populateSelectedSound(sound)
    }

    /**
     * The base class handles its own views first; only the custom container id opens the speed
     * editor.
     */
    override fun onClick(v: View) {
        super.onClick(v)

        when (v.id) {
            R.id.container_settings_custom_notification -> speedChangeListener?.onClick(
                vehicleActivitySettings ?: VehicleActivitySettings(vehicleId, SettingsUtils.createNewSettings())
            )
        }
    }

    /**
     * The listener that monitors changes on this screen
     */
    interface OnSpeedSettingsChangedListener : SettingsVehicleNotificationPresenter.OnSettingsChangedListener {
        fun onClick(settings: VehicleActivitySettings)
        fun onToggle(enabled: Boolean, settings: VehicleActivitySettings)
    }

    //
    // region CompoundButton.OnCheckedChangeListener implementation
    //

    /**
     * Called when the user taps one of the vehicle change switches
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // ignore changes fired before the first layout pass
        if (!ViewCompat.isLaidOut(buttonView)) {
            return
        }

        // The listener gets the new state and the current settings so the fragment can resend the
        // stored threshold along with the flag.
        speedChangeListener?.onToggle(
            isChecked, vehicleActivitySettings
                ?: VehicleActivitySettings(vehicleId, SettingsUtils.createNewSettings())
        )
    }
    //
    // endregion
    //

    override fun setSwitchEnabled(enabled: Boolean) {
        super.setSwitchEnabled(enabled)
        // GONE rather than INVISIBLE, so a disabled row takes no space and cannot be clicked.
        speedContainer.visibility = if (enabled) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
