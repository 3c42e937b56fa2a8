/*
 * Shows gas stations around a search point, fetched from the service link API and sorted on the
 * device by distance or by the price of the selected fuel. newArguments packs the vehicle id,
 * coordinates, radius and the ordinals of the shared filter, sort and location selections.
 * onCreate reads these back, and loadFilter restores the selections, falling back to stored
 * preferences; onDestroy writes them back out. onCreateView builds the presenter and starts the
 * first fetch, and results arrive in onGasStationsSuccess or onGasStationsError. A change in the
 * filter dialog reaches notifyFilterOptionChanged, which recomputes the search point and fetches
 * again, while onResume loads the asset-device map once to title the toolbar.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.loader.app.LoaderManager
import com.google.android.gms.maps.model.LatLng
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GasStationsCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationLocation
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationLocation.Companion.selectedLocation
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter.Companion.selectedFilter
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFragmentV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsSort
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsSort.Companion.selectedSort
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.filter.GasStationsFilterDialogFragmentV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.filter.GasStationsPresenterV2
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.helper.ApptentiveEvent
import io.moj.motion.base.helper.ApptentiveManager
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.setTitleAndSubtitleForAccessibility
import org.koin.android.ext.android.getDefaultScope
import retrofit2.Call
import retrofit2.Response

class GasStationsListFragmentV2 : BaseFragment(),
    GasStationsFragmentV2,
    GasStationsCallback.Listener,
    MenuItem.OnMenuItemClickListener,
    AssetDeviceMapLoaderCallbacks.Listener,
    GasStationsListPresenterV2.OnShowDialogClickListener,
    GasStationsPresenterV2.OnRadioButtonChangedListener {

    companion object {
        /**
         * Only request code that syncData acts on; any other code passed to syncData does nothing.
         */
        const val REQUEST_CODE_GAS_STATIONS_NEARBY = 1

        fun newInstance(
            vehicleId: String?,
            vehicleLatLng: LatLng?,
            searchLatLng: LatLng?,
            searchRadius: Double
        ): GasStationsListFragmentV2 = GasStationsListFragmentV2().also { fragment ->
            fragment.arguments = newArguments(vehicleId, vehicleLatLng, searchLatLng, searchRadius)
        }

        /**
         * Passes Double.MIN_VALUE, the smallest positive double, as the marker for "no radius
         * given"; syncData then substitutes the default radius for the user's measurement unit.
         */
        fun newInstance(
            vehicleId: String?,
            vehicleLatLng: LatLng?,
            searchLatLng: LatLng?
        ): GasStationsListFragmentV2 =
            newInstance(vehicleId, vehicleLatLng, searchLatLng, Double.MIN_VALUE)

        /**
         * With a null vehicleId the bundle stays empty, so loadFilter falls back to preferences
         * and searchLatLng stays null, which makes syncData skip the request.
         */
        fun newArguments(
            vehicleId: String?,
            vehicleLatLng: LatLng?,
            searchLatLng: LatLng?,
            searchRadius: Double
        ): Bundle = Bundle().also { args ->
            if (null != vehicleId) {
                args.putString(VEHICLE_ID, vehicleId)
                args.putParcelable(VEHICLE_LATLNG, vehicleLatLng)
                args.putParcelable(SEARCH_LATLNG, searchLatLng)
                // Captures the current shared selections at creation time, so the new fragment
                // starts from them rather than from stored preferences.
                args.putInt(GAS_STATION_FILTER, selectedFilter.ordinal)
                args.putInt(GAS_STATION_SORT, selectedSort.ordinal)
                args.putInt(GAS_STATION_LOCATION, selectedLocation.ordinal)
                args.putDouble(SEARCH_RADIUS, searchRadius)
            }
        }

        private const val GAS_STATION_FILTER = "GAS_STATION_FILTER"
        private const val GAS_STATION_SORT = "GAS_STATION_SORT"
        private const val GAS_STATION_LOCATION = "GAS_STATION_LOCATION"
        private const val VEHICLE_ID = "VEHICLE_ID"
        private const val VEHICLE_LATLNG = "VEHICLE_LATLNG"
        private const val SEARCH_LATLNG = "SEARCH_LATLNG"
        private const val SEARCH_RADIUS = "SEARCH_RADIUS"

        private const val LOADER_ID_ASSET_DEVICE_MAP = 0
        /**
         * Never a valid enum ordinal, so getInt returning it means the key is absent from the
         * bundle.
         */
        private const val NO_ARGUMENT_IN_BUNDLE = -1
        /**
         * Target request code given to the filter dialog in onResume and kept while clearing the
         * target in onPause.
         */
        private const val REQUEST_CODE_FILTER = 1

        const val TAG_GAS_STATIONS_FILTER_DIALOG = "TAG_GAS_STATIONS_FILTER_DIALOG"
    }

    private lateinit var rootActivity: GasStationsActivityV2
    private lateinit var root: View
    private var menu: Menu? = null
    private lateinit var presenter: GasStationsListPresenterV2
    /**
     * Starts from the arguments and is replaced by getSearchPointByActor whenever a filter option
     * changes.
     */
    private var searchLatLng: LatLng? = null
    /**
     * Double.MIN_VALUE here means no explicit radius was supplied.
     */
    private var searchRadius: Double = Double.MIN_VALUE
    private var vehicleLatLng: LatLng? = null
    private var vehicleId: String? = null
    private var selectedAsset: Asset? = null
    private var vehicle: Vehicle? = null
    /**
     * Last dialog shown; its listener is cleared and it is dismissed once an option changes.
     */
    private var dialog: GasStationsFilterDialogFragmentV2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each step is null-safe, so a missing app or manager skips the event instead of failing.
        requireContext().app?.getDefaultScope()?.get<ApptentiveManager>()
            ?.engage(ApptentiveEvent.GAS_STATIONS_LIST_SCREEN)

        // The instance survives configuration changes, so these fields persist and onCreate is not
        // rerun on recreation.
        retainInstance = true

        setHasOptionsMenu(true)

        // Throws ClassCastException if the fragment is hosted by any other activity.
        rootActivity = activity as GasStationsActivityV2
        searchLatLng = arguments?.getParcelable(SEARCH_LATLNG)
        searchRadius = arguments?.getDouble(SEARCH_RADIUS, Double.MIN_VALUE) ?: Double.MIN_VALUE
        vehicleLatLng = arguments?.getParcelable(VEHICLE_LATLNG)
        vehicleId = arguments?.getString(VEHICLE_ID)

        loadFilter()
    }

    /**
     * When arguments are null nothing is assigned and the shared selections keep their previous
     * values. Preference fallbacks are index 0 for the filter and index 1 for sort and location;
     * an ordinal beyond values() throws. Example: a bundle with GAS_STATION_SORT = 0 selects
     * GasStationsSort.values()[0].
     */
    private fun loadFilter() {
        arguments?.apply {
            // Without a value in the bundle, fall back to the stored preferences.
            if (getInt(GAS_STATION_FILTER, NO_ARGUMENT_IN_BUNDLE) == NO_ARGUMENT_IN_BUNDLE) {
                selectedFilter =
                    GasStationsFilter.values()[Preference.GAS_STATION_FILTER_PREF.getIntValue(requireContext(), 0)]
            } else {
                selectedFilter = GasStationsFilter.values()[getInt(GAS_STATION_FILTER)]
            }
            if (getInt(GAS_STATION_SORT, NO_ARGUMENT_IN_BUNDLE) == NO_ARGUMENT_IN_BUNDLE) {
                selectedSort = GasStationsSort.values()[Preference.GAS_STATION_SORT_PREF.getIntValue(
                    requireContext(),
                    1
                )]
            } else {
                selectedSort = GasStationsSort.values()[getInt(GAS_STATION_SORT)]
            }
            if (getInt(GAS_STATION_LOCATION, NO_ARGUMENT_IN_BUNDLE) == NO_ARGUMENT_IN_BUNDLE) {
                selectedLocation = GasStationLocation.values()[Preference.GAS_STATION_LOCATION_PREF.getIntValue(
                    requireContext(),
                    1
                )]
            } else {
                selectedLocation = GasStationLocation.values()[getInt(GAS_STATION_LOCATION)]
            }
        }
    }

    /**
     * Persists the ordinals so a later list created without those keys restores the same choices
     * through loadFilter.
     */
    private fun storeFilter() {
        Preference.GAS_STATION_SORT_PREF.setValue(requireContext(), selectedSort.ordinal)
        Preference.GAS_STATION_FILTER_PREF.setValue(requireContext(), selectedFilter.ordinal)
        Preference.GAS_STATION_LOCATION_PREF.setValue(requireContext(), selectedLocation.ordinal)
    }

    /**
     * VEHICLE returns vehicleLatLng. USER returns the last user location; when it is unknown, a
     * toast is shown, the shared selection is switched to VEHICLE and vehicleLatLng is used
     * instead. The result may still be null, in which case syncData sends no request.
     */
    private fun getSearchPointByActor() = when (selectedLocation) {
        GasStationLocation.VEHICLE -> vehicleLatLng
        GasStationLocation.USER -> {
            getDefaultScope().get<GoogleApiClientHelper>().lastUserLatLng.let {
                if (it == null) {
                    Toast.makeText(
                        context,
                        getString(R.string.no_user_location),
                        Toast.LENGTH_LONG
                    ).show()
                    selectedLocation = GasStationLocation.VEHICLE
                    vehicleLatLng
                } else it
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_gas_stations_list_v2, container, false)
        // Reassigned here because a retained fragment gets a new host activity after recreation
        // while onCreate does not run again.
        rootActivity = activity as GasStationsActivityV2
        // The fragment serves both as the dialog-click listener and as the owner of station
        // clicks.
        presenter = GasStationsListPresenterV2(root, this, this)

        // Every new view triggers a fresh fetch with the current search point and selections.
        syncData(REQUEST_CODE_GAS_STATIONS_NEARBY)

        return root
    }

    override fun onResume() {
        super.onResume()

        // The dialog target and the loader are set up only when this fragment is the top one in
        // the activity.
        if (rootActivity.isFragmentOnTop(this)) {

            // Points an existing filter dialog back at this fragment after the detachment done in
            // onPause.
            parentFragmentManager.findFragmentByTag(TAG_GAS_STATIONS_FILTER_DIALOG)
                ?.setTargetFragment(this, REQUEST_CODE_FILTER)

            LoaderManager.getInstance(this).initLoader(
                LOADER_ID_ASSET_DEVICE_MAP,
                null,
                AssetDeviceMapLoaderCallbacks(requireContext(), this)
            )
        }
    }

    override fun onPause() {
        super.onPause()

        // Clears the dialog's target while paused so it does not hold this fragment.
        parentFragmentManager.findFragmentByTag(TAG_GAS_STATIONS_FILTER_DIALOG)
            ?.setTargetFragment(null, REQUEST_CODE_FILTER)
    }

    override fun onDestroy() {
        // Saved before super so requireContext() is still available.
        storeFilter()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.menu_gas_stations_list_v2, menu)
        // Registering this fragment as the item's listener routes map clicks to onMenuItemClick
        // ahead of onOptionsItemSelected.
        menu.findItem(R.id.action_map).apply {
            setOnMenuItemClickListener(this@GasStationsListFragmentV2)
            icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_gas_stations_map_v2)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Called when a menu item has been invoked.  This is the first code
     * that is executed; if it returns true, no other callbacks will be
     * executed.
     *
     * @param item The menu item that was invoked.
     *
     * @return Return true to consume this click and prevent others from
     * executing.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Returns true for every item, so any click reaching here is consumed.
        when (item?.itemId) {

            // Open the map
            R.id.action_map -> {
                rootActivity.onShowMapClicked(searchLatLng)
            }
        }

        return true
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // Prefers the asset stored in preferences and otherwise picks the best GPS-locked vehicle.
        selectedAsset = assetDeviceMap?.getAsset(Preference.SELECTED_ASSET.getValue(requireContext()))
            ?: findNextBestAssetToSelect(assetDeviceMap?.assets)

        // The loader is destroyed after its first result, so the map is loaded once per resume.
        LoaderManager.getInstance(this).destroyLoader(LOADER_ID_ASSET_DEVICE_MAP)

        // Null when vehicleId has no matching asset; normalizeVehicleName then receives null.
        vehicle = assetDeviceMap?.getAsset(vehicleId)?.vehicle?.vehicle

        makeToolbar()
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_GAS_STATIONS_NEARBY -> {
                dialogHelper?.showProgress(R.string.loading)

                // True only when searchLatLng is non-null and both coordinates are present.
                if (listOf(
                        searchLatLng?.latitude,
                        searchLatLng?.longitude
                    ).all { it != null }
                ) {
                    // A two-item list, so first() is the latitude and last() the longitude; each
                    // pair is sent twice. The radius is searchRadius unless it still holds
                    // Double.MIN_VALUE, and the filter is sent by ordinal.
                    val location = listOf(
                        searchLatLng?.latitude,
                        searchLatLng?.longitude
                    ).filterNotNull()

                    getDefaultScope().get<MojioClient>()
                        .serviceLinkApi
                        ?.getStationsByLocation(
                            location.first(),
                            location.last(),
                            location.first(),
                            location.last(),
                            if (searchRadius != Double.MIN_VALUE) searchRadius
                            else MapUtils.getDefaultSearchRadiusByMeasurementUnitInKM(requireContext()),
                            selectedFilter.ordinal
                        )
                        ?.enqueue(GasStationsCallback(this, REQUEST_CODE_GAS_STATIONS_NEARBY))
                } else {
                    // Without a search point no request is made, so the progress dialog is closed
                    // and the list is left as it was.
                    dialogHelper?.dismissProgress()
                }
            }
        }
    }

    /**
     * The presenter receives the current selections before the stations. sortedBy returns a new
     * ascending list; example: NEARBY with distances 3.2 and 0.8 lists the 0.8 station first, and
     * PRICE compares only the price of the selected fuel.
     */
    override fun onGasStationsSuccess(gasStations: MutableList<GasStation>) {

        dialogHelper?.dismissProgress()

        presenter.apply {
            updateSort(selectedSort)
            updateFilter(selectedFilter)
            updateLocation(selectedLocation)

            updateStations(
                when (selectedSort) {
                    // Sort by distance
                    GasStationsSort.NEARBY -> gasStations.sortedBy {
                        it.distanceToStation
                    }

                    // Sort by the price of the selected fuel type
                    GasStationsSort.PRICE -> gasStations.sortedBy {
                        when (selectedFilter) {

                            // Unleaded
                            GasStationsFilter.Unleaded -> it.unleadedPrice

                            // Mid Grade
                            GasStationsFilter.Midgrade -> it.midGradePrice

                            // Premium
                            GasStationsFilter.Premium -> it.premiumPrice

                            // Diesel
                            GasStationsFilter.Diesel -> it.dieselPrice
                        }
                    }
                }
            )
        }
    }

    override fun onGasStationsError(
        call: Call<List<List<GasStation>>>,
        response: Response<List<List<GasStation>>>
    ) {
        // Progress is closed before the network error dialog is shown.
        dialogHelper?.dismissProgress()

        dialogHelper?.showErrorMessageDialog(
            R.string.dialog_title_network_error, getString(R.string.error_network), true
        )
    }

    override fun onClose() {
        // Refetches with whatever search point and selections are current.
        syncData(REQUEST_CODE_GAS_STATIONS_NEARBY)
    }

    override fun notifyOnBackPressed() {
        makeToolbar()
    }

    override fun onShowDialog(type: Int) {
        // Shows the dialog only while resumed, so no fragment transaction is attempted after state
        // has been saved.
        if (isResumed) {
            dialog =
                GasStationsFilterDialogFragmentV2.newInstance(type).also {
                    it?.setOnRadioButtonChangedListener(this)
                }
            dialog?.show(parentFragmentManager, TAG_GAS_STATIONS_FILTER_DIALOG)
        }
    }

    /**
     * Updates the presenter, recomputes the search point, which may fall back to the vehicle, then
     * refetches.
     */
    override fun notifyFilterOptionChanged(propertyType: Int) {
        updateProperty(propertyType)
        searchLatLng = getSearchPointByActor()
        syncData(REQUEST_CODE_GAS_STATIONS_NEARBY)
        // The listener is cleared before dismissal so the closing dialog cannot call back into
        // this fragment.
        dialog?.setOnRadioButtonChangedListener(null)
        dialog?.dismissAllowingStateLoss()
    }

    private fun updateProperty(propertyType: Int) {
        // 0 is sort, 1 is filter and 2 is location; any other value changes nothing.
        when (propertyType) {
            0 -> presenter.updateSort(selectedSort)
            1 -> presenter.updateFilter(selectedFilter)
            2 -> presenter.updateLocation(selectedLocation)
        }
    }

    private fun makeToolbar() {
        // The vehicle name is the title and the gas stations label is the subtitle.
        setTitleAndSubtitleForAccessibility(
            VehicleUtils.normalizeVehicleName(requireContext(), vehicle),
            getString(R.string.landing_gas_stations),
            true
        )
    }

    /**
     * Activates the gas station details screen setting the arguments.
     *
     * @param station Gas station data.
     * @param displayedPrice The price the user selected.
     */
    fun onGasStationClick(station: GasStation, displayedPrice: String) {
        rootActivity.openGasStationDetails(station, displayedPrice)
    }

    /**
     * Picks the next best asset to select by looking through a list of assets and selecting the one
     * with the latest contact time that is a vehicle and has a GPS lock.
     *
     * assets  The list of assets to search through.
     *
     * @return The asset to select.
     */
    private fun findNextBestAssetToSelect(assets: List<Asset?>?): Asset? {

        if (null == assets)
            return null

        var nextBestAsset: Asset? = null

        // Keeps a vehicle only if its contact time is strictly later than the current best and it
        // has a GPS-locked location. Example: times 100 (locked), 200 (no location) and 150
        // (locked) yield the asset at 150. A time of 0 or null never beats the starting 0.
        assets
            .filter { it!!.isVehicle }
            .forEach { vehicle ->
                if ((nextBestAsset?.lastContactTimeAsLong ?: 0) < (vehicle!!.lastContactTimeAsLong
                        ?: 0) &&
                    null != vehicle.location &&
                    LocationUtils.isGPSLocked(vehicle.location!!)
                ) {

                    nextBestAsset = vehicle
                }
            }

        return nextBestAsset
    }
}
