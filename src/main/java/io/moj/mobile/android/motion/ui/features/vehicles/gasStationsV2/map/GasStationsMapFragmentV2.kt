/*
 * Shows nearby gas stations on a map for one vehicle, fetches them from the service link API, and
 * lets the user change the fuel type and the search location. The fragment builds a map presenter,
 * a filter presenter and a bottom-sheet presenter in onCreateView, and is the callback for all
 * three, for the network callback and for the asset-device loader. A search runs through syncData,
 * which takes the map presenter's search center and a radius and enqueues a request.
 * onGasStationsSuccess then gives the stations and a price summary to both the map and the bottom
 * sheet. Fuel filter, sort and location choices live in shared GasStationsFilter, GasStationsSort
 * and GasStationLocation state, which each search reads and onDetach writes to preferences.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.map

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.loader.app.LoaderManager

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.squareup.picasso.Picasso

import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GasStationsCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.values.DisplayDetails
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationLocation
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFragmentV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsSort
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.filter.GasStationsFilterDialogFragmentV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.filter.GasStationsPresenterV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list.GasStationsListPresenterV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list.calcPriceSummaryV2
import io.moj.motion.base.core.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.MapConfiguration
import io.moj.mobile.android.motion.ui.shared.PicassoLoadBubbleIconsTarget
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.mobile.android.motion.ui.shared.addressPicker.HistoryGasStation
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.view.ProgressBarUtils
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.core.model.vehicles.VehiclesStorage
import io.moj.motion.base.preferences.Preference

import org.koin.android.ext.android.getDefaultScope

import retrofit2.Call
import retrofit2.Response

/**
 * Acts as the hub between the hosting GasStationsActivityV2, the three presenters, the asset
 * loader, Picasso image targets and the station network callback; most callbacks either update
 * button or sheet visibility or start a new search through syncData.
 */
