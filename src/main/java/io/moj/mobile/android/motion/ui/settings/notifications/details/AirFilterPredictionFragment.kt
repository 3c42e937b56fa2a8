/*
 * Shows the detail screen for an air-filter prediction notification: it inflates a fixed layout
 * and fills only its date label, using the timestamp the base class reads from the arguments.
 * Loaded asset data is ignored, and newArguments just delegates to the base bundle builder.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.module.utility.android.common.TimeUtils

class AirFilterPredictionFragment : BaseAssetNotificationDetailFragment() {

    /**
     * Left empty because nothing on this screen depends on the loaded asset or device.
     */
    override fun onAssetLoaded(asset: Asset?, device: Device?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_notification_detail_air_filter_alert, container, false)
        // The timestamp was set in the base onCreate, which runs before onCreateView, so it
        // already holds the argument value.
        view.findViewById<TextView>(R.id.txt_date).text = TimeUtils.getRelativeTimeSpanString(context, timestamp)
        return view
    }

    companion object {
        fun newArguments(assetId: String, screenTitle: String, assetName: String?, timestamp: Long): Bundle {
            return BaseAssetNotificationDetailFragment.newArgument(assetId, screenTitle, assetName, timestamp)
        }
    }
}
