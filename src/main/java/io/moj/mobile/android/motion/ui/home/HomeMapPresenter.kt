/*
 * Drives the home screen map. It keeps an asset/device snapshot, the selected asset id, an
 * optional trip route and a geofence list, and draws them on the GoogleMap as marker sources, a
 * route polyline, circles and polygons. Setters may run before the map exists: they store their
 * input and skip drawing, and onMapLayout replays the stored asset map, route and geofences once
 * the map is laid out. Marker clicks, map clicks and camera moves flow back out through the nested
 * listener interfaces. Selecting a different asset clears the route, rebuilds the markers and, in
 * ASSETS camera mode, re-aims the camera.
 */
package io.moj.mobile.android.motion.ui.home

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.maps.android.PolyUtil
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.model.GeofenceShape
import io.moj.mobile.android.motion.data.model.TripPolyline
import io.moj.mobile.android.motion.ui.shared.AddressNameTag
import io.moj.motion.base.core.shared.AnchorPos
import io.moj.motion.base.core.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.MapConfiguration
import io.moj.mobile.android.motion.ui.shared.MapConfiguration.AutoCameraMode
import io.moj.mobile.android.motion.ui.shared.MapPresenter
import io.moj.mobile.android.motion.ui.shared.MojioFeature
import io.moj.motion.base.core.shared.ZPosition
import io.moj.mobile.android.motion.ui.shared.streetview.StreetViewActivity
import io.moj.mobile.android.motion.util.GeofenceUtils
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.addBitmap
import io.moj.mobile.android.motion.util.extension.onMarkerSelected
import io.moj.mobile.android.motion.util.extension.setSourceFeature
import io.moj.mobile.android.motion.util.extension.setSourceFeatures
import io.moj.mobile.android.motion.util.extension.setSourcePolyline
import io.moj.mobile.android.motion.util.isRound
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.core.model.vehicles.VehicleState
import io.moj.motion.base.helper.streetViewEnabled
import io.moj.motion.base.util.selectAndAnnounceAccessibilityMessage
import io.moj.motion.base.util.LocalTimeUtils
import java.lang.ref.WeakReference

/**
 * Implements the three GoogleMap callbacks itself but registers them only in onMapLayout, so no
 * click or camera event reaches it before the map is laid out.
 */
