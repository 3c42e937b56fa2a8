/*
 * Presenter for the options screen that makes the option container follow the setting's switch.
 * The container is shown while the switch is enabled and set to GONE when it is disabled, so it
 * takes no space.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2.base

import android.view.View
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotification
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotificationPresenter

class SettingsNotificationOptionsPresenter(
        root: View,
        setting: SettingsVehicleNotification,
        listener: SettingsVehicleNotificationPresenter.OnSettingsChangedListener
) : SettingsVehicleNotificationPresenter(root, setting) {
    private val sensitivityThreshold = root.findViewById<View>(R.id.container_settings_custom_notification)

    init {
        this.listener = listener
    }

    override fun setSwitchEnabled(enabled: Boolean) {
        super.setSwitchEnabled(enabled)
        // Runs after the super call, so the container changes only once the inherited switch
        // handling has finished.
        sensitivityThreshold.visibility = if (enabled) View.VISIBLE else View.GONE
    }
}
