/*
 * Notifications entry list: reuses the base vehicle list and turns a vehicle tap into an analytics
 * event, then opens that vehicle's notification settings through the settings activity.
 */
package io.moj.mobile.android.motion.ui.settings.notifications

import android.os.Bundle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.DeviceConnection
import io.moj.motion.base.analytics.Event

class SettingsNotificationsAssetListFragment: SettingsAssetListFragment() {

    override fun getBackTappedEvent(): Event = Event.NOTIFICATIONS_BACK_TAPPED

    override fun onAssetClicked(
        asset: Asset?,
        device: Device?,
        connection: DeviceConnection.ConnectionState?
    ) {
        // Taps without an asset are ignored, so no event is tracked.
        asset?.let {
            trackEvent(Event.NOTIFICATIONS_SELECT_CAR_DEVICE_TAPPED)
            settingsActivity.onVehicleNotificationSelected(it)
        }
    }

    override val titleResId: Int
        get() = R.string.settings_notifications_title

    companion object {

        fun newInstance(): SettingsNotificationsAssetListFragment {
            return SettingsNotificationsAssetListFragment().apply {
                arguments = newArguments()
            }
        }

        /**
         * The screen takes no arguments, so newInstance leaves arguments null.
         */
        fun newArguments(): Bundle? = null

    }

}
