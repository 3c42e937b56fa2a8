/*
 * Shows a repair-shops screen that pairs a map with a list, both fed from one view model. onCreate
 * reads the vehicle id and location from the arguments. onCreateView then builds the map
 * presenter, with this fragment as its MapCallback, and the list presenter, with this fragment as
 * the shop-click function. The map requests data through onRetrieveData, and executeBindings
 * pushes each loaded result to both presenters. Marker selection on the map is mirrored into the
 * list, a list click opens details through the activity, and the lifecycle callbacks here are
 * forwarded to the map presenter.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.shared.MapConfiguration
import io.moj.mobile.android.motion.ui.shared.ThemedSnackbar
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.motion.base.core.BaseMVVMFragment
import io.moj.motion.base.preferences.Preference
import io.moj.motion.data.model.repairshops.RepairShop
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements the function type so the fragment itself can be handed to the list presenter as its
 * click listener.
 */
class RepairShopsFragment: BaseMVVMFragment<RepairShopsVM>(), MapCallback, (RepairShop) -> Unit {

    override val viewModel: RepairShopsVM by viewModel()

    private lateinit var vehicleId: String
    private lateinit var location: Location

    /**
     * Casts on every access, so it throws if the fragment is hosted by another activity or is used
     * while detached.
     */
    private val repairShopActivity: RepairShopsActivity
        get() = activity as RepairShopsActivity

    private lateinit var root: View

    private lateinit var mapPresenter: RepairShopsMapPresenter
    private lateinit var listPresenter: RepairShopsListPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are required, and the !! throws if the fragment was created without them;
        // newInstance and newArguments supply both keys.
        vehicleId = requireArguments().getString(ARG_VEHICLE_ID)!!
        location = requireArguments().getParcelable(EXTRA_LOCATION)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_repair_shops, container, false)

        val mapConfig = MapConfiguration.Builder()
            .initialCamera(get<GoogleApiClientHelper>().lastUserLatLng)
            .cameraMode(MapConfiguration.AutoCameraMode.ASSETS)
            .cameraAnimation(MapConfiguration.CameraAnimation.ALL_BUT_FIRST)
            .build()

        // The same position is used as both the search center and the user location
        val locationLatLng = LatLng(location.latitude, location.longitude)
        // The same LatLng is passed for both the search center and the user location, and the
        // fragment is passed last as the MapCallback that receives data requests and marker
        // events.
        mapPresenter = RepairShopsMapPresenter(
            childFragmentManager,
            root.findViewById(R.id.container_map_and_buttons),
            mapConfig,
            locationLatLng,
            locationLatLng,
            this
        )

        listPresenter = RepairShopsListPresenter(
            requireContext(),
            root.findViewById(R.id.shops_list_container),
            this
        )

        return root
    }

    override fun onStart() {
        super.onStart()
        mapPresenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        makeToolbarTitle()
        mapPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapPresenter.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapPresenter.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapPresenter.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapPresenter.onLowMemory()
    }

    override fun onStop() {
        super.onStop()
        mapPresenter.onStop()
    }

    override fun executeBindings(vm: RepairShopsVM) {
        super.executeBindings(vm)
        // Each new shop list replaces the map markers and the list contents together, so both
        // views show the same set of shops.
        vm.allShops.observe(this) {
            mapPresenter.setRepairShops(it)
            listPresenter.updateRepairShopsList(it)
        }
        vm.isLoading.observe(this) {
            // When dialogHelper is null, no progress dialog is shown or dismissed.
            dialogHelper?.run {
                if (it) showProgress(R.string.loading) else dismissProgress()
            }
        }
        vm.isFailure.observe(this) {
            // Only a true value shows the error snackbar on the activity's content view; false
            // does nothing, so a snackbar already showing is not hidden.
            if (it) activity?.run { ThemedSnackbar.PRIMARY.make(findViewById(android.R.id.content), R.string.error_server, Snackbar.LENGTH_LONG).show() }
        }
        vm.assetDeviceMap.observe(viewLifecycleOwner) {
            // Looks up the asset saved as the selected-asset preference. If the map is null, that
            // asset is missing, or no feature is produced, the vehicle marker is left unchanged.
            it?.getAsset(Preference.SELECTED_ASSET.getValue(requireContext()))?.let { asset ->
                MapUtils.getVehicleFeature(requireContext(), asset)
            }?.let { feature ->
                mapPresenter.setVehicleMarker(feature)
            }
        }
    }

    /**
     * Clears the list selection because the list is about to be replaced by the results of the new
     * search.
     */
    override fun onRetrieveData(searchCenter: LatLng, radius: Int, userLocation: LatLng) {
        viewModel.loadShops(searchCenter, radius, userLocation)
        listPresenter.deselectShops()
    }

    override fun onMarkerSelected(selectedRepairShop: RepairShop) {
        listPresenter.selectShop(selectedRepairShop)
    }

    override fun onMarkerSelectionCleared() {
        listPresenter.deselectShops()
    }

    /**
     * Receives the shop chosen in the list and opens its details through the host activity.
     */
    override fun invoke(shop: RepairShop) {
        repairShopActivity.navigateToDetails(shop)
    }

    /**
     * Called on every resume, so the toolbar title is set again whenever this screen comes back to
     * the front.
     */
    fun makeToolbarTitle() = repairShopActivity.setToolbarTitle(R.string.repair_shops_screen_title)

    companion object {
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        const val LOADER_ID_ASSET_DEVICE_MAP = 0
        private const val EXTRA_LOCATION = "EXTRA_LOCATION"

        // Use this factory so that onCreate finds both required arguments.
        fun newInstance(vehicleId: String, location: Location): RepairShopsFragment {
            return RepairShopsFragment().apply {
                arguments = newArguments(vehicleId, location)
            }
        }

        fun newArguments(vehicleId: String, location: Location) = Bundle().also {
            it.putString(ARG_VEHICLE_ID, vehicleId)
            it.putParcelable(EXTRA_LOCATION, location)
        }
    }
}
