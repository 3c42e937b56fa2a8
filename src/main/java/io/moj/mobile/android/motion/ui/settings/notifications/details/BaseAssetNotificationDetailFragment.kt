/*
 * Base for notification detail screens about one asset, driven entirely by the arguments bundle
 * that newArgument builds. onCreate reads the asset id and timestamp from it. onActivityCreated
 * sets the toolbar from the stored names and starts a loader whose callbacks come back to
 * onAssetDeviceMapLoaded. That method may swap in a real vehicle name and then passes the asset
 * and its device to the subclass through onAssetLoaded. The screen-title argument also selects the
 * analytics screen suffix and the back and next events, by comparing it with localized strings.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.os.Bundle
import androidx.loader.app.LoaderManager
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.getDefaultString
import io.moj.mobile.module.utility.android.extension.string
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment

abstract class BaseAssetNotificationDetailFragment : BaseFragment(), AssetDeviceMapLoaderCallbacks.Listener {
    protected lateinit var assetId: String
    protected var timestamp: Long = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be created with a newArgument bundle: requireArguments throws when
        // there are no arguments, and the !! throws when the asset id is missing.
        assetId = requireArguments().getString(ARG_ASSET_ID)!!
        // Arguments are known to be present here, so a missing timestamp key simply reads as 0.
        timestamp = arguments?.getLong(ARG_ASSET_TIMESTAMP) ?: 0L
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This fragment is the listener, so the results arrive in onAssetDeviceMapLoaded. Because
        // initLoader reuses an existing loader with the same id, a recreated fragment reconnects
        // to it instead of starting a new load.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_ASSET_ID, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks.newInstance(requireContext(), this))

        // The toolbar is set only when the host is an AuthenticatedActivity. The asset name
        // becomes the title and the screen title becomes the subtitle.
        arguments?.let {
            (activity as? AuthenticatedActivity)?.apply {
                setToolbarTitle(it.string(ARG_ASSET_TITLE))
                setToolbarSubtitle(it.string(ARG_SCREEN_TITLE))
            }
        }
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // The title is replaced only when the stored asset name equals the localized
        // unnamed-vehicle text. Any other name stays as it was set in onActivityCreated.
        if (arguments?.string(ARG_ASSET_TITLE) == getString(R.string.unnamed_vehicle)) {
            val title = VehicleUtils.normalizeVehicleName(requireContext(), assetDeviceMap?.getAsset(assetId)?.vehicle?.vehicle)
            (activity as? AuthenticatedActivity)?.setToolbarTitle(title)
        }
        // The asset and the device can each be null, for example when the map is null or has no
        // entry for assetId, so subclasses must handle nulls.
        onAssetLoaded(assetDeviceMap?.getAsset(assetId), assetDeviceMap?.getDeviceWithAssetId(assetId))
    }

    abstract fun onAssetLoaded(asset: Asset?, device: Device?)
    /**
     * The screen title is matched against six notification-type strings, and a match yields
     * getDefaultString for that same resource. The result is null when the title matches nothing,
     * when the argument is missing, or when no context is available.
     */
    override fun getScreenSuffix(): String? {
        // The return inside this let leaves the method with the when result, so the final return
        // is reached only when context is null.
        context?.let {
            return arguments?.getString(ARG_SCREEN_TITLE)?.let { title ->
                when {
                    title == it.getString(R.string.vehicle_timeline_type_device_unplugged) -> it.getDefaultString(R.string.vehicle_timeline_type_device_unplugged)
                    title == it.getString(R.string.notification_details_new_car_screen_title) -> it.getDefaultString(R.string.notification_details_new_car_screen_title)
                    title == it.getString(R.string.notification_details_recall_screen_title) -> it.getDefaultString(R.string.notification_details_recall_screen_title)
                    title == it.getString(R.string.settings_notifications_low_fuel) -> it.getDefaultString(R.string.settings_notifications_low_fuel)
                    title == it.getString(R.string.notification_details_dtc_screen_title) -> it.getDefaultString(R.string.notification_details_dtc_screen_title)
                    title == it.getString(R.string.notification_details_low_battery_title) -> it.getDefaultString(R.string.notification_details_low_battery_title)
                    else -> null
                }
            }
        }
        return null
    }

    /**
     * The screen title picks the back-tap analytics event, and Event.NULL covers a missing or
     * unmatched title. getString needs the fragment to be attached.
     */
    override fun getBackTappedEvent(): Event {
        return arguments?.getString(ARG_SCREEN_TITLE)?.let {
            when {
                it == getString(R.string.vehicle_timeline_type_device_unplugged) -> Event.CAR_TIMELINE_DEVICE_UNPLUGGED_BACK_TAPPED
                it == getString(R.string.notification_details_new_car_screen_title) -> Event.CAR_TIMELINE_CAR_CONNECTED_BACK_TAPPED
                it == getString(R.string.notification_details_recall_screen_title) -> Event.CAR_TIMELINE_RECALL_NOTICE_BACK_TAPPED
                it == getString(R.string.settings_notifications_low_fuel) -> Event.CAR_TIMELINE_LOW_FUEL_BACK_TAPPED
                it == getString(R.string.notification_details_dtc_screen_title) -> Event.CAR_TIMELINE_LOW_DTC_BACK_TAPPED
                it == getString(R.string.notification_details_low_battery_title) -> Event.CAR_TIMELINE_LOW_BATTERY_BACK_TAPPED
                else -> Event.NULL
            }
        } ?: Event.NULL
    }

    /**
     * This uses the same title matching as the back event but yields the event for the screen's
     * action button. For example, the low-fuel title gives
     * CAR_TIMELINE_LOW_FUEL_DIRECTIONS_TAPPED.
     */
    fun getNextTappedEvent(): Event {
        return arguments?.getString(ARG_SCREEN_TITLE)?.let {
            when {
                it == getString(R.string.vehicle_timeline_type_device_unplugged) -> Event.CAR_TIMELINE_DEVICE_UNPLUGGED_LOCATE_DEVICE_TAPPED
                it == getString(R.string.notification_details_new_car_screen_title) -> Event.CAR_TIMELINE_CAR_CONNECTED_ENTER_LICENSE_TAPPED
                it == getString(R.string.notification_details_recall_screen_title) -> Event.CAR_TIMELINE_RECALL_NOTICE_FIND_SERVICE_STATION_TAPPED
                it == getString(R.string.settings_notifications_low_fuel) -> Event.CAR_TIMELINE_LOW_FUEL_DIRECTIONS_TAPPED
                it == getString(R.string.notification_details_dtc_screen_title) -> Event.CAR_TIMELINE_LOW_DTC_SCHEDULE_REPAIR_TAPPED
                it == getString(R.string.notification_details_low_battery_title) -> Event.CAR_TIMELINE_LOW_BATTERY_SCHEDULE_REPAIR_TAPPED
                else -> Event.NULL
            }
        } ?: Event.NULL
    }

    companion object {
        /**
         * This id only has to be unique within this fragment's own LoaderManager.
         */
        private const val LOADER_ID_ASSET_ID = 0
        private const val ARG_ASSET_ID = "ARG_ASSET_ID"
        /**
         * These keys are public so that subclasses can read the same bundle;
         * BaseVehicleNotificationDetailFragment reads the timestamp key directly.
         */
        const val ARG_SCREEN_TITLE = "ARG_SCREEN_TITLE"
        const val ARG_ASSET_TITLE = "ARG_ASSET_TITLE"
        const val ARG_ASSET_TIMESTAMP = "ARG_ASSET_TIMESTAMP"

        /**
         * The asset name may be null, but assetId must be a real id because onCreate requires it.
         */
        fun newArgument(assetId: String, screenTitle: String, assetName: String?, timestamp: Long): Bundle {
            val bundle = Bundle()
            bundle.putString(ARG_ASSET_ID, assetId)
            bundle.putString(ARG_SCREEN_TITLE, screenTitle)
            bundle.putString(ARG_ASSET_TITLE, assetName)
            bundle.putLong(ARG_ASSET_TIMESTAMP, timestamp)
            return bundle
        }
    }
}
