/*
 * Shows a battery alert notification's details by inflating its layout and setting only the date
 * line, as a relative time span built from the base class's timestamp. onAssetLoaded is left
 * empty. newArguments passes straight through to the base bundle builder and, unlike the basic
 * fragment, accepts a null asset name.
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

class BatteryPredictionFragment : BaseAssetNotificationDetailFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root =  inflater.inflate(R.layout.fragment_notification_detail_battery_alert, container, false)
        // Unlike the basic fragment, this does not check context for null before passing it on.
        root.findViewById<TextView>(R.id.txt_date).text = TimeUtils.getRelativeTimeSpanString(context, timestamp)
        return root
    }

    override fun onAssetLoaded(asset: Asset?, device: Device?) {
    }

    companion object {
        fun newArguments(assetId: String, screenTitle: String, assetName: String?, timestamp: Long): Bundle {
            return BaseAssetNotificationDetailFragment.newArgument(assetId, screenTitle, assetName, timestamp)
        }
    }
}
