/*
 * Lists the user's vehicles and devices on the home screen's empty state and routes taps to
 * editing, sharing, plug-in or add-device screens. onCreateView inflates the layout and builds a
 * VehiclesDevicesListPresenter on it; onActivityCreated then starts a loader whose callbacks
 * deliver an AssetDeviceMap to onAssetDeviceMapLoaded. That method stores the map for the click
 * handlers and hands it to the presenter on the view's message queue. waitForNextLoaderCallback is
 * set by onOptionThreeClicked and cleared by the next applied load.
 */
package io.moj.mobile.android.motion.ui.home.empty

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.loader.app.LoaderManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.callback.GetMojioCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.home.HomeBaseFragment
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingDeviceActivity
import io.moj.mobile.android.motion.ui.settings.cars.edit.CarActivity
import io.moj.mobile.android.motion.ui.settings.devices.list.BaseDevicesListAdapter
import io.moj.mobile.android.motion.ui.settings.devices.list.ListItem
import io.moj.mobile.android.motion.ui.settings.devices.list.VehiclesDevicesListPresenter
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import io.moj.mobile.android.motion.util.extension.subscribeToUpdateService
import io.moj.mobile.android.motion.util.extension.unsubscribeFromUpdateService
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.helper.isMaxDevicesAllowanceReached
import io.moj.motion.base.util.setupActionBar
import io.moj.motion.base.util.setupMenuNavigationForAccessibility
import retrofit2.Call
import retrofit2.Response

/**
 *
 * Fragment listing the user's vehicles and devices to select from on the home screen.
 *
 */
