/*
 * Shows a vehicle's seatbelt notification settings as two checkable options, one for the driver
 * and one for the passenger. When settings load, each option is checked only if both its engaged
 * and disengaged flags are true. The resulting list is then handed to the adapter. Saving a tapped
 * option writes its state to both flags of that seat and then calls syncData. Options are matched
 * to seats by their displayed title text.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2.seatbelt

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotification
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotificationFragment
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2.base.SettingsNotificationOptionsFragment
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2.base.adapter.NotificationOption
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2.base.adapter.NotificationOptionAdapter

/**
 * Instances come only from newInstance, which attaches the vehicle id and setting as arguments.
 */
class SettingsSeatbeltNotificationFragment private constructor() :
    SettingsNotificationOptionsFragment() {

    /**
     * False, so the driver and passenger options can both be checked at once.
     */
    override val optionSingleSelection: Boolean = false

    override fun onVehicleActivitySettingsListLoaded(vehicleActivitySettings: VehicleActivitySettings?) {
        super.onVehicleActivitySettingsListLoaded(vehicleActivitySettings)
        val data = prepareData(vehicleActivitySettings)

        // Sync recycler view with data
        (recyclerView.adapter as NotificationOptionAdapter).setItems(data)
    }

    private fun prepareData(vehicleActivitySettings: VehicleActivitySettings?): List<NotificationOption> {
        // Fetch driver and passenger state
        var driverSelected = false
        var passengerSelected = false
        // With null settings, both options stay unchecked and onToggle is not called.
        vehicleActivitySettings?.let {
            // Seat states are derived only when all four flags are known. If any one is null, both
            // options stay unchecked.
            if (it.enableDriverSeatbeltEngagedActivity != null
                && it.enableDriverSeatbeltDisengagedActivity != null
                && it.enablePassengerSeatbeltEngagedActivity != null
                && it.enablePassengerSeatbeltDisengagedActivity != null
            ) {
                // For example, engaged true with disengaged false gives false, so the driver row
                // shows unchecked.
                driverSelected =
                    (it.enableDriverSeatbeltEngagedActivity == true) && (it.enableDriverSeatbeltDisengagedActivity == true)
                passengerSelected =
                    (it.enablePassengerSeatbeltEngagedActivity == true) && (it.enablePassengerSeatbeltDisengagedActivity == true)
            } else {
                // In case not all data is available, switch the toggle on
                onToggle(true)
            }
        }

        val driverTitle = getString(R.string.settings_notifications_driver)
        val passengerTitle = getString(R.string.settings_notifications_passenger)

        // Driver comes first, then passenger. saveSelection matches on these same title strings to
        // find the seat.
        return listOf(
            NotificationOption(driverTitle, driverSelected),
            NotificationOption(passengerTitle, passengerSelected)
        )
    }

    companion object {
        fun newInstance(
            vehicleId: String,
            setting: SettingsVehicleNotification
        ): SettingsSeatbeltNotificationFragment {
            return SettingsSeatbeltNotificationFragment().apply {
                arguments = SettingsVehicleNotificationFragment.newArguments(vehicleId, setting)
            }
        }
    }

    override fun saveSelection(notificationOption: NotificationOption) {
        // Writes go through settingsToBeSaved, which is taken from the loaded settings. If that is
        // null, every write below is skipped by the safe calls.
        settingsToBeSaved = vehicleActivitySettings
        // A title that matches neither string writes nothing, but syncData still runs.
        when (notificationOption.title) {
            getString(R.string.settings_notifications_driver) -> {
                // One tap sets both flags, so a seat loaded with mixed flags becomes uniform after
                // saving.
                settingsToBeSaved?.enableDriverSeatbeltEngagedActivity = notificationOption.selected
                settingsToBeSaved?.enableDriverSeatbeltDisengagedActivity =
                    notificationOption.selected
            }
            getString(R.string.settings_notifications_passenger) -> {
                settingsToBeSaved?.enablePassengerSeatbeltEngagedActivity =
                    notificationOption.selected
                settingsToBeSaved?.enablePassengerSeatbeltDisengagedActivity =
                    notificationOption.selected
            }
        }
        syncData(1)
    }
}
