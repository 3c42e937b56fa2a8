/*
 * Runs the home screen: a map of the user's assets with a draggable vehicle-details bottom sheet,
 * a toolbar and floating buttons, and it reacts to location permission and settings changes. Asset
 * data arrives as an asset-device map from the shared view model. Each update picks the selected
 * asset, writes counts and vehicle status to preferences, starts or stops the trip loaders, and
 * refreshes marker images before handing the map to the map presenter. Bottom-sheet slide and
 * state callbacks drive the overlay alpha, the button visibility, the navigation drawer and the
 * presenters' panel state. Lifecycle calls are forwarded to the map presenter, and the GPS
 * receiver and update-service subscription are set up in onResume and undone in onPause.
 */
package io.moj.mobile.android.motion.ui.home

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.picasso.Picasso
import io.moj.java.sdk.Resource
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.callback.PolylineDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.SoundGeofenceStorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.SoundVehicleStorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.loader.TripLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.TripPolylineLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.DeviceConnection
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.model.TripPolyline
import io.moj.mobile.android.motion.data.model.values.DisplayDetails
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.helper.PermissionManager
import io.moj.mobile.android.motion.ui.home.contextualcard.RoadsideRequestOptionBottomSheetFragment
import io.moj.mobile.android.motion.ui.home.selector.AssetSelectorActivity
import io.moj.mobile.android.motion.ui.settings.cars.edit.image.CarImageSelectionFlowHelper
import io.moj.mobile.android.motion.ui.shared.AddressNameTag
import io.moj.motion.base.core.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.MapConfiguration
import io.moj.mobile.android.motion.ui.shared.PicassoLoadBubbleIconsTarget
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.mobile.android.motion.ui.shared.streetview.StreetViewActivity
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.getDeviceConnectionList
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.mobile.android.motion.util.extension.subscribeToUpdateService
import io.moj.mobile.android.motion.util.extension.unsubscribeFromUpdateService
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.mobile.module.utility.android.view.SwipeRefreshLayoutUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseActivity
import io.moj.motion.base.core.FullScreenFragment
import io.moj.motion.base.core.model.vehicles.VehicleState
import io.moj.motion.base.core.model.vehicles.VehiclesStorage
import io.moj.motion.base.helper.ApptentiveEvent
import io.moj.motion.base.helper.ApptentiveManager
import io.moj.motion.base.preferences.Preference
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Implements many listener interfaces so that the presenters, the loaders and the Picasso targets
 * all call back into this one fragment; that is why `this` is passed several times when
 * HomeMapPresenter is built.
 */
