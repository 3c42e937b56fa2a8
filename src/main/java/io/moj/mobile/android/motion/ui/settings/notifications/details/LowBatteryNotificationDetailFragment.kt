/*
 * Shows the detail view for a vehicle low-battery notification, whose one action button either
 * opens roadside assistance or starts a maps search for a mechanic. getButtonText and
 * btnNotificationClick both test context.supportsRoadsideAssistance(), so the button label matches
 * the action it runs. The click listener is attached in onActivityCreated, after super has run.
 * With no context, the label falls back to find-service and a click does nothing.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.os.Bundle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance.SimpleRoadsideAssistanceActivity
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import io.moj.motion.base.helper.supportsRoadsideAssistance
import org.koin.android.ext.android.get

/**
 *
 * A [BaseVehicleNotificationDetailFragment] implementation that represents a vehicle low
 * battery warning detail view.
 *
 */
class LowBatteryNotificationDetailFragment : BaseVehicleNotificationDetailFragment() {
    companion object {
        private val TAG = "LowBatteryNotificationDetailFragment"

        /**
         * Puts the base class's newArguments bundle on the fragment, so the values are kept as
         * fragment arguments rather than constructor parameters.
         */
        fun newInstance(assetId: String, screenTitle: String, assetName: String, timestamp: Long, notificationTitle: String, content: String): LowBatteryNotificationDetailFragment {
            val fragment = LowBatteryNotificationDetailFragment()
            fragment.arguments = BaseVehicleNotificationDetailFragment.newArguments(assetId, screenTitle, assetName, timestamp, notificationTitle, content)
            return fragment
        }
    }

    override fun getButtonText(): Int {
        val context = context
        return if(context != null && context.supportsRoadsideAssistance()) R.string.notification_details_request_jumpstart else R.string.notification_details_find_service
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        btnNotification.setOnClickListener { btnNotificationClick() }
    }


    fun btnNotificationClick() {
        context?.apply {
            when (supportsRoadsideAssistance()) {
                // The qualified this passes the fragment itself, not the context that apply makes
                // the receiver; the imei comes from mojio, which may be null.
                true -> SimpleRoadsideAssistanceActivity.navigateToRoadside(this@LowBatteryNotificationDetailFragment, mojio?.imei)
                false -> {
                    // The mechanic search is centred on the user's last known location, taken from
                    // the GoogleApiClientHelper that Koin provides, and not on the vehicle's
                    // position.
                    val lastLocation = get<GoogleApiClientHelper>().lastUserLocation
                    val roadsideAssistanceSearch = MapUtils.newGoogleMapsSearchIntent(lastLocation, vehicle, getString(R.string.detail_map_query_mechanic))

                    this@LowBatteryNotificationDetailFragment.context?.startIntentForMapActivity(roadsideAssistanceSearch, TAG)
                }
            }
        }
    }

}