@Suppress("TooManyFunctions", "LongParameterList")
class HomeMapPresenter(
    fragmentManager: FragmentManager,
    mapAndNavigationContainer: FrameLayout,
    touchListener: TouchListener?,
    assetSelectListener: AssetSelectListener,
    configuration: MapConfiguration,
    onCameraMoveListener: OnCameraMoveListener,
    onInfoClickListener: OnInfoClickedListener? = null,
    onMapReadyListener: OnMapReadyListener? = null,
    onLocationStatusListener: OnLocationStatusListener? = null
) : MapPresenter(fragmentManager, HomeMapPresenter::class.java.simpleName, mapAndNavigationContainer, configuration),
    GoogleMap.OnMapClickListener,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnCameraMoveListener {

    /**
     * isPanelCollapsed gates whether a marker click may change the selection; onMapMarkerTouched
     * is called only for selections made by a map event.
     */
    interface TouchListener {
        fun onMapNoMarkerTouched()
        fun onMapMarkerTouched(asset: Asset? = null, device: Device? = null)
        fun isPanelExpanded(): Boolean
        fun isPanelCollapsed(): Boolean
    }

    /**
     * Called only from selectAsset with fromMapEvent true, and only when the id resolves to an
     * asset in the current snapshot.
     */
    interface AssetSelectListener {
        fun onAssetSelectedFromMap(asset: Asset?)
    }

    /**
     * The flag is true when the route's bounding points or, with no route, the selected asset's
     * location lie inside the visible region.
     */
    interface OnCameraMoveListener {
        fun onCameraMove(currentAssetVisible: Boolean)
    }

    interface OnInfoClickedListener {
        fun onInfoWindowClick(marker: Marker?)
    }

    /**
     * Fired on every onMapLayout, before the map click, camera and marker handlers are attached.
     */
    interface OnMapReadyListener {
        fun onMapReadyToBeAdjusted()
    }

    /**
     * Called after the base class has handled the status change.
     */
    interface OnLocationStatusListener {
        fun onLocationStatusChanged(locationEnabled: Boolean)
    }

    private val onCameraMoveListener: OnCameraMoveListener
    private val onInfoClickListener: OnInfoClickedListener?
    private val onMapReadyListener: OnMapReadyListener?
    private val onLocationStatusListener: OnLocationStatusListener?

    private val touchListenerRef: WeakReference<TouchListener?>
    private val assetSelectListenerRef: WeakReference<AssetSelectListener?>
    /**
     * Kept even while the map isn't ready so onMapLayout can replay it.
     */
    private var assetDeviceMap: AssetDeviceMap? = null
    /**
     * The id is the source of truth. selectedAsset is re-resolved from assetDeviceMap in
     * setAssetDeviceMap and selectAsset, and is null whenever the id isn't in the current
     * snapshot.
     */
    private var selectedAssetId: String? = null
    private var selectedAsset: Asset? = null
    private var geofenceList: List<Geofence>? = null
    private var tripPolyline: TripPolyline? = null
    /**
     * Set by each setAssetSourceOnMap call and compared against POLYLINE_TIMEOUT_MS in
     * setAssetDeviceMap.
     */
    private var lastRefreshedTime: Long = 0L
    /**
     * Reused buffer, cleared and refilled on each marker rebuild.
     */
    private var features: ArrayList<MojioFeature> = ArrayList()
    /**
     * Holds the geofence circles and polygons plus any dilution circle, so the clear step in
     * setGeofences removes all of them from the map.
     */
    private val geofencePolygonList = ArrayList<GeofenceShape>()
    /**
     * Status-to-bitmap table per asset id. Images are registered under asset id plus status
     * suffix, the same name getVehicleFeature uses as imageId.
     */
    private val assetIdIconMap = HashMap<String, HashMap<AssetStatus, Bitmap?>?>()
    /**
     * At most one accuracy circle is tracked here; it is removed before a new one is drawn.
     */
    private var dilutionCircle: Circle? = null
    /**
     * Set only when a marker click moves the selection to a different asset.
     */
    private var seletedMojioFeature: MojioFeature? = null

    /**
     * Lazy because it needs context resources; it is computed once, on first access.
     */
    override val mapTopPadding: Int by lazy {
        calculateMapTopPadding()
    }

    /**
     * Listener fields are assigned before the fragment touch listener is attached.
     */
    init {
        this.onCameraMoveListener = onCameraMoveListener
        this.onInfoClickListener = onInfoClickListener
        this.onMapReadyListener = onMapReadyListener
        this.onLocationStatusListener = onLocationStatusListener
        touchListenerRef = WeakReference(touchListener)
        assetSelectListenerRef = WeakReference(assetSelectListener)

        // Add event handlers to keep state in sync
        mapFragment.setOnTouchListener(this)
    }

    /**
     * The ready callback runs first, then the handlers are attached. Bitmaps are registered before
     * the marker source is built, so the image ids that features reference already exist.
     */
    override fun onMapLayout(mapView: View) {
        super.onMapLayout(mapView)
        onMapReadyListener?.onMapReadyToBeAdjusted()

        map?.setOnMapClickListener(this)
        map?.setOnCameraMoveListener(this)
        map?.setOnMarkerClickListener(this)

        loadBitmapsIntoMap()
        setAssetSourceOnMap()
        showPersonMarker()

        // The route-origin image is registered before the stored asset map, route and geofences
        // are replayed in that order. The asset map is replayed with firstLoad = true, so bitmaps
        // are registered again.
        map?.addBitmap(VEHICLE_ROUTE_ORIGIN_IMAGE, MapMarkerUtils.buildBrandedPointMarker(context))

        // Add asset/device data once ready
        assetDeviceMap?.let { setAssetDeviceMap(it, firstLoad = true) }
        // Set route once ready
        tripPolyline?.let { setTripPolyline(it) }
        // Set geofences once ready
        geofenceList?.let { setGeofences(it) }
    }

    /**
     * Acts only when the touch listener is still alive and the panel is collapsed. An info window
     * is shown only if it isn't already open and street view is enabled. The feature resolved from
     * ASSET_MARKER_SOURCE changes the selection only when its asset id differs from the current
     * one. Returning true consumes the event, so the map's default marker handling doesn't run.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        touchListenerRef.get()?.run {
            if (isPanelCollapsed()) {
                if (marker != null && @Suppress("DEPRECATION") !marker.isInfoWindowShown && context.streetViewEnabled()) {
                    marker.showInfoWindow()
                }

                map?.onMarkerSelected(marker, selectedAssetId, "ASSET_MARKER_SOURCE")?.run {
                    if (this.assetId != selectedAssetId) {
                        seletedMojioFeature = this
                        selectAsset(this.assetId, true)
                    }
                }
            }
        }
        // The accessibility announcement runs on every click, even when the selection step was
        // skipped. A marker without an AddressNameTag falls back to an empty description.
        val tag = (marker?.tag as? AddressNameTag)
        val contentDescription = tag?.address ?: ""
        mapFragment.view?.selectAndAnnounceAccessibilityMessage(contentDescription)

        return true // Handled
    }

    /**
     * Does nothing when no asset is selected or it has no location. A missing heading gives
     * bearing 0.
     */
    fun onStreetFabClicked() {
        selectedAsset?.run {
            val latLng = this.location?.toLatLng() ?: return
            val bearing = this.vehicle?.vehicle?.heading?.let { MapUtils.getBearing(it) } ?: 0F
            val streetViewIntent = StreetViewActivity.newIntent(
                context = context,
                location = latLng,
                heading = bearing,
                vehicleName = VehicleUtils.normalizeVehicleName(context, this.vehicle?.vehicle)
            )

            context.startActivity(streetViewIntent)
        }
    }

    /**
     * Any tap that doesn't hit a marker lands here and is only forwarded.
     */
    override fun onMapClick(point: LatLng) {
        touchListenerRef.get()?.run {
            onMapNoMarkerTouched()
        }
    }

    override fun onInfoWindowClick(marker: Marker?) {
        onInfoClickListener?.onInfoWindowClick(marker)
    }

    /**
     * Recomputes visibility on every camera move frame, so isCurrentAssetVisible runs often.
     */
    override fun onCameraMove() {
        onCameraMoveListener.onCameraMove(isCurrentAssetVisible())
    }

    /**
     * With a route and a visible region, the route alone decides, using its four extreme points.
     * For example, points (49.0,-123.2) and (49.3,-123.0) are visible only if both corners fall
     * inside the bounds. If either decoder yields null, the result is false.
     */
    private fun isCurrentAssetVisible(): Boolean {
        tripPolyline?.polyline?.let { routePolyline ->
            map?.projection?.visibleRegion?.latLngBounds?.let { bounds ->
                // Fall back to MapUtils decoding when PolyUtil fails with StringIndexOutOfBoundsException
                val decodedPolyline = try {
                    // PolyUtil is tried first; on StringIndexOutOfBoundsException, MapUtils.decode
                    // parses the same string instead.
                    PolyUtil.decode(routePolyline)
                } catch (e: StringIndexOutOfBoundsException) {
                    MapUtils.decode(routePolyline)
                }?.filterNotNull() ?: return false

                // Check bounding box of polyline
                val minLongitude = decodedPolyline.minByOrNull { it.longitude }
                val minLatitude = decodedPolyline.minByOrNull { it.latitude }
                val maxLongitude = decodedPolyline.maxByOrNull { it.longitude }
                val maxLatitude = decodedPolyline.maxByOrNull { it.latitude }
                return bounds.contains(minLongitude!!) &&
                    bounds.contains(minLatitude!!) &&
                    bounds.contains(maxLongitude!!) &&
                    bounds.contains(maxLatitude!!)
            }
        }

        // Reached with no route, or when the map has no visible region yet. It then needs both a
        // selected location and bounds, otherwise false.
        return selectedAsset?.location?.toLatLng()?.let { assetLatLng ->
            val bounds = map?.projection?.visibleRegion?.latLngBounds
            bounds != null && bounds.contains(assetLatLng)
        } ?: false // If we don't have route or selected asset location, return false
    }

    /**
     * Stores the snapshot and re-resolves the selected asset before any drawing, so the dilution
     * circle tracks the newest location even when the map isn't ready.
     */
    fun setAssetDeviceMap(assetDeviceMap: AssetDeviceMap?, firstLoad: Boolean) {
        this.assetDeviceMap = assetDeviceMap
        this.selectedAsset = assetDeviceMap?.getAsset(this.selectedAssetId)
        selectedAsset?.let { asset ->
            setDilution(asset = asset)
        }

        // While a route is shown, markers are rebuilt only after more than POLYLINE_TIMEOUT_MS
        // since lastRefreshedTime. Refreshed at 100000 and called at 115000 gives 15000, so
        // nothing changes; at 121000 the markers are rebuilt.
        if (isMapReady()) {
            if (firstLoad) {
                loadBitmapsIntoMap()
            }

            // Update asset markers if there is no route or the last refresh is older than the timeout
            if (tripPolyline == null || (LocalTimeUtils.getCurrentLocalTime(context) - lastRefreshedTime) > POLYLINE_TIMEOUT_MS) {
                setAssetSourceOnMap()

                // The camera follows only in ASSETS mode: the selected asset if resolved,
                // otherwise all assets.
                if (config.autoCameraMode == AutoCameraMode.ASSETS) {
                    selectedAsset?.let {
                        zoomToSelectedAsset()
                    } ?: run { zoomToAllAssets() }
                }
            }
        }
    }

    /**
     * The id is stored even if it doesn't resolve. In that case there is no zoom and no callback,
     * but later snapshots may resolve it.
     */
    fun selectAsset(assetId: String?, fromMapEvent: Boolean) {
        val assetChanged = selectedAssetId != assetId
        selectedAssetId = assetId
        selectedAsset = assetDeviceMap?.assets?.find { it.id == assetId }

        if (assetChanged) {
            // Clearing the route also notifies the camera listener, rebuilds markers and may zoom.
            // Reselecting the same id keeps the current route.
            setTripPolyline(null)
        }

        selectedAsset?.let { asset ->
            zoomToSelectedAsset()

            if (fromMapEvent) {
                assetSelectListenerRef.get()?.onAssetSelectedFromMap(asset)
                touchListenerRef.get()?.onMapMarkerTouched(asset, assetDeviceMap?.getDeviceWithAssetId(asset.id))
            }
        }
    }

    /**
     * The default filter passes only assets whose location LocationUtils.isValid accepts, which
     * the !! conversion relies on. A custom filter must keep the same guarantee. With no snapshot,
     * the camera is updated with whatever locations were set before.
     */
    @Suppress("UNCHECKED_CAST")
    fun zoomToAllAssets(filterAsset: (Asset) -> Boolean = filterByValidLocationAsset()) {
        val latLngs = assetDeviceMap?.assets?.run {
            filter(filterAsset).mapTo(mutableListOf()) { LocationUtils.toLatLng(it.location)!! }
        }

        if (latLngs != null) {
            this.setAssetLocationsForCameraUpdate(latLngs)
        }

        updateCamera()
    }

    /**
     * Returned as a lambda so it can serve as a default argument for both zoom methods.
     */
    private fun filterByValidLocationAsset(): (Asset) -> Boolean = { LocationUtils.isValid(it.location) }

    /**
     * Only replaces mapConfig with a copy in USER camera mode; no camera update is triggered here.
     */
    fun zoomToUser() {
        mapConfig = mapConfig.edit()
            .cameraMode(AutoCameraMode.USER)
            .build()
    }

    /**
     * Priority: the decoded route when the vehicle has a non-empty current trip and a polyline is
     * stored, then the asset location, then the user.
     */
    fun zoomToSelectedAsset() {
        if (selectedAsset?.vehicle?.vehicle?.currentTrip.isNullOrEmpty().not() &&
            tripPolyline?.polyline != null
        ) {
            val latLngs = PolyUtil.decode(tripPolyline!!.polyline)
            setAssetLocationsForCameraUpdate(latLngs)
        } else if (selectedAsset?.location != null) {
            selectedAsset?.location?.let { location ->
                setAssetLocationsForCameraUpdate(listOf(location.toLatLng()))
            }
        } else {
            // No asset location, zoom to the user instead
            zoomToUser()
        }
    }

    /**
     * The base class handles the change first, then the optional listener is told.
     */
    override fun onLocationStatusChanged(locationEnabled: Boolean) {
        super.onLocationStatusChanged(locationEnabled)
        onLocationStatusListener?.onLocationStatusChanged(locationEnabled)
    }

    /**
     * A null offset leaves the bottom padding unchanged.
     */
    fun onPanelSlide(paddingForMapLogo: Float?) {
        paddingForMapLogo?.let { slideOffset -> setMapBottomPadding(slideOffset) }
    }

    /**
     * Gestures are disabled only for state 3. State 6 enables the center offset, state 4 disables
     * it, and any other value keeps it. The camera is updated in every case.
     */
    fun setPanelState(newState: Int?) {
        setMapGesturesEnabled(newState != 3)
        when (newState) {
            6 -> enableCenterOffset = true
            4 -> enableCenterOffset = false
        }

        updateCamera()
    }

    /**
     * The camera listener fires only when the route differs by equality. The new route is stored
     * before the readiness check, so onMapLayout can replay it.
     */
    fun setTripPolyline(polyline: TripPolyline?) {
        if (this.tripPolyline != polyline) {
            this.tripPolyline = polyline
            onCameraMoveListener.onCameraMove(isCurrentAssetVisible())
        }

        if (!isMapReady()) {
            return
        }

        // A route is drawn only when a polyline exists and the selected vehicle has a current
        // trip. The origin marker sits at the first decoded point and uses the image registered in
        // onMapLayout.
        if (this.tripPolyline?.polyline != null && selectedAsset?.vehicle?.vehicle?.currentTrip.isNullOrEmpty().not()) {
            val routePoints = PolyUtil.decode(this.tripPolyline!!.polyline!!)

            // Set regular route
            val routeOriginFeature = MojioFeature(
                assetId = VEHICLE_ROUTE_ORIGIN_IMAGE,
                latLng = routePoints.first(),
                imageId = VEHICLE_ROUTE_ORIGIN_IMAGE,
                anchorPos = AnchorPos.CENTER,
                zPosition = ZPosition.ROUTE_ORIGIN
            )

            map?.setSourceFeature(VEHICLE_ROUTE_ORIGIN_SOURCE, routeOriginFeature)
            map?.setSourcePolyline(VEHICLE_ROUTE_SOURCE, this.tripPolyline!!.polyline!!, context)
        } else {
            // Without a drawable route, both route sources are set again without route data.
            map?.setSourceFeatures(VEHICLE_ROUTE_ORIGIN_SOURCE)
            map?.setSourcePolyline(VEHICLE_ROUTE_SOURCE)
        }

        // Markers are rebuilt because getVehicleFeature reads tripPolyline for the moving icon and
        // for placing the selected marker at the route end.
        setAssetSourceOnMap()

        if (config.autoCameraMode == AutoCameraMode.ASSETS) {
            zoomToSelectedAsset()
        }
    }

    /**
     * Skips when accuracy is null or zero, leaving any earlier circle in place. The radius is half
     * the accuracy: an accuracy of 30.0 gives a 15.0 radius.
     */
    private fun setDilution(asset: Asset) {
        if ((asset.location?.accuracy ?: 0.0) == 0.0) {
            return
        }

        dilutionCircle?.remove()
        val circleRadius = (asset.location?.accuracy ?: 0.0) / 2.0
        // Stroke and fill share the theme background colour with alpha set to 51 out of 255.
        val circleColor = ColorUtils.setAlphaComponent(context.resolveColorAttr(R.attr.primaryBackgroundColor), 51)
        dilutionCircle = map?.addCircle(
            CircleOptions()
                .center(asset.location?.toLatLng()!!)
                .radius(circleRadius)
                .strokeWidth(0F)
                .strokeColor(circleColor)
                .fillColor(circleColor)
        )

        // The circle also goes into geofencePolygonList, so the next setGeofences removes it.
        dilutionCircle?.run {
            val geofenceShape = GeofenceShape()
            geofenceShape.circle = this
            geofencePolygonList.add(geofenceShape)
        }
    }

    /**
     * The list is stored before the readiness check so onMapLayout can replay it. All tracked
     * shapes are then removed and cleared before redrawing.
     */
    fun setGeofences(geofences: List<Geofence>?) {
        this.geofenceList = geofences
        if (!isMapReady()) {
            return
        }

        geofencePolygonList.run {
            forEach { it.remove() }
            clear()
        }

        // Keeps only geofences whose assetIds contain selectedAssetId. With a null selection, no
        // geofence matches unless its list holds a null entry.
        geofenceList?.filter { geofence ->
            geofence.assetIds?.firstOrNull { it == selectedAssetId }.isNullOrEmpty().not()
        }?.forEach { geofence ->

            val region = geofence.region
            // A round geofence needs a region with a non-zero radius to become a circle. Otherwise
            // it falls to the polygon branch, and one with neither shape is skipped.
            if (geofence.isRound() && region != null && region.radius != null && region.radius != 0.0F) {
                addCircleGeofence(geofence, LatLng(region.lat, region.lng), region.radius!!.toDouble())
            } else if (geofence.region?.polygon != null) {
                GeofenceUtils.getPolygonCoordinates(geofence)?.let { polygonPointsList ->
                    createGeofencePolygon(geofence, polygonPointsList)
                }
            }
        }
    }

    /**
     * Fill colour follows the map type (satellite or street); stroke width comes from an integer
     * resource.
     */
    private fun addCircleGeofence(geofence: Geofence, center: LatLng, radiusInMeters: Double) {
        val tintColor = context.resolveColorAttr(R.attr.primaryBackgroundColor)

        val fillType = if (map?.mapType == GoogleMap.MAP_TYPE_SATELLITE) {
            R.color.geofence_satellite_color
        } else {
            R.color.geofence_street_color
        }

        val circle = map?.addCircle(
            CircleOptions()
                .center(center)
                .radius(radiusInMeters)
                .strokeWidth(context.resources.getInteger(R.integer.geofence_border_width).toFloat())
                .strokeColor(tintColor)
                .fillColor(ContextCompat.getColor(context, fillType))
        )

        circle?.run {
            val geofenceShape = GeofenceShape()
            geofenceShape.circle = this
            geofencePolygonList.add(geofenceShape)
        }
    }

    /**
     * Styled the same way as addCircleGeofence; a null polygon from a missing map is not tracked.
     */
    private fun createGeofencePolygon(geofence: Geofence, polygonCoordinates: List<LatLng>) {
        val tintColor = context.resolveColorAttr(R.attr.primaryBackgroundColor)
        val fillType = if (map?.mapType == GoogleMap.MAP_TYPE_SATELLITE) {
            R.color.geofence_satellite_color
        } else {
            R.color.geofence_street_color
        }
        val polygon: Polygon? = map?.addPolygon(
            PolygonOptions()
                .addAll(polygonCoordinates)
                .strokeWidth(context.resources.getInteger(R.integer.geofence_border_width).toFloat())
                .strokeColor(tintColor)
                .fillColor(ContextCompat.getColor(context, fillType))
        )

        polygon?.let { geofencePolygon ->
            val geofenceShape = GeofenceShape()
            geofenceShape.polygon = geofencePolygon
            geofencePolygonList.add(geofenceShape)
        }
    }

    /**
     * The bitmaps are cached for assetId even when the map isn't ready. Once ready, images are
     * registered for that one asset, or for every asset in the snapshot when assetId is null.
     */
    fun loadBitmapsIntoMap(assetId: String? = null, bitmapMap: HashMap<AssetStatus, Bitmap?>? = null) {
        assetId?.let { assetIdIconMap[it] = bitmapMap }

        if (isMapReady()) {
            assetDeviceMap?.run {
                val assets = this.assets.filter { filtered ->
                    assetId == null || filtered.id == assetId
                }

                assets.forEach { asset ->
                    assetIdIconMap[asset.id]?.forEach { entry ->
                        map?.addBitmap(asset.id + entry.key.suffix, entry.value)
                    }
                }
            }
        }
    }

    /**
     * Also stamps lastRefreshedTime, which gates later rebuilds in setAssetDeviceMap.
     */
    private fun setAssetSourceOnMap(filterAsset: (Asset) -> Boolean = filterByValidLocationAsset()) {
        // Remember when the asset markers were last refreshed
        lastRefreshedTime = LocalTimeUtils.getCurrentLocalTime(context)
        features.clear()

        this.assetDeviceMap?.let { assetDeviceMap ->
            assetDeviceMap.assets?.run {
                // The selected asset is skipped here and appended below.
                filter { filterAsset(it) && it.id != selectedAssetId }.forEach { asset ->
                    features.add(getVehicleFeature(asset))
                }
            }
        }

        // Always show selected asset last so it's on top
        assetDeviceMap?.let { assetDeviceMap ->
            assetDeviceMap.getAsset(selectedAssetId)?.run {
                // The selected asset only needs a non-null location, not one that passes
                // filterAsset.
                if (this.location != null) {
                    features.add(getVehicleFeature(this))
                }
            }
        }

        // The same source id is queried by onMarkerClick through onMarkerSelected.
        map?.setSourceFeatures("ASSET_MARKER_SOURCE", features)
    }

    /**
     * Requires a non-null vehicle, id and location, except that the selected asset with a route
     * takes its position from the route. A driving asset gets the moving icon unless it is the
     * selected one with no route. That case draws as ONLINE, bottom-anchored and unrotated.
     */
    @Suppress("ComplexMethod", "UnnecessaryParentheses")
    private fun getVehicleFeature(asset: Asset): MojioFeature {
        val vehicle = asset.vehicle!!
        val vehicleConnectivityState = VehicleState.fromVehicle(context, vehicle.vehicle)
        val shouldDrawMovingIcon =
            vehicleConnectivityState == VehicleState.DRIVING && (tripPolyline?.polyline != null || !(selectedAsset?.id == asset.id))

        // PARKED always maps to ONLINE; every offline or unplugged state maps to OFFLINE.
        val assetState = when (vehicleConnectivityState) {
            VehicleState.DRIVING -> if (shouldDrawMovingIcon) AssetStatus.DRIVING else AssetStatus.ONLINE
            VehicleState.PARKED -> AssetStatus.ONLINE
            VehicleState.DRIVING_BUT_OFFLINE,
            VehicleState.OFFLINE_SEARCHING,
            VehicleState.OFFLINE,
            VehicleState.UNPLUGGED -> AssetStatus.OFFLINE
        }

        // Move map marker to trip polyline end if present
        val markerLocation = if (selectedAssetId == asset.id && tripPolyline?.polyline != null) {
            // The last decoded route point, so the selected marker sits where the drawn route
            // ends.
            PolyUtil.decode(tripPolyline!!.polyline).last()
        } else {
            asset.location!!.toLatLng()
        }

        return MojioFeature(
            assetId = asset.id!!,
            anchorPos = if (shouldDrawMovingIcon) {
                AnchorPos.CENTER
            } else {
                AnchorPos.BOTTOM
            },
            imageId = asset.id + assetState.suffix,
            rotation = if (shouldDrawMovingIcon) {
                // Rotation applies only to the centre-anchored moving icon.
                MapUtils.getBearing(vehicle.vehicle.heading)
            } else {
                0F
            },
            currentSelected = selectedAsset?.id == asset.id,
            latLng = markerLocation,
            infoText = VehicleUtils.normalizeVehicleName(context, asset.vehicle?.vehicle) +
                context.getString(R.string.location),
            addressNameTag = AddressNameTag(address = asset.vehicle?.vehicle?.location?.address?.formattedAddress ?: "No address",
                name = VehicleUtils.normalizeVehicleName(context, asset.vehicle?.vehicle))
        )
    }

    /**
     * Half of 40dp plus the status bar. At density 2.0 with a 48px status bar: 80px / 2 = 40, and
     * 40 + 48 = 88.
     */
    private fun calculateMapTopPadding(): Int {
        val resources = context.resources
        val toolbarHeight = (ViewUtils.dpToPx(resources, 40F) / 2).toInt()
        return toolbarHeight + ViewUtils.getStatusBarHeight(context)
    }

    /**
     * Source and image names shared between onMapLayout, which registers the origin image, and
     * setTripPolyline, which draws the route and origin marker.
     */
    companion object {
        const val VEHICLE_ROUTE_SOURCE = "VEHICLE_ROUTE_SOURCE"
        const val VEHICLE_ROUTE_ORIGIN_SOURCE = "VEHICLE_ROUTE_ORIGIN_SOURCE"
        const val VEHICLE_ROUTE_ORIGIN_IMAGE = "VEHICLE_ROUTE_ORIGIN_IMAGE"
        const val POLYLINE_TIMEOUT_MS = 20000L // Wait 20 seconds before updating map
    }
}