class HomeSelectorFragment : HomeBaseFragment(), AssetDeviceMapLoaderCallbacks.Listener,
    GetMojioCallback.Listener, BaseDevicesListAdapter.DeviceListListener {

    companion object {
        /**
         * Passed as the tag to startIntentForMapActivity when sharing a location.
         */
        val TAG = HomeSelectorFragment::class.java.simpleName!!

        /**
         * Identifies this loader in the fragment's LoaderManager, so initLoader reconnects to an
         * existing loader with this id instead of creating a second one.
         */
        private const val LOADER_ID_ASSET_DEVICE_MAP = 2

        fun newInstance(): HomeSelectorFragment {
            return HomeSelectorFragment()
        }
    }

    private lateinit var presenter: VehiclesDevicesListPresenter
    /**
     * Null until the first load; until then the option-one and option-two handlers find no asset
     * and do nothing.
     */
    private var assetDeviceMap: AssetDeviceMap? = null
    private lateinit var root: View

    private var refreshLayout: SwipeRefreshLayout? = null
    /**
     * When true, the next load forces enableAdd to false.
     */
    private var waitForNextLoaderCallback = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // The presenter is built on this root below, so it must be inflated first.
        root = inflater.inflate(R.layout.fragment_home_empty_selector, container, false)

        root.findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar).also { toolbar ->
            toolbar.setupActionBar((activity as AppCompatActivity), true, R.string.onboarding_manage_devices)
            toolbar.setupMenuNavigationForAccessibility(R.attr.bodyTextOneColor)
        }

        presenter = VehiclesDevicesListPresenter(root, this)

        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The loader's callbacks report back through this fragment's onAssetDeviceMapLoaded.
        LoaderManager.getInstance(this).initLoader(
            LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY,
            AssetDeviceMapLoaderCallbacks(requireContext(), this)
        )
    }

    override fun onResume() {
        super.onResume()

        // Paired with the unsubscribe in onPause, so the subscription only lasts while the
        // fragment is resumed.
        subscribeToUpdateService()
    }

    override fun onPause() {
        super.onPause()

        unsubscribeFromUpdateService()
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        refreshLayout?.isRefreshing = false
        this.assetDeviceMap = assetDeviceMap

        // If the view is already gone, nothing is posted, but the map is still stored for the
        // click handlers.
        view?.post {
            val enableAdd = if (waitForNextLoaderCallback) {
                false
            } else {
                // Without a context, this falls back to false; otherwise it passes the count of
                // devices whose isMojio() is true.
                context?.let { context ->

                    context.isMaxDevicesAllowanceReached(assetDeviceMap?.devices?.count { device -> device.isMojio() })

                } ?: false
            }

            // Checked again because the fragment may have detached before the posted block ran.
            if (context != null) {
                // The flag is only cleared when a load is actually applied, so a skipped load
                // leaves it set.
                waitForNextLoaderCallback = false

                presenter.enableAdd = enableAdd
                presenter.displayDevices(assetDeviceMap)
            }
        }
    }

    //
    //region DeviceListListener (Implementation)
    //
    override fun onDeviceSelected(device: ListItem.Device, infoOnly: Boolean) {
        context?.also { context ->
            startActivity(OnboardingDeviceActivity.newIntentForPlugIn(context, device.device.imei))
        }
    }

    override fun onAssetSelected(asset: ListItem.Asset) {
        context?.also { context ->
            startActivity(HomeActivity.newNormalStateIntent(context, asset.asset.id))
        }
    }

    override fun onOptionOneClicked(asset: ListItem.Asset?, device: ListItem.Device?) {
        // Once the map is loaded, asset and its id must be non-null or the !! throws; an id not in
        // the map does nothing.
        assetDeviceMap?.getAsset(asset?.asset?.id!!)?.also { asset ->
            trackEvent(Event.HOME_SCREEN_DEVICE_SELECTOR_EDIT_CAR_DEVICE_TAPPED)
            // Request code 0; onActivityResult only calls super.
            startActivityForResult(CarActivity.newIntent(requireContext(), asset.id!!), 0)
        }
    }

    override fun onOptionTwoClicked(asset: ListItem.Asset?, device: ListItem.Device?) {
        context?.also { context ->
            val shareAsset = assetDeviceMap?.getAsset(asset?.asset?.id!!)

            shareAsset?.also { trackEvent(Event.HOME_SCREEN_DEVICE_SELECTOR_SHARE_CAR_LOCATION_TAPPED) }
            val name = AssetDeviceUtils.normalizeAssetName(context, shareAsset)

            // Sharing needs both a normalized name and a valid location; otherwise the tap does
            // nothing beyond the tracked event.
            if (name != null && LocationUtils.isValid(shareAsset?.location)) {
                val intent = MapUtils.newGoogleMapShareIntent(context, name,
                    shareAsset!!.location!!.lat!!.toFloat(), shareAsset.location!!.lng!!.toFloat())
                this@HomeSelectorFragment.context?.startIntentForMapActivity(intent, TAG)
            }
        }
    }

    override fun onOptionThreeClicked(asset: ListItem.Asset?, device: ListItem.Device?) {
        // Despite its name, this holds the count of Mojio devices, or 0 before any load.
        val enableAdd = assetDeviceMap?.devices?.count { device -> device.isMojio() } ?: 0
        val mojiosToSync = context?.resources?.getInteger(R.integer.update_service_mojios_to_sync) ?: 0
        // Example: with mojiosToSync 3 and two Mojio devices, 2 + 1 >= 3 sets the flag. With no
        // context, mojiosToSync is 0, so the flag is always set.
        waitForNextLoaderCallback = enableAdd + 1 >= mojiosToSync

        // Passes true to the add-device flow, and requireContext() throws if the fragment is
        // detached.
        startActivity(OnboardingDeviceActivity.newIntent(requireContext(), true))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    //
    //endregion
    //

    //
    //region WebService :: GetMojioCallback::Listener (Implementation)
    //
    override fun onApiGetMojioSuccess(mojio: Mojio?) {
    }

    /**
     * Both GetMojioCallback handlers are empty, so results of that call change nothing here.
     */
    override fun onApiGetMojioError(call: Call<Mojio>, response: Response<Mojio>?) {
    }
    //
    //endregion
    //

}
