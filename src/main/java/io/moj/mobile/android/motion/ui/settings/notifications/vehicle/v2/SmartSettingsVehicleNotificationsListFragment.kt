/*
 * Shows the vehicle notification settings list using the v2 layout. The base fragment inflates
 * layoutResource in onCreateView, and this class then attaches a
 * SmartSettingsVehicleNotificationsListPresenter to that view. It passes itself as the
 * setting-change listener and a FlavourManager resolved through Koin. Tapping the low-fuel entry
 * logs an analytics event and then asks the hosting settings activity to open low-fuel settings
 * for the current vehicle. newInstance puts the vehicle id and mojioId into the arguments Bundle.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.callback.GetStorageItemCallback
import io.moj.mobile.android.motion.data.callback.GetVehicleNotificationSettingsCallback
import io.moj.mobile.android.motion.data.callback.UpdateVehicleNotificationSettingsCallback
import io.moj.mobile.android.motion.data.loader.VehicleActivitySettingsLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.VehicleLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.VehicleSoundSettingsLoaderCallbacks
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotificationsListFragment
import io.moj.motion.base.analytics.Event
import org.koin.android.ext.android.get

class SmartSettingsVehicleNotificationsListFragment :
        SettingsVehicleNotificationsListFragment(),
        GetVehicleNotificationSettingsCallback.Listener,
        UpdateVehicleNotificationSettingsCallback.Listener,
        GetStorageItemCallback.Listener<VehicleSound>,
        VehicleLoaderCallbacks.Listener,
        VehicleActivitySettingsLoaderCallbacks.Listener,
        VehicleSoundSettingsLoaderCallbacks.Listener {

    /**
     * Assigned in onCreateView and declared lateinit, so reading it before the view is created
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: SmartSettingsVehicleNotificationsListPresenter

    override val titleResId: Int
        get() = R.string.settings_notifications_title

    override val layoutResource: Int
        get() = R.layout.fragment_settings_vehicle_notifications_list_v2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Built after super.onCreateView so the presenter can find the inflated child views; get()
        // resolves a FlavourManager from Koin, inferred from the constructor's parameter type.
        presenter = SmartSettingsVehicleNotificationsListPresenter(view, get(), this)
        return view
    }

    /**
     * Records the tap first, then hands vehicleId from the base fragment to the activity for
     * navigation.
     */
    override fun onLowFuelClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_FUEL_TAPPED)
        settingsActivity.onVehicleLowFuelNotificationSelected(vehicleId)
    }

    companion object {
        private const val TAG = "SmartSettingsVehicleNotificationsListFragment"

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_MOJIO_ID = "ARG_MOJIO_ID"

        /**
         * mojioId may be null, and bundleOf stores that null under its key, so code reading
         * ARG_MOJIO_ID must accept a null value.
         */
        fun newArguments(vehicleId: String, mojioId: String?): Bundle =
            bundleOf(
                ARG_VEHICLE_ID to vehicleId,
                ARG_MOJIO_ID to mojioId
            )

        fun newInstance(vehicleId: String, mojioId: String?) =
            SmartSettingsVehicleNotificationsListFragment().apply {
                arguments = newArguments(vehicleId, mojioId)
            }
    }
}
