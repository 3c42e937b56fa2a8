/*
 * Shows the detail view for a vehicle low-fuel notification, whose button finds gas stations near
 * a resolved point. btnNotificationClicked uses the vehicle's reported coordinates when both are
 * present, else the user's last known location, and shows a toast and stops if it has neither.
 * When context.supportGasStations() is true it then opens the in-app gas station screen, otherwise
 * a Google Maps gas station search. The listener is attached in onActivityCreated after super has
 * run.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.location.Location
import android.os.Bundle
import android.widget.Toast
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import io.moj.motion.base.helper.supportGasStations
import org.koin.android.ext.android.get

class LowFuelNotificationDetailFragment : BaseVehicleNotificationDetailFragment() {

    companion object {
        private val TAG = "LowFuelNotificationDetailFragment"

        /**
         * Stores the base class's newArguments bundle as the fragment's arguments, the same way
         * the low-battery fragment is built.
         */
        fun newInstance(assetId: String, screenTitle: String, assetName: String, timestamp: Long, notificationTitle: String, content: String): LowFuelNotificationDetailFragment {
            val fragment = LowFuelNotificationDetailFragment()
            fragment.arguments = BaseVehicleNotificationDetailFragment.newArguments(assetId, screenTitle, assetName, timestamp, notificationTitle, content)
            return fragment
        }
    }
    fun btnNotificationClicked() {
        context?.let { context ->
            val location = Location("")
            val currentLocation = get<GoogleApiClientHelper>().lastUserLocation

            // Both coordinates must be non-null for the vehicle's position to be used; a vehicle
            // with only one of them falls back to the user's location.
            val latitude = vehicle?.location?.lat
            val longitude = vehicle?.location?.lng

            // Prefer the vehicle's position, fall back to the user's last known location
            if (latitude != null && longitude != null) {
                location.latitude = latitude.toDouble()
                location.longitude = longitude.toDouble()

            } else {
                if (currentLocation != null) {
                    location.latitude = currentLocation.latitude
                    location.longitude = currentLocation.longitude
                } else {
                    // let is inline, so this return leaves btnNotificationClicked itself and no
                    // search or screen is started.
                    Toast.makeText(context, R.string.sos_error_vehicle_location_unknown, Toast.LENGTH_SHORT).show()
                    return
                }
            }


            if (context.supportGasStations()) {
                val mobileDeviceId = vehicle?.id ?: ""

                // The gas station screen gets the resolved location and the normalized vehicle
                // name.
                context.startActivity(
                        GasStationsActivityV2.newIntent(
                                context,
                                mobileDeviceId,
                                VehicleUtils.normalizeVehicleName(context, vehicle),
                                location))
            } else {

                // The maps search uses the same resolved location, so it is the vehicle's position
                // whenever the vehicle reported both coordinates.
                val gasStationSearchIntent = MapUtils.newGoogleMapsSearchIntent(location, vehicle, context.getString(R.string.detail_map_query_gas_station))
                context.startIntentForMapActivity(gasStationSearchIntent, TAG)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        btnNotification.setOnClickListener { btnNotificationClicked() }
    }

    /**
     * The label is fixed, unlike the low-battery fragment, because both click branches look for
     * gas stations.
     */
    override fun getButtonText(): Int = R.string.notification_details_find_gas
}
