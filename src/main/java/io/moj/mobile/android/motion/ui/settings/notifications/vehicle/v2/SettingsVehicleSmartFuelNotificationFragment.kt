/*
 * Extends the vehicle notification screen with a fuel-type chooser. onCreateView inflates the base
 * view, shows the custom container and fills it with the fuel layout, then replaces the presenter
 * with the smart fuel presenter and registers itself for toggle and fuel-type events. When
 * settings load, the stored low-fuel mode is mapped to a NotificationFuelType and selected. When
 * the user picks a type, the mode is written into the loaded settings and synced.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import io.moj.java.sdk.model.stream.Settings
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotification
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotificationFragment
import io.moj.motion.base.analytics.Event

open class SettingsVehicleSmartFuelNotificationFragment : SettingsVehicleNotificationFragment(),
    SettingsVehicleSmartFuelNotificationPresenter.OnFuelTypeChangedListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The fuel layout is inflated into the container before the presenter is built, so the
        // view handed to the presenter already contains it.
        view.findViewById<FrameLayout>(R.id.container_settings_custom_notification).apply {
            visibility = View.VISIBLE
            layoutInflater.inflate(R.layout.item_settings_fuel_type_layout, this)
        }

        presenter = SettingsVehicleSmartFuelNotificationPresenter(view,
            setting
        ).apply {
            setOnSettingsChangedListener(this@SettingsVehicleSmartFuelNotificationFragment)
            setOnFuelTypeChangedListener(this@SettingsVehicleSmartFuelNotificationFragment)
        }
        return view
    }

    override val titleResId: Int = 0

    /**
     * The screen suffix comes from the setting's own title.
     */
    override fun getScreenSuffix(): String? = getString(setting.titleResId)

    override fun onVehicleActivitySettingsListLoaded(vehicleActivitySettings: VehicleActivitySettings?) {
        super.onVehicleActivitySettingsListLoaded(vehicleActivitySettings)
        // A null settings object or a null mode falls back to SMART_FUEL, and fromKey also returns
        // SMART_FUEL for an unknown key. For example, a key of "Low" selects LOW_FUEL.
        val mode = vehicleActivitySettings?.lowFuelActivityMode?.let {
            NotificationFuelType.fromKey(it.key)
        } ?: NotificationFuelType.SMART_FUEL
        (presenter as SettingsVehicleSmartFuelNotificationPresenter).selectFuelType(mode)
    }

    override fun onCheckedChanged(fuelType: NotificationFuelType) {
        // apply changes the loaded settings object itself, and that object becomes
        // settingsToBeSaved. If no settings are loaded, settingsToBeSaved is set to null and no
        // event is tracked.
        settingsToBeSaved = vehicleActivitySettings?.apply {
            lowFuelActivityMode = when (fuelType) {
                NotificationFuelType.LOW_FUEL -> {
                    trackEvent(Event.NAVIGATION_MENU_NOTIFICATIONS_LOW_FUEL_TAPPED)
                    Settings.LowFuelMode.LOW
                }
                NotificationFuelType.SMART_FUEL -> {
                    trackEvent(Event.NAVIGATION_MENU_NOTIFICATIONS_SMART_FUEL_TAPPED)
                    Settings.LowFuelMode.SMART
                }
            }
        }
        // Called only after settingsToBeSaved has been assigned for the chosen mode.
        syncData(1)
    }

    companion object {
        const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        const val ARG_SETTING = "ARG_SETTING"

        /**
         * Bundles the vehicle id and the setting under ARG_VEHICLE_ID and ARG_SETTING. newInstance
         * attaches this bundle to a new fragment.
         */
        fun newArguments(vehicleId: String, setting: SettingsVehicleNotification): Bundle {
            return Bundle().apply {
                putString(ARG_VEHICLE_ID, vehicleId)
                putSerializable(ARG_SETTING, setting)
            }
        }

        fun newInstance(
            vehicleId: String,
            setting: SettingsVehicleNotification
        ): SettingsVehicleSmartFuelNotificationFragment {
            return SettingsVehicleSmartFuelNotificationFragment().apply {
                arguments = newArguments(vehicleId, setting)
            }
        }
    }
}