class GasStationsMapFragmentV2 : BaseFragment(), GasStationsFragmentV2,
    GasStationsCallback.Listener,
    PicassoLoadTarget.Callback,
    AssetDeviceMapLoaderCallbacks.Listener, GasStationsMapPresenterV2.MapCallback,
    GasStationsMapBottomSheetPresenterV2.OnSelectionListener,
    MenuItem.OnMenuItemClickListener, View.OnClickListener,
    GasStationsListPresenterV2.OnShowDialogClickListener,
    GasStationsPresenterV2.OnRadioButtonChangedListener {
    companion object {
        /**
         * Argument keys read back in onCreate; every one except VEHICLE_ID has a default there
         * when absent.
         */
        private const val VEHICLE_ID = "VEHICLE_ID"
        private const val SEARCH_LATLNG = "SEARCH_LATLNG"
        private const val VEHICLE_LATLNG = "VEHICLE_LATLNG"
        private const val SEARCH_RADIUS = "SEARCH_RADIUS"
        private const val CAMERA_ZOOM = "CAMERA_ZOOM"
        /**
         * Request code used when clearing the filter dialog's target fragment in onPause.
         */
        private const val REQUEST_CODE_FILTER = 1
        /**
         * Request code handed to GasStationsCallback with every station request.
         */
        private const val REQUEST_CODE_API_GAS_STATIONS_FOR_LOW_FUEL = 0

        /**
         * fragment tag for GasStationsFilterDialogFragmentV2 if already attached.
         */
        const val TAG_GAS_STATIONS_FILTER_DIALOG = "TAG_GAS_STATIONS_FILTER_DIALOG"

        /**
         * Loader id for the asset-device map; initLoader reuses an existing loader with this id
         * instead of starting a new one.
         */
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0

        /**
         * The only request code syncData acts on; any other value makes syncData do nothing.
         */
        const val REQUEST_CODE_GAS_STATIONS_NEARBY = 1

        /**
         * Creates the fragment with only a vehicle id, so search point, vehicle point, radius and
         * zoom take their onCreate defaults.
         */
        fun newInstance(vehicleId: String?): GasStationsMapFragmentV2 {
            return GasStationsMapFragmentV2().apply {
                arguments = newArguments(vehicleId)
            }
        }

        /**
         * Returns an empty bundle when vehicleId is null.
         */
        fun newArguments(vehicleId: String?): Bundle {
            return Bundle().apply {
                vehicleId?.let {
                    putString(VEHICLE_ID, it)
                }
            }
        }

        /**
         * Creates the fragment so it can resume an earlier search, such as when switching back
         * from the list view with its center, radius and zoom.
         */
        fun newInstance(
            vehicleId: String?,
            searchLatLng: LatLng?,
            vehicleLatLng: LatLng?,
            searchRadius: Double,
            cameraZoom: Float
        ): GasStationsMapFragmentV2 {
            return GasStationsMapFragmentV2().apply {
                arguments = newArguments(
                    vehicleId,
                    searchLatLng,
                    vehicleLatLng,
                    searchRadius,
                    cameraZoom
                )
            }
        }

        fun newArguments(
            vehicleId: String?,
            searchLatLng: LatLng?,
            vehicleLatLng: LatLng?,
            searchRadius: Double,
            cameraZoom: Float
        ): Bundle {
            // Everything is stored inside the vehicleId block, so a null vehicleId gives an empty
            // bundle and onCreate falls back to a null search point, the sentinel radius and zoom
            // 14.
            return Bundle().apply {
                vehicleId?.let {
                    putString(VEHICLE_ID, it)
                    putParcelable(SEARCH_LATLNG, searchLatLng)
                    putParcelable(VEHICLE_LATLNG, vehicleLatLng)
                    putDouble(SEARCH_RADIUS, searchRadius)
                    putFloat(CAMERA_ZOOM, cameraZoom)
                }
            }
        }
    }

    override fun context() = context

    /**
     * One Picasso target per asset id; keeping them here holds a strong reference while Picasso
     * loads into them, since Picasso holds targets weakly.
     */
    private val imageTargetMap = HashMap<String, PicassoLoadBubbleIconsTarget<GasStationsMapFragmentV2>>()
    /**
     * Last display details seen per asset id; updateImagesInMap compares against it so that only
     * changed assets reload their marker images.
     */
    private val assetDisplayDetailsMap = HashMap<String, DisplayDetails>()

    lateinit var mapPresenter: GasStationsMapPresenterV2
    lateinit var filterPresenter: GasStationsFilterPresenterV2

    private var rootActivity: GasStationsActivityV2? = null

    private var menu: Menu? = null

    /**
     * Resolved on first use from the app's Koin default scope; stays null when the app extension
     * gives null, and then no marker images are loaded.
     */
    private val picasso: Picasso? by lazy {
        requireContext().app?.getDefaultScope()?.get<Picasso>()
    }


    private var dialog: GasStationsFilterDialogFragmentV2? = null

    private lateinit var btnReCenter: Button
    private lateinit var searchHereBtn: Button
    private lateinit var progressBar: ProgressBar

    private var vehicleLatLng: LatLng? = null
    private var vehicleId: String? = null
    private var selectedAsset: Asset? = null
    private var searchLatLng: LatLng? = null
    /**
     * Double.MIN_VALUE marks that no radius was passed in; syncData replaces it with a default
     * radius on the first search.
     */
    private var searchRadius: Double = Double.MIN_VALUE
    /**
     * Zoom used when the arguments carry no camera zoom.
     */
    private var cameraZoom: Float = 14f
    private var vehicle: Vehicle? = null

    /**
     * Set when a search is started from the current map position (search here or fuel-type change)
     * and cleared again once stations arrive.
     */
    private var keepMapOnSearchPosition = false

    private lateinit var bottomCoordinatorLayout: CoordinatorLayout
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<*>
    private lateinit var bottomSheetPresenter: GasStationsMapBottomSheetPresenterV2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the same fragment instance across configuration changes, so fields such as
        // isFirstCall and searchRadius survive a rotation.
        setHasOptionsMenu(true)
        retainInstance = true
        arguments?.let { args ->
            vehicleId = args.getString(VEHICLE_ID)
            vehicleLatLng = args.getParcelable(VEHICLE_LATLNG)
            searchLatLng = args.getParcelable(SEARCH_LATLNG)
            searchRadius = args.getDouble(SEARCH_RADIUS, Double.MIN_VALUE)
            cameraZoom = args.getFloat(CAMERA_ZOOM, 14f)
        }
        // The cast throws if the host activity is not a GasStationsActivityV2, so that host is a
        // precondition for this fragment.
        rootActivity = activity as GasStationsActivityV2
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_gas_stations_map_v2, container, false)
        // Read again here because with a retained instance onCreate is not called again when a new
        // activity recreates the view.
        rootActivity = activity as GasStationsActivityV2

        btnReCenter = rootView.findViewById<Button>(R.id.btn_re_center).apply {
            setOnClickListener(this@GasStationsMapFragmentV2)
        }

        searchHereBtn = rootView.findViewById<Button>(R.id.btn_search_here).apply {
            setOnClickListener(this@GasStationsMapFragmentV2)
        }

        progressBar = rootView.findViewById<ProgressBar>(R.id.img_spinner).apply {
            ProgressBarUtils.applyTint(
                this,
                requireContext().resolveColorAttr(R.attr.primaryBackgroundColor)
            )
        }

        val bottomSheetView = rootView.findViewById<View>(R.id.bottom_sheet)
        // The sheet view is handed to its presenter, and this fragment receives its station
        // selections and clicks.
        bottomSheetPresenter = GasStationsMapBottomSheetPresenterV2(
            bottomSheetView,
        )
        bottomSheetPresenter.setListener(this)
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView).apply {
            // The sheet starts hidden and is only expanded when a station marker is selected.
            state = BottomSheetBehavior.STATE_HIDDEN
        }
        bottomCoordinatorLayout = rootView.findViewById(R.id.coordinator)

        // The loader reports to onAssetDeviceMapLoaded, which sets the vehicle, its location, the
        // toolbar and the marker images.
        LoaderManager.getInstance(this).initLoader(
            LOADER_ID_ASSET_DEVICE_MAP,
            null,
            AssetDeviceMapLoaderCallbacks(requireContext(), this)
        )

        val frameLayout = rootView.findViewById<FrameLayout>(R.id.container_map)
        // The camera starts on the last known user position and follows the user; every camera
        // move except the first is animated.
        val builder = MapConfiguration.Builder()
            .initialCamera(
                getDefaultScope().get<GoogleApiClientHelper>().lastUserLatLng
            )
            .cameraMode(MapConfiguration.AutoCameraMode.USER)
            .cameraAnimation(MapConfiguration.CameraAnimation.ALL_BUT_FIRST)
        // Before the loader delivers, the actor center comes only from the vehicle point in the
        // arguments or the user's last location, falling back to 0,0; the search center falls back
        // to 0,0 when no search point was passed.
        mapPresenter = GasStationsMapPresenterV2(
            childFragmentManager,
            frameLayout,
            builder.build(),
            searchLatLng ?: LatLng(0.00, 0.00),
            getCenterLocationOptionByActor(),
            cameraZoom
        )
        mapPresenter.setSelectedAssetId(vehicleId)
        // The presenter is created and started before its callback is set, so the map ready
        // callback that triggers the first search reaches this fragment only after setCallback.
        mapPresenter.onCreate()

        mapPresenter.setCallback(this)
        // Null when no user location is known yet.
        mapPresenter.userLocation = lastKnownUserLocation()
        mapPresenter.filter = GasStationsFilter.selectedFilter

        filterPresenter = GasStationsFilterPresenterV2(
            rootView,
            this
        )
        // The filter chips start from the shared selections, the same values each search sends.
        filterPresenter.updateLocation(GasStationLocation.selectedLocation)
        filterPresenter.updateFilter(GasStationsFilter.selectedFilter)

        return rootView
    }

    override fun onResume() {
        super.onResume()
        rootActivity?.let {
            // The map only resumes when this fragment is on top of the activity's fragment stack,
            // so a hidden map under another screen stays paused.
            if (it.isFragmentOnTop(this)) {
                mapPresenter.onResume()
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Saves the sort, fuel filter and location choices before the activity reference is
        // dropped.
        storeFilter()
        rootActivity = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.menu_gas_stations_list_v2, menu)
        // The action_map item shows a list icon here and switches this screen to the list view.
        menu.findItem(R.id.action_map).apply {
            setOnMenuItemClickListener(this@GasStationsMapFragmentV2)
            icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_gas_stations_list_v2)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                this.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_map) {
            // Passes the current search center, radius and live map zoom so the list, and a map
            // opened from it later, can continue the same search.
            rootActivity?.onShowListClicked(
                searchLatLng,
                searchRadius,
                mapPresenter.cameraZoom
            )
        }
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_re_center -> {
                // Moves both the actor marker and the search center to the vehicle or user
                // position chosen in GasStationLocation, then searches around that point.
                mapPresenter.setActorLocation(getCenterLocationOptionByActor())
                mapPresenter.centerSearch = getCenterLocationOptionByActor()
                mapPresenter.recenter()
                searchLatLng = getCenterLocationOptionByActor()
                syncData(REQUEST_CODE_GAS_STATIONS_NEARBY)
            }

            R.id.btn_search_here -> {
                // Searching from the visible area hides any open station sheet first.
                onHideBottomView()
                keepMapOnSearchPosition = true

                // Lets the presenter put markers on the map again for the coming results.
                mapPresenter.lockPuttingMarkersOnMap.set(false)
                setSearchHereVisibility(false)
                mapPresenter.onSearchHerePressed()
                syncData(REQUEST_CODE_GAS_STATIONS_NEARBY)
            }
        }
    }

    override fun syncData(requestCode: Int) {
        if (requestCode == REQUEST_CODE_GAS_STATIONS_NEARBY) {
            // The spinner stays visible until onGasStationsSuccess or onGasStationsError hides it.
            progressBar.visibility = View.VISIBLE

            // The search point is always taken from the presenter's current center, so
            // searchLatLng mirrors the map before each request.
            searchLatLng = mapPresenter.centerSearch
            val center = mapPresenter.centerSearch
            val searchLatitude = searchLatLng?.latitude ?: 0.00
            val searchLongitude = searchLatLng?.longitude ?: 0.00
            val centerLat = center.latitude
            val centerLng = center.longitude
            // Default radius when none is set; the first passed-in radius is kept once, later searches use the visible map area
            val radius = if (searchRadius == Double.MIN_VALUE) {
                MapUtils.getDefaultSearchRadiusByMeasurementUnitInKM(requireContext())
            } else if (isFirstCall) {
                isFirstCall = false
                searchRadius
            } else {
                mapPresenter.mapRadiusInKM
            }

            // Worked trace: with no radius passed in, the first call uses the default D and stores
            // it, so searchRadius is no longer the sentinel and the second call takes the
            // isFirstCall branch and reuses D; only from the third call on does the visible map
            // radius apply. With 5.0 passed in, the first call uses 5.0 and later calls use the
            // map radius.
            this@GasStationsMapFragmentV2.searchRadius = radius

            // Sends the search point, the map center, the radius in km and the selected fuel
            // filter's ordinal; GasStationsCallback reports back to onGasStationsSuccess or
            // onGasStationsError.
            getDefaultScope().get<MojioClient>().serviceLinkApi
                ?.getStationsByLocation(searchLatitude, searchLongitude, centerLat, centerLng, radius, GasStationsFilter.selectedFilter.ordinal)
                ?.enqueue(
                    GasStationsCallback(
                        this,
                        REQUEST_CODE_API_GAS_STATIONS_FOR_LOW_FUEL
                    )
                )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map presenter adds its own state to the same bundle.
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

    override fun onDestroyView() {
        super.onDestroyView()
        mapPresenter.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        mapPresenter.onStart()
    }

    override fun onPause() {
        super.onPause()
        mapPresenter.onPause()
        // A filter dialog still attached under its tag gets its target fragment cleared, so it
        // holds no target reference to this paused fragment.
        parentFragmentManager.findFragmentByTag(TAG_GAS_STATIONS_FILTER_DIALOG)?.apply {
            setTargetFragment(null, REQUEST_CODE_FILTER)
        }
    }

    /**
     * The presenter decides which buttons apply while the camera moves; this fragment only shows
     * or hides them.
     */
    override fun onStartedMovingMap(enableRecenterBtn: Boolean, enableSearchHereBtn: Boolean) {
        setRecenterVisibility(enableRecenterBtn)
        setSearchHereVisibility(enableSearchHereBtn)
    }

    override fun onFinishedMovingMap(enableRecenterBtn: Boolean, enableSearchHereBtn: Boolean) {
        setRecenterVisibility(enableRecenterBtn)
        setSearchHereVisibility(enableSearchHereBtn)
    }

    override fun onGasStationMarkerSelected(gasStation: GasStation) {
        // The coordinator must be visible as well as the sheet expanded, because onHideBottomView
        // sets it to GONE.
        bottomCoordinatorLayout.visibility = View.VISIBLE
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetPresenter.setGasStation(gasStation)
    }

    override fun onMarkerSelectionCleared() {
        // Clears the presenter's selected asset id, which was set from vehicleId during creation
        // and first load.
        mapPresenter.setSelectedAssetId(null)
    }

    override fun onHideBottomView() {
        // Hides both the coordinator and the sheet so that no empty space stays over the map.
        bottomCoordinatorLayout.visibility = View.GONE
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun onMapReadyToGetData() {
        // The first search waits until the map presenter reports it can take data.
        syncData(REQUEST_CODE_GAS_STATIONS_NEARBY)
    }

    override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
        // Throws when the asset has no id; the bitmaps are matched to markers by that id.
        mapPresenter.loadBitmapsIntoMap(asset.id!!, bitmapMap)
    }

    override fun onGasStationSelected(gasStation: GasStation) {
        mapPresenter.onGasStationSelectedByBottomSlider(gasStation)
    }

    /**
     * Opens the detail screen through the host activity, passing an empty string when the station
     * has no price.
     */
    override fun onGasStationClicked(gasStation: HistoryGasStation) {
        rootActivity?.openGasStationDetails(gasStation.gasStation, gasStation.price ?: "")
    }

    override fun onClose() {
        // Runs a new search when the filter presenter closes.
        syncData(REQUEST_CODE_GAS_STATIONS_NEARBY)
    }

    override fun notifyOnBackPressed() {
        // Rebuilds the title when returning to this screen, since another screen may have changed
        // it.
        makeToolbar()
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // Hides the spinner here as well, so it can be cleared by the loader as well as by a
        // search.
        progressBar.visibility = View.GONE

        // Uses the asset saved as selected in preferences, or else the best candidate from
        // findNextBestAssetToSelect.
        var assetDeviceMapVehicle =
            assetDeviceMap?.getAsset(Preference.SELECTED_ASSET.getValue(requireContext()))

        if (assetDeviceMapVehicle == null) {
            val assets = assetDeviceMap?.assets
            assetDeviceMapVehicle = findNextBestAssetToSelect(assets)
        }

        selectedAsset = assetDeviceMapVehicle
        // The vehicle shown and searched around comes from the fragment's own vehicleId, not from
        // selectedAsset.
        vehicle = assetDeviceMap?.getAsset(vehicleId)?.vehicle?.vehicle

        makeToolbar()

        val vehicleCoordinateDetails = vehicle?.location
        // Throws when the vehicle has a location but a null coordinate; with no vehicle location
        // it falls back to the last user position, which may also be null.
        vehicleLatLng = if (vehicleCoordinateDetails != null) {
            LatLng(vehicleCoordinateDetails.lat!!.toDouble(), vehicleCoordinateDetails.lng!!.toDouble())
        } else {
            null
        } ?: getDefaultScope().get<GoogleApiClientHelper>().lastUserLatLng

        updateImagesInMap(assetDeviceMap?.assets)

        // Only the first load gives the asset map to the presenter; later loads refresh only the
        // toolbar, the vehicle point and the images.
        if (isFirstLoad) {
            mapPresenter.setSelectedAssetId(vehicleId)
            mapPresenter.setAssetDeviceMap(assetDeviceMap, true)
        }
    }

    private fun makeToolbar() {
        // The title is the normalized vehicle name and the subtitle the gas stations label.
        val title = VehicleUtils.normalizeVehicleName(requireContext(), vehicle)
        rootActivity?.setTitleAndSubtitle(title, getString(R.string.landing_gas_stations))
    }

    override fun onGasStationsSuccess(gasStations: MutableList<GasStation>) {
        progressBar.visibility = View.GONE

        // The filter chips are refreshed from the shared selections, which a dialog may have
        // changed since the last search.
        filterPresenter.updateLocation(GasStationLocation.selectedLocation)
        filterPresenter.updateFilter(GasStationsFilter.selectedFilter)
        var fuelsSortedByDistance = when (GasStationsSort.selectedSort) {
            GasStationsSort.NEARBY -> gasStations.sortedBy { it.distanceToStation }
            GasStationsSort.PRICE -> gasStations.sortedBy {
                when(GasStationsFilter.selectedFilter) {
                    GasStationsFilter.Unleaded -> it.unleadedPrice
                    GasStationsFilter.Midgrade -> it.midGradePrice
                    GasStationsFilter.Premium -> it.premiumPrice
                    GasStationsFilter.Diesel -> it.dieselPrice
                }
            }
        }.sortedBy { it.distanceToStation }

        // Old markers and sheet items are cleared before the new results are set, so the map never
        // shows stations from two searches.
        mapPresenter.filter = GasStationsFilter.selectedFilter
        mapPresenter.clearGasStations()
        bottomSheetPresenter.clearGasStations()
        // The summary covers the fuel type chosen in the shared filter and is shared by the map
        // markers and the sheet.
        val priceSummary = gasStations.calcPriceSummaryV2(GasStationsFilter.selectedFilter)
        gasStations.let {
            mapPresenter.setGasStations(fuelsSortedByDistance, priceSummary)
            // The flag lasts for a single result set.
            if (keepMapOnSearchPosition) {
                keepMapOnSearchPosition = false
            }
        }
        bottomSheetPresenter.setGasStations(
            fuelsSortedByDistance,
            GasStationsFilter.selectedFilter,
            priceSummary
        )
    }

    override fun onGasStationsError(
        call: Call<List<List<GasStation>>>,
        response: Response<List<List<GasStation>>>
    ) {
        progressBar.visibility = View.GONE
        // No dialog is shown when dialogHelper is null; the spinner is hidden either way.
        dialogHelper?.showErrorMessageDialog(
            R.string.dialog_title_network_error,
            getString(R.string.error_network),
            true
        )
    }

    override fun onShowDialog(filterPropertyType: Int) {
        // The dialog is only shown while resumed, since showing it after the state is saved would
        // throw an IllegalStateException.
        if (isResumed) {
            dialog = GasStationsFilterDialogFragmentV2.newInstance(filterPropertyType)
            dialog?.let { dialog ->
                dialog.setOnRadioButtonChangedListener(this)
                dialog.show(parentFragmentManager, TAG_GAS_STATIONS_FILTER_DIALOG)
            }
        }
    }

    /**
     * Called by the dialog after a radio choice: the search point and views are updated, old
     * markers cleared and a new search started, then the dialog is released and dismissed.
     */
    override fun notifyFilterOptionChanged(filterPropertyType: Int) {
        updateProperty(filterPropertyType)
        invalidateMarkers()
        syncData(REQUEST_CODE_GAS_STATIONS_NEARBY)
        dialog?.run {
            setOnRadioButtonChangedListener(null)
            // Dismissing with state loss allowed works even if this runs after the state has been
            // saved.
            dismissAllowingStateLoss()
        }
    }

    /*
    * Private Methods
    * */

    private var isFirstCall = true

    private fun lastKnownUserLocation(): LatLng? {
        // Copies the helper's last user position into a new LatLng, or gives null when none is
        // known.
        return getDefaultScope().get<GoogleApiClientHelper>().lastUserLatLng?.run {
            LatLng(latitude, longitude)
        }
    }

    /**
     * Gives the point to center the search on, from the shared location choice: the vehicle point,
     * or the user's last position.
     */
    private fun getCenterLocationOptionByActor(): LatLng {
        val options = when(GasStationLocation.selectedLocation) {
            GasStationLocation.VEHICLE -> {
                vehicleLatLng?.run {
                    LatLng(latitude, longitude)
                }
            }
            GasStationLocation.USER -> {
                getDefaultScope().get<GoogleApiClientHelper>().lastUserLatLng.run {
                    if (this != null) {
                        return@run this
                    } else {
                        Toast.makeText(
                            context,
                            getString(R.string.no_user_location),
                            Toast.LENGTH_LONG
                        ).show()

                        GasStationLocation.selectedLocation = GasStationLocation.VEHICLE
                        return@run vehicleLatLng?.run {
                            LatLng(latitude, longitude)
                        }
                    }
                }
            }
        }
        // When neither point is known the center is 0,0.
        return options ?: LatLng(0.00, 0.00)
    }

    private fun storeFilter() {
        // Stored as enum ordinals, so reordering those enums changes what a stored value means
        // when it is read back.
        Preference.GAS_STATION_SORT_PREF.setValue(requireContext(), GasStationsSort.selectedSort.ordinal)
        Preference.GAS_STATION_FILTER_PREF.setValue(requireContext(), GasStationsFilter.selectedFilter.ordinal)
        Preference.GAS_STATION_LOCATION_PREF.setValue(requireContext(), GasStationLocation.selectedLocation.ordinal)
    }

    /**
     * Picks, among vehicle assets, the one with the latest contact time whose location is GPS
     * locked. Example: A at 100 locked, B at 200 unlocked, C at 150 locked gives A, then B
     * skipped, then C, since 150 > 100. A missing contact time counts as 0 and never beats 0, so
     * such assets are never picked; with no match or a null list the result is null.
     */
    private fun findNextBestAssetToSelect(assets: List<Asset>?): Asset? {
        assets ?: return null

        var result: Asset? = null

        val assetList = assets.filter {
            it.isVehicle
        }

        for (asset in assetList) {
            val lastContactTime = result?.lastContactTimeAsLong ?: 0
            val assetContactTime = asset.lastContactTimeAsLong ?: 0
            val assetLocation = asset.location

            if (assetContactTime > lastContactTime && assetLocation != null) {
                if (LocationUtils.isGPSLocked(assetLocation)) {
                    result = asset
                }
            }
        }

        return result
    }

    private fun setSearchHereVisibility(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        searchHereBtn.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setRecenterVisibility(isVisible: Boolean) {
        btnReCenter.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Reloads marker images only for assets whose display details or vehicle image differ from the
     * cached entry, then starts one Picasso load for each changed asset.
     */
    private fun updateImagesInMap(assets: List<Asset>?) {
        val updates = ArrayList<Asset>()
        assets?.forEach { asset ->
            val displayDetails = asset.getDisplayDetails() ?: DisplayDetails()
            // Throws when an asset has no id.
            val assetId = asset.id!!
            val vehicle = VehiclesStorage.getVehicle(assetId)
            val assetVehicleImageUrl =
                vehicle?.vehicleImage?.url

            // An asset counts as changed when it has no cached entry or its cached image, color or
            // icon differs; the cached image is checked against both the display details image and
            // the vehicle image.
            var displayDetailsIsUpdated =
                (assetDisplayDetailsMap[assetId] == null) ||
                        (assetDisplayDetailsMap[assetId]?.profileImageUrl != displayDetails.profileImageUrl) ||
                        (assetDisplayDetailsMap[assetId]?.profileImageUrl != assetVehicleImageUrl) ||
                        (assetDisplayDetailsMap[assetId]?.color != displayDetails.color) ||
                        (assetDisplayDetailsMap[assetId]?.icon != displayDetails.icon)

            if (displayDetailsIsUpdated) {
                // The vehicle image replaces the profile image in both the new details and any
                // cached entry.
                if (assetDisplayDetailsMap[assetId]?.profileImageUrl != assetVehicleImageUrl) {
                    displayDetails.profileImageUrl = assetVehicleImageUrl
                    assetDisplayDetailsMap[assetId]?.profileImageUrl = assetVehicleImageUrl
                }
                // The cache entry is replaced only when none exists or the new color is not the
                // default color key; otherwise the existing entry keeps its old color and icon.
                if (assetDisplayDetailsMap[assetId] == null ||
                    AssetColor.DEFAULT.key != displayDetails.color
                ) {
                    assetDisplayDetailsMap[assetId] = displayDetails
                }
                updates.add(asset)
            }
        }

        updates.forEach { asset ->
            val id = asset.id!!
            // A new target replaces any earlier one for the same id.
            imageTargetMap[id] = PicassoLoadBubbleIconsTarget(
                this,
                asset,
                MapMarkerUtils.IconSize.LARGE
            )

            picasso?.run {
                // Loads the cached details into the target; the target is given this fragment,
                // whose onBitmapsLoaded hands the bitmaps to the map presenter.
                loadFrom(
                    assetDisplayDetailsMap[id],
                    imageTargetMap[id]
                )
            }
        }
    }

    /**
     * Clears stations from both the map and the sheet, and clears the selection, before a new
     * search replaces them.
     */
    private fun invalidateMarkers() {
        mapPresenter.clearGasStations()
        bottomSheetPresenter.clearGasStations()
        onMarkerSelectionCleared()
    }

    private fun updateProperty(filterPropertyType: Int) {
        // Any filter change first moves the search point to the chosen center and hides the
        // station sheet.
        val newLatLng = getCenterLocationOptionByActor()
        searchLatLng = newLatLng
        onHideBottomView()

        when (filterPropertyType) {
            // fuel type option
            1 -> {
                // A fuel-type change keeps the current map position and updates only the filter
                // chips.
                keepMapOnSearchPosition = true
                filterPresenter.updateFilter(GasStationsFilter.selectedFilter)
            }
            // search location option
            2 -> {
                // A location change moves the actor marker and the search center to the new point
                // and recenters the map before the next search.
                mapPresenter.setActorLocation(newLatLng)
                mapPresenter.centerSearch = newLatLng
                mapPresenter.recenter()
                filterPresenter.updateLocation(GasStationLocation.selectedLocation)
            }
        }
    }
}