class HomeFragment : HomeBaseMVVMFragment<HomeVM>(),
    AssetDeviceMapLoaderCallbacks.Listener,
    HomeNormalViewPresenter.OnClickListener,
    HomeToolbarPresenter.OnClickListener,
    TripPolylineLoaderCallbacks.Listener, TripLoaderCallbacks.Listener,
    PicassoLoadTarget.Callback, HomeMapPresenter.AssetSelectListener, HomeMapPresenter.OnInfoClickedListener,
    HomeMapPresenter.OnMapReadyListener, HomeMapPresenter.TouchListener, HomeMapPresenter.OnLocationStatusListener,
    FullScreenFragment {
    /**
     * root and the three presenters are assigned in onCreateView, and bottomSheetBehavior in
     * onViewCreated. Code that can run earlier, such as adjustPadding when a child attaches, must
     * check isInitialized before touching them.
     */
    private lateinit var root: View
    private lateinit var homeViewPresenter: HomeNormalViewPresenter
    private lateinit var homeToolbarPresenter: HomeToolbarPresenter
    private lateinit var mapPresenter: HomeMapPresenter
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var overlay: View
    /**
     * sharedViewModel scopes HomeVM to the host activity, so every fragment of that activity using
     * sharedViewModel gets the same instance and sees the same selected asset and panel state.
     */
    private val viewModelLazy: Lazy<HomeVM> = sharedViewModel()

    /**
     * Set before the settings check is sent and again when it completes, so the location-settings
     * dialog is asked for at most once per fragment instance, however many times onResume runs
     * checkLocationEnabled.
     */
    private var locationRequestSent = false

    /**
     * Last slide offset reported by the bottom sheet. It is read live by HomeNormalViewPresenter
     * through the getCurrentPanelOffset reference, and it is replayed by the global layout
     * listener.
     */
    private var currentPanelSlide: Float = 0f

    private fun getCurrentPanelOffset(): Float = currentPanelSlide

    /**
     * When the bottom sheet is laid out again while expanded, its top may move without any slide
     * callback. Replaying onPanelSlide with the stored offset keeps the map padding and overlay
     * matched to the new panel top. The view null check skips layout passes that arrive after the
     * view is gone.
     */
    private val bottomSheetGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (view != null) {
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                onPanelSlide(requireView().findViewById(R.id.vehicle_details_bottom_sheet), currentPanelSlide)
            }
        }
    }

    /**
     * Most recent map from onAssetDeviceMapLoaded. The asset selector returns only an id, and
     * onActivityResult resolves that id against this map.
     */
    private var previousAssetDeviceMap: AssetDeviceMap? = null

    /**
     * Stays true until an update containing at least one asset has been handled. For updates that
     * are empty, empty, then 3 assets, each of those three calls receives true, and every later
     * call receives false.
     */
    private var assetDeviceMapFirstLoad: Boolean = true

    // Map Data
    private var lastTripId: String? = null
    /**
     * Latest list from onGeofenceListLoaded; the map presenter gets its own copy of the same list.
     */
    private var geofenceList: List<Geofence>? = null

    /**
     * Every assignment, including null or the same asset again, is pushed to the view model, so
     * the view model always mirrors this field.
     */
    private var selectedAsset: Asset? = null
        set(value) {
            field = value
            viewModel.setSelectedAsset(value)
        }

    companion object {
        val TAG: String = "HomeFragment"

        const val FABS_ANIMATION_TIME = 100L
        const val STATUS_BAR_HEIGHT = 24

        /**
         * GEOFENCES and SOUNDS choose the branch in syncData. The other request codes are matched
         * against results from the permission request, the location-settings resolution, the asset
         * selector and the roadside cancel sheet.
         */
        private const val REQUEST_CODE_API_GET_VEHICLE_SOUNDS = 5
        private const val REQUEST_CODE_PERMISSIONS = 0
        private const val REQUEST_CODE_LOCATION_RESOLVE = 16
        private const val REQUEST_CODE_ASSET_SELECTION = 11
        private const val REQUEST_CODE_API_GET_VEHICLE_GEOFENCES = 1
        private const val REQUEST_CODE_CANCEL_REQUEST = 13

        /**
         * Loader ids shared by restartTripLoaders and onTripCompleted, so a restart replaces the
         * same loader that completion later destroys.
         */
        private const val LOADER_ID_TRIP_POLYLINE = 3
        private const val LOADER_ID_CURRENT_TRIP = 8

        /**
         * Used both to build the receiver's IntentFilter and to match the action inside onReceive.
         */
        private const val INTENT_ACTION_GPS_ENABLED = "android.location.GPS_ENABLED_CHANGE"
        /**
         * Keys for the optional initial camera position; the two-argument newInstance always
         * writes both together.
         */
        private const val ARG_SELECTED_ASSET_LAT = "ARG_SELECTED_ASSET_LAT"
        private const val ARG_SELECTED_ASSET_LNG = "ARG_SELECTED_ASSET_LNG"

        /**
         * Use this factory method to get the fragment for the map view.
         *
         * @return HomeFragment
         */

        fun newInstance(): HomeFragment {
            val fragment = HomeFragment()
            fragment.arguments = Bundle()
            return fragment
        }

        /**
         * Builds on the no-argument factory so the Bundle already exists when the coordinates are
         * put in. onCreateView checks only the latitude key and reads the longitude alongside it.
         */
        fun newInstance(lat: Double, lng: Double): HomeFragment {
            val fragment = newInstance()
            fragment.arguments?.putDouble(ARG_SELECTED_ASSET_LAT, lat)
            fragment.arguments?.putDouble(ARG_SELECTED_ASSET_LNG, lng)
            return fragment
        }
    }

    /**
     * Resolving through the Lazy means the activity-scoped view model is looked up on first use
     * rather than at construction.
     */
    override val viewModel: HomeVM get() = viewModelLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, so an engagement is recorded again when the fragment is
        // recreated.
        get<ApptentiveManager>().engage(ApptentiveEvent.HOME_SCREEN)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        root = inflater.inflate(R.layout.fragment_home, container, false)

        // The camera starts at the coordinates passed to newInstance when they are present.
        // Otherwise it starts at the last user location known to GoogleApiClientHelper.
        val latLng = if (requireArguments().containsKey(ARG_SELECTED_ASSET_LAT)) LatLng(
            requireArguments().getDouble(ARG_SELECTED_ASSET_LAT),
            requireArguments().getDouble(ARG_SELECTED_ASSET_LNG)
        ) else null
        val config = MapConfiguration.Builder()
            .initialCamera(latLng ?: get<GoogleApiClientHelper>().lastUserLatLng)
            .cameraMode(MapConfiguration.AutoCameraMode.USER)
            .cameraAnimation(MapConfiguration.CameraAnimation.ALL_BUT_FIRST)
            .build()

        // The presenter gets a function reference rather than a value, so it always reads the
        // current slide offset instead of a copy taken at creation.
        homeViewPresenter = HomeNormalViewPresenter(root, this, ::getCurrentPanelOffset)
        homeToolbarPresenter = HomeToolbarPresenter(root.findViewById(R.id.container_toolbar_home), this)
        mapPresenter = HomeMapPresenter(
            childFragmentManager, root.findViewById(R.id.container_map_and_navigation),
            this, this, config, homeViewPresenter, this, this, this
        )

        // The map presenter's own onCreate has to run here, before the onStart, onResume and later
        // lifecycle calls that this fragment forwards to it.
        mapPresenter.onCreate()

        overlay = root.findViewById(R.id.overlay)
        swipeRefreshLayout = root.findViewById(R.id.refresh_layout)
        SwipeRefreshLayoutUtils.setColorScheme(swipeRefreshLayout)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet's slide and state callbacks are the only route by which dragging the sheet
        // updates currentPanelSlide, the overlay, the view model and both presenters.
        bottomSheetBehavior = BottomSheetBehavior.from(view.findViewById<View>(R.id.vehicle_details_bottom_sheet)).apply {
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(panel: View, slideOffset: Float) {
                    onPanelSlide(panel, slideOffset)
                }

                override fun onStateChanged(panel: View, newState: Int) {
                    onPanelStateChanged(newState)
                }

            })
        }
        // Registered here and removed in onDestroyView, so the listener lives exactly as long as
        // the view.
        view.findViewById<FrameLayout>(R.id.vehicle_details_bottom_sheet)
            .viewTreeObserver.addOnGlobalLayoutListener(bottomSheetGlobalLayoutListener)
        initBottomSheet()
    }

    /**
     * replace() rather than add(), so that recreating the view swaps in a fresh
     * VehicleDetailsFragment instead of stacking a second one in the same container.
     */
    private fun initBottomSheet() {
        with(childFragmentManager.beginTransaction()) {
            replace(
                R.id.vehicle_details_bottom_sheet,
                VehicleDetailsFragment(),
                "VEHICLE_DETAILS_BOTTOM_SHEET_DIALOG_FRAGMENT_TAG"
            )
            commit()
        }
    }

    /**
     * Always collapses at once and then sets the target state after a delay. An expand therefore
     * passes through collapsed first, so the sheet re-animates when content changes. The delay is
     * the system short animation time, or 200 ms when there is no context.
     */
    private fun changeVehicleBottomSheetState(show: Boolean) {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        requireView().findViewById<FrameLayout>(R.id.vehicle_details_bottom_sheet).postDelayed({
            bottomSheetBehavior.state = if (show) {
                BottomSheetBehavior.STATE_EXPANDED
            } else {
                BottomSheetBehavior.STATE_COLLAPSED
            }
        }, context?.resources?.getInteger(android.R.integer.config_shortAnimTime)?.toLong() ?: 200)
    }

    /**
     * Hides the map progress view and reports the panel to the map presenter as fully expanded. An
     * offset of 1 also sets the overlay alpha to 1. The BottomSheetBehavior state itself is not
     * changed here.
     */
    override fun onMapReadyToBeAdjusted() {
        view?.findViewById<FrameLayout>(R.id.home_map_progress)?.visibility = View.GONE
        view?.findViewById<View>(R.id.vehicle_details_bottom_sheet)?.let {
            onPanelSlide(it, 1f)
            mapPresenter.setPanelState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    /**
     * Observers are tied to this fragment's lifecycle, so they deliver only while it is started.
     */
    override fun executeBindings(viewModel: HomeVM) {
        super.executeBindings(viewModel)

        viewModel.assetDeviceMap.observe(this, { assetDeviceMap ->
            onAssetDeviceMapLoaded(assetDeviceMap, assetDeviceMapFirstLoad)
            // Recomputed after the call, so the map that first contains assets is itself still
            // handled as a first load.
            assetDeviceMapFirstLoad = assetDeviceMapFirstLoad && assetDeviceMap?.assets.isNullOrEmpty()
        })
        viewModel.overviewReady.observe(this, { overviewReady ->
            if (overviewReady) {
                // Once the overview content exists, the sheet is sized to it, and tapping the
                // collapsed header toggles the sheet.
                adjustBottomViewHeight()
                view?.findViewById<LinearLayout>(R.id.container_collapsed_view)?.setOnClickListener {
                    // Expands when the sheet is currently collapsed; from any other state, the
                    // same tap collapses it.
                    changeVehicleBottomSheetState(bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED)
                }
            }
        })
    }

    /**
     * Each child fragment attach reapplies the activity's cutout padding. This assumes the host
     * activity is a BaseActivity.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        adjustPadding((activity as BaseActivity).cutoutTopPadding)
    }

    override fun adjustPadding(cutoutTopPadding: Int) {
        // A child can attach before onCreateView has built the toolbar presenter, so the padding
        // is skipped in that case.
        if (!::homeToolbarPresenter.isInitialized) return
        homeToolbarPresenter.setCutoutTopPadding(cutoutTopPadding)
    }

    override fun onStart() {
        super.onStart()

        mapPresenter.onStart()

    }

    override fun onResume() {
        super.onResume()
        // The application is told first, then the map presenter resumes, and then the update
        // service is subscribed; unsubscribing happens in onPause.
        context?.app?.onResumeHomeFragment(requireActivity())

        mapPresenter.onResume()
        subscribeToUpdateService()

        // The permission request repeats on every resume until at least the location permissions
        // are granted.
        if (!PermissionUtils.hasLocationPermissions(requireActivity())) {
            get<PermissionManager>().request(
                this,
                REQUEST_CODE_PERMISSIONS,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }

        // Registered on every resume and unregistered in onPause, so each registration has exactly
        // one matching unregistration.
        context?.let {
            val intentFilter = IntentFilter(INTENT_ACTION_GPS_ENABLED)
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT)
            it.registerReceiver(gpsLocationReceiver, intentFilter)
        }

        // After the user has been through the location-settings resolution once, the preference is
        // set in onActivityResult, and later resumes skip this automatic check.
        context?.run {
            val homeFragmentPreLollipopNotificationShown =
                Preference.DONT_SHOW_LOCATION_SERVICE_AGAIN.getBooleanValue(this, false)

            if (!homeFragmentPreLollipopNotificationShown) {
                checkLocationEnabled()
            }
        }

        // A one-shot listener: it removes itself after the first layout pass in which the
        // coordinator exists, and then sizes the bottom sheet.
        requireView().findViewById<CoordinatorLayout>(R.id.home_coordinator_layout).viewTreeObserver
            .addOnGlobalLayoutListener(BottomSheetViewLayoutListener(this))

        // Device info is requested only when a stored token is present and non-empty.
        val fcmToken = Preference.FIREBASE_UUID.getValue(requireContext())

        if (!fcmToken.isNullOrEmpty()) {
            viewModel.getDeviceInfo(fcmToken)
        }
    }

    // region Implementations AssetSelectListener, OnInfoClickedListener. OnMapReadyListener, TouchListener
    override fun onInfoWindowClick(marker: Marker?) {
        // A marker tagged with an AddressNameTag supplies its own name. Otherwise the normalized
        // name of the selected asset's vehicle is used.
        val address = marker?.tag as? AddressNameTag

        val vehicleName = address?.name
            ?: VehicleUtils.normalizeVehicleName(requireContext(), selectedAsset?.vehicle?.vehicle) ?: ""

        // The info window is closed before Street View opens, at the marker's position and
        // rotation.
        marker?.hideInfoWindow()
        context?.let {
            startActivity(marker?.let { currentMarker ->
                currentMarker.position?.let { position ->
                    StreetViewActivity.newIntent(it, position, currentMarker.rotation, vehicleName)
                }
            })
        }
    }

    // endregion

    private val onLocationRequestCompleteListener = OnCompleteListener<LocationSettingsResponse> { task ->
        locationRequestSent = true
        // getResult throws ApiException when the location settings are not satisfied. Only
        // RESOLUTION_REQUIRED with a resolvable exception leads to the system dialog, and its
        // outcome comes back to onActivityResult with REQUEST_CODE_LOCATION_RESOLVE.
        try {
            task.getResult(ApiException::class.java)
        } catch (exception: ApiException) {
            if (exception.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                if (exception is ResolvableApiException) {
                    try {
                        // The settings task completes asynchronously, so the fragment may have
                        // been detached by then. The resolution is started only while it is still
                        // added.
                        if (isAdded) {
                            startIntentSenderForResult(exception.resolution.intentSender, REQUEST_CODE_LOCATION_RESOLVE, null, 0, 0, 0, null)
                        }
                    } catch (sendEx: IntentSender.SendIntentException) {
                        // Ignore
                    }
                }
            }
        }
    }

    /**
     * Without either location permission, the focus button is hidden and nothing is requested.
     * With a permission, a settings check is sent once if location is off, and the button reflects
     * the current enabled state right away, without waiting for the dialog.
     */
    private fun checkLocationEnabled() {
        context?.let {
            if (!PermissionUtils.hasPermission(it, Manifest.permission.ACCESS_FINE_LOCATION)
                && !PermissionUtils.hasPermission(it, Manifest.permission.ACCESS_COARSE_LOCATION)
            ) {
                homeViewPresenter.setUserFocusButtonVisibility(false)
            } else {
                val locationEnabled = LocationUtils.isLocationManagerEnabled(it)

                if (!locationRequestSent && !locationEnabled) {
                    locationRequestSent = true

                    // The one-update request only describes the settings that are needed; it is
                    // handed to the settings client and never used to fetch a location.
                    val locationRequest = LocationRequest.create().setNumUpdates(1)
                    val settingsBuilder =
                        LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

                    val client: SettingsClient =
                        LocationServices.getSettingsClient(requireActivity())
                    val locationTask = client.checkLocationSettings(settingsBuilder.build())

                    locationTask.addOnCompleteListener(onLocationRequestCompleteListener)
                }

                homeViewPresenter.setUserFocusButtonVisibility(locationEnabled)
            }
        }
    }

    /**
     * Called by the map presenter, which keeps the focus button in step with location availability
     * between explicit checks.
     */
    override fun onLocationStatusChanged(locationEnabled: Boolean) {
        homeViewPresenter.setUserFocusButtonVisibility(locationEnabled)
    }

    /**
     * A new session refreshes the geofences and both sound storages through the same syncData
     * entry point.
     */
    override fun onNewSession() {
        syncData(REQUEST_CODE_API_GET_VEHICLE_GEOFENCES)
        syncData(REQUEST_CODE_API_GET_VEHICLE_SOUNDS)
    }

    override fun onPause() {
        super.onPause()
        // The map presenter pauses before the receiver and update service are released, mirroring
        // the resume order.
        mapPresenter.onPause()
        requireView().findViewById<CoordinatorLayout>(R.id.home_coordinator_layout).viewTreeObserver
            .removeOnGlobalLayoutListener(BottomSheetViewLayoutListener(this))

        unsubscribeFromUpdateService()
        // Matches the registration in onResume.
        context?.unregisterReceiver(gpsLocationReceiver)
    }

    override fun onStop() {
        super.onStop()

        mapPresenter.onStop()

    }

    override fun onLowMemory() {
        super.onLowMemory()

        mapPresenter.onLowMemory()

    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The map presenter is torn down with the view, and the bottom-sheet layout listener added
        // in onViewCreated is removed.
        mapPresenter.onDestroyView()

        requireView().findViewById<FrameLayout>(R.id.vehicle_details_bottom_sheet)
            .viewTreeObserver.removeOnGlobalLayoutListener(bottomSheetGlobalLayoutListener)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The map presenter stores its own state into the same Bundle.
        mapPresenter.onSaveInstanceState(outState)

    }

    /**
     * Results are told apart by request code only; codes that are not listed are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The preference is set whatever the dialog's result, so later resumes no longer run
            // the check automatically. The location state is then re-read immediately.
            REQUEST_CODE_LOCATION_RESOLVE -> {
                context?.run {
                    Preference.DONT_SHOW_LOCATION_SERVICE_AGAIN.setValue(this, true)
                }

                checkLocationEnabled()
            }
            // The returned id is resolved against the last asset map. When there is no map, or no
            // asset for that id, nothing changes.
            REQUEST_CODE_ASSET_SELECTION ->
                if (resultCode == Activity.RESULT_OK) {
                    previousAssetDeviceMap?.getAsset(data?.getStringExtra("RESULT_KEY_ASSET_ID"))
                        ?.let {
                            onSelectedAssetChanged(it)
                            mapPresenter.selectAsset(
                                data!!.getStringExtra("RESULT_KEY_ASSET_ID"),
                                false
                            )
                        }
                }
            // Only a confirmed result from the roadside option sheet goes on to the cancel step.
            REQUEST_CODE_CANCEL_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    doCancel()
                }
            }
        }
    }

    /**
     * Shows the cancelling progress through dialogHelper when one is present.
     */
    private fun doCancel() {
        dialogHelper?.showProgress(R.string.canceling)
    }

    /**
     * The same tag is checked first, so repeated taps do not stack sheets. The target fragment and
     * request code route the sheet's result back to onActivityResult.
     */
    fun doCancel(phone: String?, name: String?, cancelEnabled: Boolean) {
        if (parentFragmentManager.findFragmentByTag(RoadsideRequestOptionBottomSheetFragment.TAG) == null) {
            val title = getString(R.string.call_to, name)
            val fragment = RoadsideRequestOptionBottomSheetFragment.newInstance(phone, title, cancelEnabled).apply {
                setTargetFragment(this@HomeFragment, REQUEST_CODE_CANCEL_REQUEST)
            }
            fragment.show(parentFragmentManager, RoadsideRequestOptionBottomSheetFragment.TAG)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (PermissionUtils.hasPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionUtils.hasPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionUtils.isPermissionGranted(grantResults)
            ) {
                // The focus button becomes visible once location access is granted; the map camera
                // is then re-initialised from the latest user location.
                homeViewPresenter.setUserFocusButtonVisibility(true)
            }

            // The camera has to be updated
            mapPresenter.mapConfig = mapPresenter.mapConfig.edit().initialCamera(get<GoogleApiClientHelper>().lastUserLatLng).build()
        } else {
            // Results for other request codes go to the base class unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Taps are ignored unless the fragment is resumed, so the selector is not launched from a
     * fragment that is not in the foreground.
     */
    override fun onSelectionClicked() {
        if (!isResumed) return
        trackEvent(Event.HOME_SCREEN_DEVICE_SELECTOR_TAPPED)
        context?.let {
            startActivityForResult(AssetSelectorActivity.newIntent(it), REQUEST_CODE_ASSET_SELECTION)
        }
    }

    /**
     * Assumes the host activity is HomeActivity.
     */
    override fun onMenuClicked() {
        trackEvent(Event.HOME_SCREEN_NAVIGATION_MENU_TAPPED)
        (activity as HomeActivity).onMenuPressed()
    }

    /**
     * Back is consumed whenever the sheet is expanded. The sheet actually collapses only when the
     * resource flag allows it; otherwise the press is swallowed and the sheet stays as it is.
     */
    override fun onBackPressed(): Boolean {
        if (isPanelExpanded()) {
            if (resources.getBoolean(R.bool.home_sliding_panel_should_collapse_on_back_pressed)) {
                // Collapse side effects and presenter updates run at once, before the sheet
                // finishes animating down.
                onPanelStateChanged(BottomSheetBehavior.STATE_COLLAPSED)
                changeVehicleBottomSheetState(false)
            }
            return true
        }

        return false
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_GET_VEHICLE_GEOFENCES -> {
                // The call runs asynchronously, and DataPersistingCallback handles the response.
                val geofencesCurrentCall = get<MojioClient>().v2Api!!.getGeofences()

                geofencesCurrentCall.enqueue(
                    DataPersistingCallback(context, TAG, "GetGeofences")
                )
            }
            // Sound storage is fetched only when a primary user is stored. Two separate keys are
            // read, vehicle sounds and geofence sounds, each handled by its own persisting
            // callback.
            REQUEST_CODE_API_GET_VEHICLE_SOUNDS -> {
                Preference.PRIMARY_USER.getValue(requireContext())?.let {
                    val soundsCurrentCall = get<MojioClient>().v1Api!!.getStorageValue(
                        Resource.USER.path,
                        it,
                        "Motion.Sound.Vehicles"
                    )

                    soundsCurrentCall.enqueue(
                        SoundVehicleStorageUpdateDataPersistingCallback(
                            requireContext(),
                            "Motion.Sound.Vehicles",
                            EmptyCallback(context, TAG, "GetVehiclesSound")
                        )
                    )

                    val geofenceSoundsCurrentCall = get<MojioClient>().v1Api!!.getStorageValue(
                        Resource.USER.path,
                        it,
                        "Motion.Sound.Geofences"
                    )

                    geofenceSoundsCurrentCall.enqueue(
                        SoundGeofenceStorageUpdateDataPersistingCallback(
                            requireContext(),
                            "Motion.Sound.Geofences",
                            EmptyCallback(context, TAG, "GetGeofenceSound")
                        )
                    )
                }
            }
        }
    }

    /**
     * The view model is updated first, then the expand and collapse side effects run, and finally
     * both presenters are told. Dragging and settling states are only forwarded and trigger no
     * side effects.
     */
    fun onPanelStateChanged(newState: Int) {
        viewModel.setPanelState(newState)

        when (newState) {
            BottomSheetBehavior.STATE_EXPANDED -> onPanelExpanded()
            BottomSheetBehavior.STATE_COLLAPSED -> onPanelCollapsed()
        }

        homeViewPresenter.setPanelState(newState)
        mapPresenter.setPanelState(newState)
    }

    /**
     * While expanded, the navigation drawer is locked, the overlay is fully opaque, and all three
     * buttons and their container are hidden.
     */
    private fun onPanelExpanded() {
        val homeActivity = getHomeActivity()
        homeActivity?.enableNavDrawer(false)
        adjustOverlay(1f)

        view?.findViewById<FloatingActionButton>(R.id.fab_street_view)?.run {
            hideFab(this)
        }

        view?.findViewById<FloatingActionButton>(R.id.fab_satellite_view)?.run {
            hideFab(this)
        }

        view?.findViewById<FloatingActionButton>(R.id.fab_focus)?.run {
            hideFab(this)
        }

        view?.findViewById<LinearLayout>(R.id.container_home_fabs)?.visibility = View.GONE
    }

    /**
     * Restores the drawer and clears the overlay. The street and satellite buttons always return,
     * but the focus button returns only when a user location is known and a location permission is
     * held.
     */
    private fun onPanelCollapsed() {
        val homeActivity = getHomeActivity()
        homeActivity?.enableNavDrawer(true)
        adjustOverlay(0f)

        view?.findViewById<FloatingActionButton>(R.id.fab_street_view)?.run {
            showFab(this)
        }

        view?.findViewById<FloatingActionButton>(R.id.fab_satellite_view)?.run {
            showFab(this)
        }

        // The labelled run allows an early exit that skips only the focus-button part; the
        // container below is still made visible.
        run startFabFocus@{
            val currentContext = context
            if (mapPresenter.userLocation == null || currentContext == null || (
                    !PermissionUtils.hasPermission(currentContext, Manifest.permission.ACCESS_FINE_LOCATION) &&
                        !PermissionUtils.hasPermission(currentContext, Manifest.permission.ACCESS_COARSE_LOCATION))
            ) {
                homeViewPresenter.setUserFocusButtonVisibility(false)

                return@startFabFocus
            }

            homeViewPresenter.setUserFocusButtonVisibility(true)

            view?.findViewById<FloatingActionButton>(R.id.fab_focus)?.run {
                showFab(this)
            }
        }

        view?.findViewById<LinearLayout>(R.id.container_home_fabs)?.visibility = View.VISIBLE
    }

    /**
     * Touches with a null asset are ignored. An expanded sheet collapses on the touch, and any
     * other state expands it.
     */
    override fun onMapMarkerTouched(asset: Asset?, device: Device?) {
        if (asset != null) {
            if (isPanelExpanded()) {
                if (!isPanelCollapsed()) {
                    Event.HOME_SCREEN_MAP_FULLSCREEN_TAPPED.track(requireContext())
                    changeVehicleBottomSheetState(false)
                }
            } else {
                changeVehicleBottomSheetState(true)
            }
        }
    }

    /**
     * Touching empty map collapses the sheet from any state except collapsed, including dragging
     * or settling.
     */
    override fun onMapNoMarkerTouched() {
        if (!isPanelCollapsed()) {
            Event.HOME_SCREEN_MAP_FULLSCREEN_TAPPED.track(requireContext())
            changeVehicleBottomSheetState(false)
        }
    }

    /**
     * Both checks read the live behavior state, so during a drag both return false.
     */
    override fun isPanelExpanded(): Boolean {
        return bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED
    }

    override fun isPanelCollapsed(): Boolean {
        return bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Main data path for each asset map. It stores the map, notifies the application on first
     * load, saves the connected-device count, picks the selected asset, updates the trip and
     * vehicle status, refreshes images, and finally hands the map to the map presenter.
     */
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        previousAssetDeviceMap = assetDeviceMap

        if (isFirstLoad) {
            context?.app?.onAssetsReady(previousAssetDeviceMap)
        }

        // Counts only devices whose state is CONNECTED; a null map stores 0.
        Preference.CONNECTED_DEVICES_COUNT.setValue(
            requireContext(),
            assetDeviceMap?.getDeviceConnectionList(requireContext())
                ?.count { it.connectionState == DeviceConnection.ConnectionState.CONNECTED } ?: 0
        )

        // The stored selection wins. When that lookup yields null, the asset chosen by
        // findNextBestAssetToSelect is used instead.
        val asset = context?.let {
            assetDeviceMap?.getAsset(Preference.SELECTED_ASSET.getValue(it))
        } ?: findNextBestAssetToSelect(assetDeviceMap?.assets)
        val prevSelectedAssetId = selectedAsset?.id

        // Only a new, non-null id goes through the full change path. Otherwise the field is simply
        // assigned, which may also clear it to null.
        if (asset != null && asset.id != null && asset.id != prevSelectedAssetId) {
            onSelectedAssetChanged(asset)
        } else {
            selectedAsset = asset
        }

        // Trip and vehicle status use the map's own copy of the selected asset, matched by id,
        // rather than the held field.
        assetDeviceMap?.assets?.let { assets ->
            val currentAsset = assets.find { it.id == selectedAsset?.id }
            loadCurrentTrip(currentAsset)

            Preference.VEHICLE_STATUS.setValue(
                requireContext(),
                VehicleState.fromVehicle(requireContext(), currentAsset?.vehicle?.vehicle).toString()
            )
        }

        updateImagesInMap(assetDeviceMap?.assets)

        // On first load the map presenter also selects the chosen asset, so the initial selection
        // shows without a tap.
        mapPresenter.setAssetDeviceMap(assetDeviceMap, isFirstLoad)
        if (isFirstLoad) {
            mapPresenter.selectAsset(selectedAsset?.id, false)
        }
    }

    override fun onBtnReCenterClicked() {
        // Re-centres the camera on the selected asset.
        mapPresenter.zoomToSelectedAsset()
    }

    override fun onFabSatelliteViewClicked() {
        trackEvent(Event.HOME_SCREEN_SATELLITE_VIEW_TAPPED)
        mapPresenter.toggleSatelliteView()
        // The view presenter is told the mode after the toggle. The button's description then
        // names the mode that a tap would switch to: map mode while satellite is showing.
        homeViewPresenter.setSatelliteMode(mapPresenter.mapType == GoogleMap.MAP_TYPE_SATELLITE)

        requireView().findViewById<FloatingActionButton>(R.id.fab_satellite_view).contentDescription =
            if (mapPresenter.mapType == GoogleMap.MAP_TYPE_SATELLITE) {
                getString(R.string.accessibility_map_mode)
            } else {
                getString(R.string.accessibility_satellite_mode)
            }
    }

    override fun onFabStreetViewClicked() {
        mapPresenter.onStreetFabClicked()
    }

    /**
     * A long press zooms to all assets. A short press zooms to the user, or hides the button when
     * no user location is known.
     */
    override fun onFabFocusClicked(longClick: Boolean) {
        trackEvent(Event.HOME_SCREEN_GPS_LOCATE_TAPPED)
        if (longClick) {
            mapPresenter.zoomToAllAssets()
        } else {
            if (mapPresenter.userLocation == null) {
                homeViewPresenter.setUserFocusButtonVisibility(false)
            } else {
                mapPresenter.zoomToUser()
            }
        }
    }

    /**
     * The map padding is the visible height of the sheet. For example, a root 2000 px tall with
     * the panel top at 1400 gives 600.
     */
    fun onPanelSlide(panel: View, slideOffset: Float) {
        currentPanelSlide = slideOffset
        mapPresenter.onPanelSlide(root.height - panel.top.toFloat())
        adjustOverlay(slideOffset)
    }

    /**
     * Alpha is 1 at full expansion, 0 below an offset of 0.2, and linear above it. For example, an
     * offset of 0.6 gives (0.6 - 0.2) / 0.8 = 0.5.
     */
    private fun adjustOverlay(slideOffset: Float) {
        if (slideOffset == 1f) {
            overlay.alpha = 1f
        } else {
            if (slideOffset < 0.15f) {
                overlay.alpha = 0f
            } else {
                if (slideOffset > .2f) {
                    overlay.alpha = (slideOffset - .2f) / 0.8f
                } else {
                    overlay.alpha = 0f
                }
            }
        }
    }

    /**
     * Draws the polyline; then, while attached, the car-image flow for new users may start for the
     * selected vehicle.
     */
    override fun onTripPolylineLoaded(tripId: String?, tripPolyline: TripPolyline?) {
        mapPresenter.setTripPolyline(tripPolyline)

        if (context != null) {
            CarImageSelectionFlowHelper.tryStartNewUserFlow(
                requireContext(),
                selectedAsset!!.vehicle!!.vehicle.id
            )
        }
    }

    override fun onTripLoaded(tripId: String?, trip: Trip?, isFirstLoad: Boolean) {
        // The loaded trip is passed straight to the view model, which the other screens observe.
        viewModel.setCurrentTrip(trip)
    }

    override fun onGeofenceListLoaded(geofenceList: List<Geofence>?) {
        if (resources.getBoolean(R.bool.app_evaluate_refresh_rate_enabled)) {
            Event.APP_REFRESH_GEOFENCE_EVENT.track(requireContext())
        }

        // Kept on the fragment as well as forwarded to the map presenter.
        this.geofenceList = geofenceList
        mapPresenter.setGeofences(geofenceList)
    }

    override fun onAssetSelectedFromMap(asset: Asset?) {
        // A selection made on the map takes the same path as one from the selector.
        onSelectedAssetChanged(asset)
    }

    override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
        // The bitmaps for each status are handed to the map presenter under the asset's id.
        mapPresenter.loadBitmapsIntoMap(asset.id!!, bitmapMap)
    }

    override fun context(): Context? = getContext()

    /**
     * Deletes the Koin scope "filter" before anything else, then collapses, assigns, persists, and
     * asks for expansion. Both sheet calls post delayed updates, and the later one sets expanded,
     * so the sheet ends up expanded after a change.
     */
    private fun onSelectedAssetChanged(asset: Asset?) {
        requireContext().app!!.getKoin().deleteScope("filter")

        changeVehicleBottomSheetState(false)

        selectedAsset = asset

        selectedAsset?.let {
            trackEvent(Event.HOME_SCREEN_CAR_DEVICE_ICON_TAPPED)
        }

        val newSelectedAssetId = selectedAsset?.id
        val oldSelectedAssetId = Preference.SELECTED_ASSET.getValue(requireContext())
        // The id and the scan-animation flag are written only when the stored id actually differs.
        if (oldSelectedAssetId != newSelectedAssetId) {
            Preference.SHOW_VEHICLE_SCAN_FULL_SCREEN_ANIMATION.setValue(requireContext(), true)
            Preference.SELECTED_ASSET.setValue(requireContext(), selectedAsset?.id)
        }

        changeVehicleBottomSheetState(true)

        CarImageSelectionFlowHelper.tryStartExistingUserFlow(
            requireContext(),
            selectedAsset!!.vehicle!!.vehicle.id
        )
    }

    // region Map Data
    private fun loadCurrentTrip(selectedAsset: Asset?) {
        // A trip is shown only while the vehicle has a current trip and its state is DRIVING or
        // DRIVING_BUT_OFFLINE. In any other case, a remembered trip id means that trip has ended.
        val vehicle = selectedAsset?.vehicle?.vehicle
        val vehicleState = context?.let { VehicleState.fromVehicle(it, vehicle) }

        if (vehicle?.currentTrip != null
            && (vehicleState == VehicleState.DRIVING || vehicleState == VehicleState.DRIVING_BUT_OFFLINE)
        ) {
            // The polyline is fetched on every update during a trip. The loaders below are
            // restarted only when the trip id changes.
            val polylineCurrentCall = get<MojioClient>().v2Api
                ?.getTripPolyline(vehicle.id, vehicle.currentTrip)!!
            polylineCurrentCall.enqueue(
                PolylineDataPersistingCallback(
                    requireContext(),
                    vehicle.currentTrip,
                    DataPersistingCallback(requireContext(), TAG, "GetTripPolyline")
                )
            )

            if (lastTripId != vehicle.currentTrip) {
                restartTripLoaders(vehicle)

                lastTripId = vehicle.currentTrip
            }
        } else if (!lastTripId.isNullOrEmpty()) {
            onTripCompleted(vehicle)
        }
    }

    /**
     * Destroys both trip loaders. The view model marks the trip completed only when the vehicle is
     * known and no longer has a current trip. The id, the polyline and the current trip are then
     * cleared.
     */
    private fun onTripCompleted(vehicle: Vehicle?) {
        LoaderManager.getInstance(this).destroyLoader(LOADER_ID_TRIP_POLYLINE)
        LoaderManager.getInstance(this).destroyLoader(LOADER_ID_CURRENT_TRIP)

        if (lastTripId != null && vehicle != null && vehicle.currentTrip == null) {
            viewModel.setTripCompleted(vehicle.id)
        }

        lastTripId = null

        mapPresenter.setTripPolyline(null)
        viewModel.setCurrentTrip(null)
    }

    /**
     * restartLoader replaces any loader with the same id, so the old trip's data is not delivered
     * for the new trip.
     */
    private fun restartTripLoaders(vehicle: Vehicle) {
        context?.let {
            LoaderManager.getInstance(this).restartLoader(
                LOADER_ID_TRIP_POLYLINE,
                TripPolylineLoaderCallbacks.newArguments(vehicle.currentTrip),
                TripPolylineLoaderCallbacks(it, this)
            )

            LoaderManager.getInstance(this).restartLoader(
                LOADER_ID_CURRENT_TRIP,
                TripLoaderCallbacks.newArguments(vehicle.currentTrip),
                TripLoaderCallbacks(it, this)
            )
        }
    }

    /**
     * Chooses the asset with the latest contact time among those whose location is GPS-locked. A
     * null time counts as 0 and never beats 0, so such assets are never chosen. For example, A at
     * 5 locked, B at 9 unlocked and C at 7 locked gives C.
     */
    private fun findNextBestAssetToSelect(assets: List<Asset>?): Asset? {
        if (assets == null) {
            return null
        }

        var bestAsset: Asset? = null

        for (asset in assets) {
            if ((bestAsset?.lastContactTimeAsLong ?: 0L) < (asset.lastContactTimeAsLong ?: 0L)) {
                val location = asset.location ?: continue

                if (LocationUtils.isGPSLocked(location)) {
                    bestAsset = asset
                }
            }
        }

        return bestAsset
    }

    /**
     * Sums the heights of the visible collapsed header, menu and contextual cards. When the space
     * below the toolbar is smaller than the maximum panel dimension and the content does not fit,
     * the sheet is capped to that space. Otherwise the sheet only shrinks to fit its content; it
     * is never grown here.
     */
    private fun adjustBottomViewHeight() {
        view?.let {
            if (it.findViewById<View>(R.id.home_toolbar) != null) {
                if (it.findViewById<View>(R.id.home_coordinator_layout) != null) {
                    if (it.findViewById<View>(R.id.vehicle_details_bottom_sheet) != null) {
                        val toolbarHeight = it.findViewById<View>(R.id.home_toolbar).height
                        val availableHeight =
                            it.findViewById<CoordinatorLayout>(R.id.home_coordinator_layout).height - toolbarHeight
                        val params = it.findViewById<FrameLayout>(R.id.vehicle_details_bottom_sheet).layoutParams

                        val collapsedHeight =
                            it.findViewById<LinearLayout>(R.id.container_collapsed_view)?.let { container ->
                                if (container.visibility == View.VISIBLE) container.height else 0
                            } ?: 0
                        val carOverviewMenuHeight =
                            it.findViewById<RecyclerView>(R.id.car_overview_menu)?.let { menu ->
                                if (menu.visibility == View.VISIBLE) menu.height else 0
                            } ?: 0
                        val contextualHeight =
                            it.findViewById<LinearLayout>(R.id.container_anchored_view)?.let { container ->
                                if (container.visibility == View.VISIBLE && (it.findViewById<ViewPager>(R.id.contextual_cards_pager)?.visibility == View.VISIBLE)) {
                                    container.height
                                } else {
                                    0
                                }
                            } ?: 0

                        val fullHeight = collapsedHeight + carOverviewMenuHeight + contextualHeight
                        // For example, with 1200 px available, a maximum of 1500 px and content of
                        // 1400 px, the height is set to 1200.
                        if (availableHeight < resources.getDimension(R.dimen.home_sliding_panel_max_height)
                                .roundToInt() && fullHeight > availableHeight
                        ) {
                            params.height = availableHeight
                            it.findViewById<FrameLayout>(R.id.vehicle_details_bottom_sheet).layoutParams =
                                params
                        } else if (fullHeight < params.height) {
                            params.height = fullHeight
                            it.findViewById<FrameLayout>(R.id.vehicle_details_bottom_sheet).layoutParams =
                                params
                        }
                    }
                }
            }
        }
    }
    // endregion

    // region Loaders
    private val assetDisplayDetailsMap: HashMap<String, DisplayDetails> = HashMap()

    /**
     * Holds one target per asset id and replaces it on each reload, so a target stays reachable
     * until the next load for that asset.
     */
    private val imageTargetMap: HashMap<String, PicassoLoadBubbleIconsTarget<HomeFragment>> = HashMap()

    /**
     * Resolved from Koin on first use.
     */
    private val picasso: Picasso by lazy {
        get()
    }

    /**
     * Skips the reload only when the cached details already match the display details' URL, the
     * stored vehicle image URL, the color and the icon. Every other asset is reloaded.
     */
    private fun updateImagesInMap(assetList: List<Asset>?) {
        val selectedAssetId = Preference.SELECTED_ASSET.getValue(requireContext())
        // The selected asset is loaded first
        val orderedAssetList = assetList?.sortedByDescending { it.id == selectedAssetId }

        val assetListToLoad = ArrayList<Asset>()

        orderedAssetList?.forEach { asset ->
            val imageToLoad = asset.getDisplayDetails() ?: DisplayDetails()

            // The image URL comes from VehiclesStorage, not from the asset's display details, and
            // it overwrites the display-details URL whenever it differs from the cache.
            val vehicle = VehiclesStorage.getVehicle(asset.id!!)
            val vehicleImageUrl = vehicle?.vehicleImage?.url

            if (!(assetDisplayDetailsMap[asset.id!!] != null &&
                        assetDisplayDetailsMap[asset.id!!]?.profileImageUrl == imageToLoad.profileImageUrl &&
                        assetDisplayDetailsMap[asset.id!!]?.profileImageUrl == vehicleImageUrl &&
                        assetDisplayDetailsMap[asset.id!!]?.color == imageToLoad.color &&
                        assetDisplayDetailsMap[asset.id!!]?.icon == imageToLoad.icon)
            ) {

                // Store image url to be loaded and render marker
                if (assetDisplayDetailsMap[asset.id!!]?.profileImageUrl != vehicleImageUrl) {
                    imageToLoad.profileImageUrl = vehicleImageUrl
                    assetDisplayDetailsMap[asset.id!!]?.profileImageUrl = vehicleImageUrl
                }

                // Store asset with updated image url
                if (assetDisplayDetailsMap[asset.id!!] == null ||
                    assetDisplayDetailsMap[asset.id!!]?.color != AssetColor.DEFAULT.key
                ) {
                    assetDisplayDetailsMap[asset.id!!] = imageToLoad
                }

                assetListToLoad.add(asset)
            }
        }

        // Picasso uses WeakReference
        assetListToLoad.forEach { asset ->
            imageTargetMap[asset.id!!] =
                PicassoLoadBubbleIconsTarget(this, asset, MapMarkerUtils.IconSize.LARGE, true)
            // Loads from the cached details, which may be the older entry kept above rather than
            // imageToLoad.
            picasso.loadFrom(assetDisplayDetailsMap[asset.id!!], imageTargetMap[asset.id!!])
        }
    }

    // endregion
    private val gpsLocationReceiver = object : BroadcastReceiver() {
        // Reacts only to the GPS-enabled action. Switching GPS off also clears the map's user
        // location, so the focus logic treats the location as unknown.
        override fun onReceive(context: Context, intent: Intent) {
            val action: String? = intent.action
            when {
                action?.matches(Regex(INTENT_ACTION_GPS_ENABLED)) == true -> {
                    if (intent.getBooleanExtra("enabled", false)) {
                        homeViewPresenter.setUserFocusButtonVisibility(true)
                    } else {
                        homeViewPresenter.setUserFocusButtonVisibility(false)
                        mapPresenter.userLocation = null
                    }
                }
            }
        }
    }

    /**
     * Holds the fragment weakly, so a listener left on the view tree does not keep the fragment
     * alive. It removes itself on the first layout in which the coordinator is found.
     */
    private class BottomSheetViewLayoutListener constructor(parent: HomeFragment)
        : ViewTreeObserver.OnGlobalLayoutListener {
        private val parentRef: WeakReference<HomeFragment> = WeakReference(parent)

        override fun onGlobalLayout() {
            val parentFragment = parentRef.get()

            if (parentFragment != null) {
                val coordinatorLayout =
                    parentFragment.view?.findViewById<CoordinatorLayout>(R.id.home_coordinator_layout)
                if (coordinatorLayout != null) {
                    coordinatorLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    parentFragment.adjustBottomViewHeight()
                }
            }
        }
    }
}
