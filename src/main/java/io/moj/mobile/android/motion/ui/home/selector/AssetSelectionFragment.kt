/*
 * Lists the user's assets and devices for selection and routes each list action. On every resume
 * it restarts the asset-device map loader, calls restoreTargetFragment with the options bottom
 * sheet's tag and subscribes to the update service. The subscription is dropped on pause. Each
 * loaded map is stored for later lookups and posted to the VehiclesDevicesListPresenter, together
 * with the add-car row's visibility. Asset taps and edit go to the hosting AssetSelectorActivity,
 * device taps and add-car open onboarding, and the second option shares the asset's location
 * through a map intent.
 */
package io.moj.mobile.android.motion.ui.home.selector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingDeviceActivity
import io.moj.mobile.android.motion.ui.settings.devices.list.BaseDevicesListAdapter
import io.moj.mobile.android.motion.ui.settings.devices.list.BaseDevicesListPresenter
import io.moj.mobile.android.motion.ui.settings.devices.list.ListItem
import io.moj.mobile.android.motion.ui.settings.devices.list.VehiclesDevicesListPresenter
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import io.moj.mobile.android.motion.util.extension.subscribeToUpdateService
import io.moj.mobile.android.motion.util.extension.unsubscribeFromUpdateService
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.helper.isMaxDevicesAllowanceReached

class AssetSelectionFragment : BaseFragment(),
    View.OnClickListener,
    AssetDeviceMapLoaderCallbacks.Listener,
    BaseDevicesListAdapter.DeviceListListener {

    companion object {

        val TAG = "AssetSelectionFragment"

        private const val LOADER_ID_ASSET_DEVICE_MAP = 0
        private const val LOADER_ID_GEOFENCES = 1

        private const val REQUEST_CODE_EDIT_BOTTOM_FRAGMENT = 101

        fun newInstance() = AssetSelectionFragment()
    }

    private lateinit var root: View
    private lateinit var presenter: BaseDevicesListPresenter
    private lateinit var addCarView: View
    /**
     * Latest loaded map. It stays null until the first load, and the option handlers use it to
     * look up the full Asset.
     */
    private var assetDeviceMap: AssetDeviceMap? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_home_asset_selector, container, false)
        presenter = VehiclesDevicesListPresenter(root, this)
        addCarView = root.findViewById(R.id.container_pair_new_car)
        return root
    }

    private fun setAddCarVisibility(amountOfDevices: Int) {
        // The row is shown when the allowance check returns true or the context is null. It is
        // hidden only when the check returns false.
        addCarView.setOnClickListener(this)
        addCarView.visibility = if (addCarView.context?.isMaxDevicesAllowanceReached(amountOfDevices) != false) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // restartLoader starts a new load on each resume instead of reusing a finished one, so
        // onAssetDeviceMapLoaded runs again with fresh data.
        LoaderManager.getInstance(this).restartLoader(LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY,
            AssetDeviceMapLoaderCallbacks(requireContext(), this))
        restoreTargetFragment(AssetOptionBottomSheetFragment.TAG, this, REQUEST_CODE_EDIT_BOTTOM_FRAGMENT)
        subscribeToUpdateService()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the subscribe call in onResume, so updates arrive only while the fragment is
        // resumed.
        unsubscribeFromUpdateService()
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        this.assetDeviceMap = assetDeviceMap

        val assetHashMap = this.assetDeviceMap?.assets?.let {
            val assets = HashMap<String, Asset>()
            it.forEach { asset ->
                asset.id?.let { assetId ->
                    assets[assetId] = asset
                }
            }
            assets
        }

        // The UI update is posted to the view's message queue. It is skipped entirely if the
        // fragment has no view at that moment.
        view?.post {
            // A null map or a null device list counts as zero devices.
            val size = assetDeviceMap?.devices?.size ?: 0
            setAddCarVisibility(size)
            presenter.displayDevices(assetDeviceMap)
        }
    }

    override fun getBackTappedEvent(): Event = Event.HOME_SCREEN_DEVICE_SELECTOR_BACK_TAPPED

    override fun onClick(view: View) {
        when (view.id) {
            R.id.container_pair_new_car -> {
                trackEvent(Event.HOME_SCREEN_DEVICE_SELECTOR_ADD_DEVICE_TAPPED)
                startActivity(OnboardingDeviceActivity.newIntent(requireContext(), true))
            }
        }
    }

    override fun onDeviceSelected(device: ListItem.Device, infoOnly: Boolean) {
        context?.let {
            startActivity(OnboardingDeviceActivity.newIntentForPlugIn(it, device.device.imei))
        }
    }

    override fun onAssetSelected(asset: ListItem.Asset) {
        (activity as? AssetSelectorActivity)?.onAssetSelected(asset.asset.id!!)
    }

    override fun onOptionOneClicked(asset: ListItem.Asset?, device: ListItem.Device?) {
        // The asset id must be non-null. Edit goes through only when the stored map still holds
        // that asset.
        assetDeviceMap?.getAsset(asset?.asset?.id!!)?.let {
            (activity as? AssetSelectorActivity)?.onVehicleEditClicked(it.id!!)
        }
    }

    override fun onOptionTwoClicked(asset: ListItem.Asset?, device: ListItem.Device?) {
        context?.let {
            var actualAsset: Asset? = null
            assetDeviceMap?.let { assetDeviceMap ->
                actualAsset =
                    assetDeviceMap.getAsset(asset?.asset?.id!!)
            }
            // The tap is tracked only when the asset is found in the map, even if nothing is
            // shared after that.
            actualAsset?.let {
                trackEvent(Event.HOME_SCREEN_DEVICE_SELECTOR_SHARE_CAR_LOCATION_TAPPED)
            }
            val label = AssetDeviceUtils.normalizeAssetName(it, actualAsset)
            // Sharing needs both a normalized label and a location that LocationUtils accepts.
            // Otherwise the tap does nothing more. The coordinates are passed to the share intent
            // as Float.
            if (label != null && LocationUtils.isValid(actualAsset?.location)) {
                val intent = MapUtils
                    .newGoogleMapShareIntent(it, label,
                        actualAsset?.location?.lat!!.toFloat(),
                        actualAsset?.location?.lng!!.toFloat())
                context?.startIntentForMapActivity(intent, TAG)
            }
        }
    }

}
