/*
 * Shows repair shops on a Google Map around a center location, together with a vehicle marker, the
 * person marker, a re-center button and a search-here button. The first camera idle after layout
 * asks the callback for data using the camera target, the visible radius and `centerLocation`,
 * then clears any shown shops. Shops then arrive through `setRepairShops` and each gets a pair of
 * markers in `repairShopsMarkers`: a default pin, plus a selected pin created on first selection.
 * Selection then works by toggling the visibility of the two pins. Listeners are only registered
 * in `onMapLayout`, so map and marker events start after layout, while the init block runs
 * `onCreate` at construction.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops

import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.SphericalUtil

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.MapConfiguration
import io.moj.mobile.android.motion.ui.shared.MapPresenter
import io.moj.mobile.android.motion.ui.shared.MojioFeature
import io.moj.motion.base.core.shared.ZPosition
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.extension.setSourceFeatures
import io.moj.mobile.module.utility.android.image.toBitmapDescriptor
import io.moj.motion.data.model.repairshops.RepairShop

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.roundToInt

/**
 * Handles map clicks, camera move and idle, marker clicks and both button clicks itself. The
 * container view must hold `container_map`, `btn_re_center` and `btn_search_here`.
 */
class RepairShopsMapPresenter(
    fragmentManager: FragmentManager,
    mapWithButtonsContainer: View,
    configuration: MapConfiguration,
    centerSearch: LatLng,
    centerLocation: LatLng,
    private val callback: MapCallback,
) : MapPresenter(
    fragmentManager,
    "RepairShopsMapPresenter",
    mapWithButtonsContainer.findViewById(R.id.container_map),
    configuration
), GoogleMap.OnMapClickListener,
    GoogleMap.OnCameraMoveListener,
    GoogleMap.OnCameraIdleListener,
    GoogleMap.OnMarkerClickListener,
    View.OnClickListener {
    // region variables

    var centerSearch: LatLng = centerSearch
    /**
     * `centerLocation` is both the re-center target and the point whose visibility decides the
     * re-center button. `centerSearch` is the point the camera target is compared with to decide
     * the search-here button.
     */
    var centerLocation: LatLng = centerLocation
    /**
     * Stays set after `switchSelection` hides the selected pin, so the visibility of the marker
     * pair, not this field alone, tells whether a selection is shown.
     */
    private var selectedRepairShop: RepairShop? = null

    /**
     * Reused so that the vehicle feature is always pushed as the sole feature of the asset marker
     * source.
     */
    private val features = ArrayList<MojioFeature>()
    private var vehicleFeature: MojioFeature? = null

    /**
     * Computed once from the constructor's center, so later changes to `centerLocation` don't move
     * it. The kilometre radius is scaled by 1000, e.g. 5 km becomes 5000.
     */
    private val defaultCameraUpdateLatLngBounds: LatLngBounds = MapUtils.getBoundsForCircle(
        centerLocation,
        MapUtils.getDefaultSearchRadiusByMeasurementUnitInKM(context) * 1000
    )
    /**
     * Built lazily in `updateCamera`, because it needs the screen's pixel size.
     */
    private var defaultCameraUpdate: CameraUpdate? = null
    /**
     * Zoom used when re-centering after the initial load. It is refreshed on every later camera
     * idle, falling back to 16 when the map has no camera position.
     */
    private var cameraZoom = 14.0F
    /**
     * True until the first camera idle. While true, `updateCamera` fits the default bounds and
     * button visibility is left untouched.
     */
    private var initialMapLoad = true

    private val btnReCenter: Button = mapWithButtonsContainer.findViewById(R.id.btn_re_center)
    private val searchHereBtn: Button = mapWithButtonsContainer.findViewById(R.id.btn_search_here)

    /**
     * Set by `setRepairShops`, so the next non-initial camera idle re-runs `positionShopsMarkers`
     * exactly once. `compareAndSet` clears the flag in the same step.
     */
    private val lockPuttingMarkersOnMap = AtomicBoolean(false)
    /**
     * Maps each shop to its (default marker, selected marker or null) pair. Lookups depend on
     * `RepairShop` equality and hashing.
     */
    private val repairShopsMarkers = HashMap<RepairShop, Pair<Marker, Marker?>>()
    private val markerBitmapDescriptor: BitmapDescriptor? = MapMarkerUtils.buildRepairShopBubbleMarker(
        ContextCompat.getDrawable(context, R.drawable.ic_mechanic_pin)
    )?.toBitmapDescriptor()
    private val selectedMarkerBitmapDescriptor: BitmapDescriptor? =
        MapMarkerUtils.buildRepairShopBubbleMarker(
            ContextCompat.getDrawable(context, R.drawable.ic_mechanic_pin_selected)
        )?.toBitmapDescriptor()
    private val repairShops: MutableList<RepairShop> = ArrayList()
    // endregion

    // region MapPresenter Overriding functions region

    init {
        btnReCenter.setOnClickListener(this)
        searchHereBtn.setOnClickListener(this)
        // Called directly here, so the ASSETS auto-camera mode is in place from construction.
        onCreate()
    }

    override fun onCreate() {
        super.onCreate()
        config.autoCameraMode = MapConfiguration.AutoCameraMode.ASSETS
    }

    override fun onResume() {
        super.onResume()
        if (!isMapReady()) return
        positionShopsMarkers()
    }

    override fun onMapClick(latLng: LatLng) {
        deselectMarkerIfAny()
        callback.onMarkerSelectionCleared()
    }

    override fun onCameraMove() {
        updateButtonsVisibility()
    }

    override fun onCameraIdle() {
        // The first idle loads data instead of updating buttons. The flag is cleared only
        // afterwards.
        if (initialMapLoad) {
            onLoadData()
            initialMapLoad = false
        } else {
            updateButtonsVisibility()
            cameraZoom = map?.cameraPosition?.zoom ?: 16.0F
            if (lockPuttingMarkersOnMap.compareAndSet(true, false)) {
                positionShopsMarkers()
            }
        }
    }

    /**
     * With no selection, the tapped shop is selected. Tapping the selected shop again toggles it,
     * and tapping another shop deselects the old one first. Returning true consumes every tap,
     * including taps on markers without a shop tag, so the map's default marker behaviour does not
     * run.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        (marker.tag as? RepairShop)?.let {
            if (selectedRepairShop == null) selectMarker(it)
            else {
                if (selectedRepairShop == it) switchSelection()
                else {
                    deselectMarkerIfAny()
                    selectMarker(it)
                }
            }
        }
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_re_center -> recenter()
            R.id.btn_search_here -> {
                // Clears the pending marker pass, stores the camera target as the new
                // `centerSearch`, then requests data for the current view.
                lockPuttingMarkersOnMap.set(false)
                setSearchHereVisibility(false)
                onSearchHerePressed()
                onLoadData()
            }
        }
    }

    override fun updateCamera() {
        if (!isMapReady()) return

        // Initially fits the default bounds to the full screen size with no padding. Later it
        // centers on `centerLocation` at the last idle zoom.
        if (initialMapLoad) {
            if (defaultCameraUpdate == null) {
                defaultCameraUpdate = CameraUpdateFactory.newLatLngBounds(
                    defaultCameraUpdateLatLngBounds,
                    mapAndNavigationContainer.context.resources.displayMetrics.widthPixels,
                    mapAndNavigationContainer.context.resources.displayMetrics.heightPixels,
                    0
                )
            }
            defaultCameraUpdate?.let { updateCamera(it) }
        } else {
            updateCamera(CameraUpdateFactory.newLatLngZoom(centerLocation, cameraZoom))
        }
    }

    override fun onMapLayout(mapView: View) {
        super.onMapLayout(mapView)
        setPadding(MAP_CAMERA_BOUNDS_PADDING_TOP, MAP_CAMERA_BOUNDS_PADDING_SIDE, 0.0F)
        map?.setOnMapClickListener(this)
        map?.setOnCameraMoveListener(this)
        map?.setOnCameraIdleListener(this)
        map?.setOnMarkerClickListener(this)
        // Listeners are set here, so no idle, click or move callback fires before layout.
        addVehicleMarkerOnMap()
        showPersonMarker()
        recenter()
    }
    // endregion

    // region RepairShopsMapPresenter Own function region

    fun setRepairShops(shops: List<RepairShop>) {
        // Markers are placed now if the map is ready, and the flag makes the next camera idle
        // place any shops still lacking markers.
        lockPuttingMarkersOnMap.set(true)
        this.repairShops.clear()
        this.repairShops.addAll(shops)
        positionShopsMarkers()
    }

    fun setVehicleMarker(feature: MojioFeature) {
        vehicleFeature = feature
        if (!isMapReady()) return
        addVehicleMarkerOnMap()
    }

    // endregion

    // region Private helpers functions region

    private fun onLoadData() {
        // The request uses the camera target and the half-diagonal radius. Clearing right after
        // means the shops and markers for the old area disappear until `setRepairShops` delivers
        // new ones.
        googleMapCenterPosition?.let { callback.onRetrieveData(it, getMapRadiusInKM(), centerLocation) }
        cleanupMap()
    }

    private fun addVehicleMarkerOnMap() {
        vehicleFeature?.let {
            features.clear()
            features.add(it)
            // Replaces the whole source contents with the single vehicle feature.
            map?.setSourceFeatures("ASSET_MARKER_SOURCE", features)
        }
    }

    private fun recenter() {
        setAssetLocationsForCameraUpdate(listOf(centerLocation))
        updateCamera()
    }

    private fun onSearchHerePressed() {
        googleMapCenterPosition?.let { centerSearch = it }
    }

    private fun setSearchHereVisibility(enable: Boolean) {
        searchHereBtn.visibility = if (enable) View.VISIBLE else View.GONE
    }

    private fun setRecenterVisibility(enable: Boolean) {
        btnReCenter.visibility = if (enable) View.VISIBLE else View.GONE
    }

    private fun updateCamera(cameraUpdate: CameraUpdate?) {
        cameraUpdate?.let { map?.animateCamera(it) }
    }

    /**
     * Half of the visible region's diagonal, converted from metres to kilometres, e.g. a 20,000 m
     * diagonal gives 10 km. `toInt` truncates, and 8 is returned when the map or projection is
     * unavailable.
     */
    private fun getMapRadiusInKM(): Int {
        val diagonalRadius = map
            ?.projection
            ?.visibleRegion
            ?.latLngBounds
            ?.let { SphericalUtil.computeDistanceBetween(it.northeast, it.southwest) / 2000 }

        return diagonalRadius?.toInt() ?: 8
    }

    private fun cleanupMap() {
        repairShops.clear()
        selectedRepairShop = null
        // Both pins are removed from the map before the map of pairs is emptied.
        repairShopsMarkers.forEach { clearMarkers(it.value) }
        repairShopsMarkers.clear()
    }

    private fun clearMarkers(markers: Pair<Marker, Marker?>) {
        markers.first.remove()
        markers.second?.remove()
    }

    /**
     * The first selection of a shop creates its selected pin and notifies the callback. Later
     * selections reuse the existing pair by toggling it through `switchSelection`.
     */
    private fun selectMarker(shop: RepairShop) {
        if (repairShopsMarkers[shop]?.second == null) {
            pinSelectedMarkerOnMap(shop)
            callback.onMarkerSelected(shop)
        } else {
            selectedRepairShop = shop
            switchSelection()
        }
    }

    /**
     * Flips both pins. For example, default visible and selected hidden becomes default hidden and
     * selected visible, which reports a selection; the reverse reports that the selection was
     * cleared.
     */
    private fun switchSelection() {
        repairShopsMarkers[selectedRepairShop]?.apply {
            this.first.isVisible = !this.first.isVisible
            this.second?.isVisible = !this.second!!.isVisible

            when {
                this.first.isVisible && this.second?.isVisible != true
                -> callback.onMarkerSelectionCleared()

                !this.first.isVisible && this.second?.isVisible == true
                -> selectedRepairShop?.let { callback.onMarkerSelected(it) }
            }
        }
    }

    private fun deselectMarkerIfAny() {
        // Restores the default pin and hides the selected pin, keeping the pair for later reuse.
        selectedRepairShop?.let { selected ->
            repairShopsMarkers[selected]?.first?.isVisible = true
            repairShopsMarkers[selected]?.second?.isVisible = false
        }
        selectedRepairShop = null
    }

    private val googleMapCenterPosition: LatLng?
        get() = map?.cameraPosition?.target

    private fun updateButtonsVisibility() {
        if (!initialMapLoad) {
            val visibleAreaContainsOriginalMapCenter = map?.projection
                ?.visibleRegion
                ?.latLngBounds
                ?.contains(centerLocation) == true

            // Search-here appears once the camera target is at least about half a metre from
            // `centerSearch`. Re-center appears once `centerLocation` leaves the visible bounds.
            setSearchHereVisibility(!isTheSameLocation(centerSearch, googleMapCenterPosition))
            setRecenterVisibility(!visibleAreaContainsOriginalMapCenter)
        }
    }

    private fun isTheSameLocation(
        currentPosition: LatLng,
        newPosition: LatLng?
    ): Boolean {
        // A missing camera target counts as a different location, which shows the search-here
        // button.
        if (newPosition == null) return false

        val currentLocation = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = currentPosition.latitude
            longitude = currentPosition.longitude
        }
        val newLocation = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = newPosition.latitude
            longitude = newPosition.longitude
        }

        // `distanceTo` returns metres, so after rounding, 0.4 m counts as the same place and 0.6 m
        // does not.
        return currentLocation.distanceTo(newLocation).roundToInt() == 0
    }

    private fun positionShopsMarkers() {
        if (!isMapReady()) return
        repairShops.forEach { shop ->
            if (shop.lat != null && shop.lng != null && repairShopsMarkers[shop] == null) {
                pinDefaultMarkerOnMap(shop)
            }
        }
    }

    private fun pinDefaultMarkerOnMap(repairShop: RepairShop) {
        if (repairShop.lat == null || repairShop.lng == null) return

        createMarkerOnMap(repairShop, false)?.let {
            it.tag = repairShop
            // The tag maps marker clicks back to the shop. The selected slot stays null until the
            // first selection.
            repairShopsMarkers[repairShop] = it to null
        }
    }

    private fun pinSelectedMarkerOnMap(repairShop: RepairShop) {
        if (repairShop.lat == null || repairShop.lng == null) return

        createMarkerOnMap(repairShop, true)?.let {
            it.tag = repairShop
            selectedRepairShop = repairShop
            // The new selected pin is stored next to the shop's existing default pin, which is
            // hidden.
            repairShopsMarkers[repairShop]?.let { originalMarker ->
                originalMarker.first.isVisible = false
                repairShopsMarkers[repairShop] = originalMarker.first to it
            }
        }
    }

    private fun createMarkerOnMap(repairShop: RepairShop, isSelected: Boolean): Marker? {
        var marker: Marker? = null
        if (repairShop.lat != null && repairShop.lng != null) {
            val latLng = LatLng(repairShop.lat!!, repairShop.lng!!)
            val markerIcon =
                if (isSelected) selectedMarkerBitmapDescriptor else markerBitmapDescriptor
            val markerOptions = MarkerOptions()
                .position(latLng)
                .anchor(0.5F, 1.0F)
                .zIndex(ZPosition.MARKER.z)
                .icon(markerIcon)
            marker = map?.addMarker(markerOptions)
        }

        return marker
    }
    // endregion

    companion object {
        /**
         * Passed to `setPadding` in `onMapLayout`.
         */
        const val MAP_CAMERA_BOUNDS_PADDING_TOP = 100.0F
        const val MAP_CAMERA_BOUNDS_PADDING_SIDE = 10.0F
    }
}
