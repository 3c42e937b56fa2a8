/*
 * Shows one trip on a Google Map hosted in a fragment inside the given container: origin and
 * destination markers, the route polyline, harsh-event markers and, when supplied, speeding
 * markers with their own polylines. Construction adds the fragment and hides the map view.
 * onCreate requests the map, onMapReady sets listeners and styling and waits for layout, and
 * onMapLayout registers marker bitmaps and draws any trip stored earlier. Drawing and camera moves
 * wait for isMapLayoutResolved, so earlier setTrip calls only store the trip. Trip events and
 * speeding violations share the eventFeatures list, and highlighting toggles its selected flags.
 */
package io.moj.motion.timeline.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.PolyUtil
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.enums.HarshEventType
import io.moj.java.sdk.model.enums.SpeedUnit
import io.moj.java.sdk.model.values.HarshEvent
import io.moj.java.sdk.model.values.IdleEvent
import io.moj.java.sdk.model.values.Location
import io.moj.java.sdk.model.values.SpeedingViolation
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.core.shared.AddressNameTag
import io.moj.motion.base.core.shared.AnchorPos
import io.moj.motion.base.core.shared.InfractionTag
import io.moj.motion.base.core.shared.InfractionType
import io.moj.motion.base.core.shared.MojioFeature
import io.moj.motion.base.core.shared.TouchableGoogleMapFragment
import io.moj.motion.base.extention.deselectAllMarkers
import io.moj.motion.base.extention.addBitmap
import io.moj.motion.base.extention.getBoolean
import io.moj.motion.base.extention.onMarkerSelected
import io.moj.motion.base.extention.setSourceFeatures
import io.moj.motion.base.extention.setSourcePolyline
import io.moj.motion.base.extention.setSpeedingPolyline
import io.moj.motion.base.helper.supportDriverScoring
import io.moj.motion.base.helper.supportNewTripDetails
import io.moj.motion.base.map.MapConfiguration
import io.moj.motion.base.map.MapMarkerUtils
import io.moj.motion.base.map.streetview.CustomInfoAdapter
import io.moj.motion.base.map.streetview.StreetViewActivity
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.LocationUtils
import io.moj.motion.base.util.MapUtils
import io.moj.motion.base.util.UnitConversionManager
import io.moj.motion.timeline.R
import java.util.Locale

/**
 * enableZoomRotate is read only in onMapReady. The listener can be set to null by toFullScreenMap,
 * after which map taps stop reaching it.
 */
class TripOverviewMapPresenter constructor(
    fragmentManager: FragmentManager,
    fragmentTag: String,
    mapAndNavigationContainer: FrameLayout,
    vehicleId: String,
    var listener: TripOverviewMapListener?,
    var enableZoomRotate: Boolean,
    var config: MapConfiguration,
    val vehicleName: String? = null,
    ): View.OnTouchListener,
    OnMapReadyCallback,
    MapUtils.MapLayoutListener,
    GoogleMap.OnMapClickListener,
    GoogleMap.OnCameraIdleListener,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnInfoWindowClickListener {

    /**
     * Set once in onMapLayout and never reset. setTrip, setPolyline and updateCamera do nothing or
     * only store state until it is true.
     */
    private var isMapLayoutResolved: Boolean = false
    private var context: Context
    var vehicleId: String
    private var map: GoogleMap? = null
    private val padding: Int
    /**
     * Before layout this holds the trip waiting to be drawn; afterwards it holds the trip drawn,
     * and setTrip compares new trips against it.
     */
    private var trip: Trip? = null
    /**
     * Holds both harsh-event and speeding features. convertEventsToMarkerFeatures clears it, so
     * speeding features added before a later setTrip with a different trip are dropped.
     */
    private var eventFeatures: ArrayList<MojioFeature>
    /**
     * False while a marker group is highlighted; onMarkerClick then consumes clicks without
     * selecting anything.
     */
    private var showMarkerInfoWindow: Boolean
    /**
     * assetId of the marker last selected through onMarkerClick, passed back on the next click so
     * that marker can be deselected.
     */
    private var selectedMarkerId: String? = null
    /**
     * True only when neither driver scoring nor new trip details is supported. It changes map-tap
     * behaviour and is passed as the alternative-colour flag when bubble markers are built.
     */
    private val oldTripDetails: Boolean
    /**
     * One-shot flag, set by updateZoomBoundsToFirstAndLastPointOnCameraIdle and cleared by the
     * next onCameraIdle.
     */
    private var shouldUpdateOnIdle = false

    private var mapFragment: TouchableGoogleMapFragment

    /**
     * The container_map view that hosts the fragment; it stays invisible until onMapReady.
     */
    var mapView: View?

    init {
        this.vehicleId = vehicleId
        context = mapAndNavigationContainer.context
        // 15 dp converted to pixels, used for the top, left and right map padding and as the
        // margin when fitting bounds.
        padding = ViewUtils.dpToPx(context.resources, MAP_CAMERA_BOUNDS_TOP_LEFT_RIGHT_PADDING).toInt()
        eventFeatures = arrayListOf()
        showMarkerInfoWindow = true
        oldTripDetails = !context.supportDriverScoring() && !context.supportNewTripDetails()

        mapView = mapAndNavigationContainer.findViewById(R.id.container_map)
        mapView?.visibility = View.INVISIBLE

        // With an initial camera target in the configuration, the fragment starts centred there;
        // otherwise default map options are used.
        mapFragment = config.initialCamera?.let {
            val options = GoogleMapOptions().camera(CameraPosition.Builder().target(it).build())
            TouchableGoogleMapFragment.newInstance(options)  // Create the map fragment
        } ?: TouchableGoogleMapFragment.newInstance()

        // The fragment goes into mapView's id, so container_map must be found in the container or
        // the !! throws.
        fragmentManager.beginTransaction() // Add the fragment to the frame container
            .replace(mapView!!.id, mapFragment, fragmentTag)
            .commit()
    }

    /**
     * Must be called for anything to appear: onMapReady, and through it the layout callback and
     * all drawing, follows from this request.
     */
    fun onCreate() {
        mapFragment.getMapAsync(this)
    }

    /**
     * These forward the host's lifecycle straight to the map fragment.
     */
    fun onStart() = mapFragment.onStart()

    fun onResume() = mapFragment.onResume()

    fun onPause() = mapFragment.onPause()

    /**
     * outState must be non-null; the !! throws on a null bundle.
     */
    fun onSaveInstanceState(outState: Bundle?) = mapFragment.onSaveInstanceState(outState!!)

    fun onStop() = mapFragment.onStop()

    fun onLowMemory() = mapFragment.onLowMemory()

    /**
     * A NullPointerException from the fragment's teardown is swallowed so the host's onDestroyView
     * does not fail.
     */
    fun onDestroyView() {
        try {
            mapFragment.onDestroyView()
        } catch (e: NullPointerException) {
            //do nothing
        }
    }

    /**
     * Only onMapReady makes the view visible again.
     */
    fun hideMap() {
        mapView?.visibility = View.INVISIBLE
    }

    /**
     * onMapIdleAndReady fires on every camera idle once a trip is set; onMapClicked fires on map
     * taps, as decided in onMapClick and toFullScreenMap.
     */
    interface TripOverviewMapListener {
        fun onMapIdleAndReady()
        fun onMapClicked()
    }

    /**
     * In the old layout, a tap while a listener is set goes to toFullScreenMap. Once a trip
     * exists, that notifies the listener once and clears it, so later taps only deselect markers.
     * Otherwise every tap deselects event and destination markers and notifies the listener.
     */
    override fun onMapClick(point: LatLng) {
        if (oldTripDetails) {
            if (listener != null) {
                toFullScreenMap()
            } else {
                selectedMarkerId = null
                map?.deselectAllMarkers(EVENTS_SOURCE, END_SOURCE)
            }
        } else {
            map?.deselectAllMarkers(EVENTS_SOURCE, END_SOURCE)
            listener?.onMapClicked()
        }
    }

    /**
     * Always returns true, consuming the click. While a group is highlighted nothing is selected.
     * Otherwise onMarkerSelected receives the previous selection's id to deselect; any feature it
     * returns is remembered and flagged as selected.
     */
    override fun onMarkerClick(marker: Marker): Boolean {

        if (!showMarkerInfoWindow) {
            return true
        }

        map?.onMarkerSelected(
            marker = marker, assetIdToDeselect = selectedMarkerId, EVENTS_SOURCE, END_SOURCE
        )?.let {
            selectedMarkerId = it.assetId
            it.selected = true
        }
        return true
    }

    /**
     * unHighLightAll clears every selected flag, then features whose imageId matches the
     * infraction are flagged. If the speeding or cornering resource flag is off, the target is
     * null and no feature built here matches, so nothing stays highlighted. Info windows remain
     * off until unHighLightAll.
     */
    fun highLightMarkerGroup(infractionType: InfractionType) {
        setZoomBoundsToFirstAndLastPoint()

        unHighLightAll()
        val selectedFeatureIconId = when (infractionType) {
            InfractionType.RapidAccels -> ACCEL_IMAGE
            InfractionType.MinOverSpeedLimit -> {
                if (context.getBoolean(R.bool.trip_overview_harsh_event_speeding_supported)) {
                    SPEEDING_IMAGE
                } else {
                    null
                }
            }
            InfractionType.HarshBrakes -> DECEL_IMAGE
            InfractionType.Cornering -> {
                if (context.getBoolean(R.bool.trip_overview_harsh_event_cornering_supported)) {
                    CORNERING_IMAGE
                } else {
                    null
                }
            }
        }
        showMarkerInfoWindow = false
        eventFeatures.filter { it.imageId == selectedFeatureIconId }.forEach { it.selected = true }
    }

    /**
     * Turns marker info windows back on, clears every selected flag and refits the camera to the
     * route.
     */
    fun unHighLightAll() {
        showMarkerInfoWindow = true
        eventFeatures.forEach { it.selected = false }
        setZoomBoundsToFirstAndLastPoint()
    }

    /**
     * Enables all gestures, then turns tilt and rotate off again, leaving pan and zoom.
     */
    fun enableZoom(){
        map?.let { map ->
            map.uiSettings?.let {uiSettings ->
                uiSettings.setAllGesturesEnabled(true)
                uiSettings.isZoomGesturesEnabled = true
                uiSettings.isTiltGesturesEnabled = false
                uiSettings.isRotateGesturesEnabled = false
            }
        }
    }

    /**
     * onMapReady calls this after setting zoom gestures, so the map starts with every gesture off
     * until enableZoom is called.
     */
    fun disableDragging(){
        map?.let { map ->
            map.uiSettings?.let {uiSettings ->
                uiSettings.setAllGesturesEnabled(false)
            }
        }
    }

    /**
     * Adds one marker per violation at its end location, keyed by the end timestamp, with a bubble
     * showing the speed over the limit. Each violation's polyline then goes into its own source,
     * and the full feature list is republished. Call this after setTrip, since a new trip clears
     * eventFeatures. Without a map, features are stored but nothing is drawn.
     */
    fun renderSpeedingViolations(speedingViolations: List<SpeedingViolation>, unitConversionManager: UnitConversionManager) {
        // Render the violations as markers
        speedingViolations.forEach { violation ->

            val endLocation = violation.endLocation

            eventFeatures.add(MojioFeature(
                assetId = violation.endTimestamp,
                latLng = LatLng(endLocation.lat.toDouble(), endLocation.lng.toDouble()),
                imageId = SPEEDING_IMAGE,
                selectedImageId = SPEEDING_IMAGE + SELECTED,
                anchorPos = AnchorPos.BOTTOM_EVENT,
                featureSpecificSelectedImage = MapMarkerUtils.buildTripEventMarkerWithBubble(context = context, eventIcon = MapMarkerUtils.EventIcon.SPEEDING,
                    useAlternativeColors = oldTripDetails, isLarge = true, bubbleText = getInfoWindowTextForSpeeding(violation, unitConversionManager)),
                infoText = getInfoWindowTextForSpeeding(violation, unitConversionManager), isShowInfoWindowOnClick = true,
                infractionTag = R.color.infraction_color.let {
                    // The tag carries the colour resource id itself, not a resolved colour.
                    InfractionTag(color = it)
                },
            ))
        }

        // Each source name ends in the index; the third violation, for example, uses
        // TRIP_SPEED_POLYLINE_SOURCE2, so every polyline gets a separate source.
        speedingViolations.forEachIndexed { index, speedingViolation ->
            val source = TRIP_SPEED_POLYLINE_SOURCE + index
            map?.setSpeedingPolyline(sourceName = source, polyline = speedingViolation.polyline, context = context)
        }

        map?.setSourceFeatures(EVENTS_SOURCE, eventFeatures)
    }

    /**
     * Without a trip it returns before notifying and keeps the listener. Otherwise the listener is
     * notified and then cleared, so this fires at most once per listener.
     */
    private fun toFullScreenMap() {
        if (trip == null) {
            return
        }
        listener?.onMapClicked()
        listener = null
    }


    /**
     * The bottom padding is 0, while the other sides use the 15 dp value. Drawing waits for
     * MapUtils to report layout through onMapLayout. The view is shown only here, after the map
     * exists.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onMapReady(googleMap: GoogleMap) {

        map = googleMap

        map?.setInfoWindowAdapter(CustomInfoAdapter(context))


        map?.setOnInfoWindowClickListener(this)

        map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.google_map_style))

        map?.let { map -> // Setup map
            map.setPadding(padding, padding, padding, 0)
            map.setOnMapClickListener(this)
            map.setOnMarkerClickListener(this)

            map.uiSettings.let {
                it.isZoomGesturesEnabled = enableZoomRotate
                it.isTiltGesturesEnabled = false
                it.isRotateGesturesEnabled = false
            }
        }


        MapUtils.initializeMapLayout(mapFragment.requireView(), this)
        mapView?.visibility = View.VISIBLE
        disableDragging()
    }

    /**
     * Bitmaps are registered before any feature is drawn so their image names resolve. The stored
     * trip is cleared before setTrip is called again; otherwise setTrip's equality check would
     * return early and nothing would be drawn.
     */
    override fun onMapLayout(mapView: View) {
        isMapLayoutResolved = true
        setupImages()
        trip?.let {
            trip = null
            setTrip(it)
        }
        // The idle listener is attached only after layout, so onCameraIdle cannot fire before the
        // first draw.
        map?.setOnCameraIdleListener(this)
    }

    /**
     * The flag is cleared before the refit, so the camera move caused by the refit does not
     * trigger another one on the following idle.
     */
    override fun onCameraIdle() {
        if (shouldUpdateOnIdle) {
            shouldUpdateOnIdle = false
            setZoomBoundsToFirstAndLastPoint()
        }
        if (trip != null) {
            listener?.onMapIdleAndReady()
        }
    }

    /**
     * Defers the route refit until the camera next comes to rest.
     */
    fun updateZoomBoundsToFirstAndLastPointOnCameraIdle() {
        shouldUpdateOnIdle = true
    }

    /**
     * Opens street view at the marker's position, using its rotation as bearing. The request goes
     * through the fragment with REQUEST_CODE_STREET_VIEW, so the fragment receives the result.
     */
    override fun onInfoWindowClick(marker: Marker?) {
        marker?.hideInfoWindow()

        val intent = marker?.position?.let { markerPosition ->
            val bearing = marker.rotation
            // Without an AddressNameTag (an event marker's InfractionTag, or no tag) the street
            // view title is empty.
            val addressNameTag = marker.tag as? AddressNameTag
            StreetViewActivity.newIntent(
                context,
                markerPosition,
                bearing,
                addressNameTag?.name ?: ""
            )
        }
        mapFragment.startActivityForResult(intent, REQUEST_CODE_STREET_VIEW)
    }

    /**
     * Calls made before the map layout resolves only store the trip, which is drawn once layout
     * resolves. A trip equal to the current one is ignored, so features and camera are not rebuilt.
     */
    fun setTrip(trip: Trip) {
        if (!isMapLayoutResolved) {
            this.trip = trip
            return
        }
        if (this.trip == trip) return

        this.trip = trip

        // Event features are rebuilt first. setPolyline then draws origin, destination and route
        // and fits the camera, and only after that are the events published. A trip without a
        // polyline still gets event markers, but the camera does not move.
        convertEventsToMarkerFeatures(trip)
        trip.polyline?.let { setPolyline(it) }
        map?.setSourceFeatures(EVENTS_SOURCE, eventFeatures)
    }

    /**
     * Decodes the encoded route on every call. With no trip, no polyline or no points, the camera
     * stays where it is.
     */
    private fun setZoomBoundsToFirstAndLastPoint() {
        trip?.polyline?.let {
            val latLngs = PolyUtil.decode(it)
            if (latLngs.size < 1) return@let
            updateCamera(latLngs)
        }
    }

    /**
     * Rebuilds eventFeatures from harsh events only: acceleration, deceleration and turning.
     * Turning events are skipped when the cornering flag is off, and events without a location are
     * skipped. The index counts the filtered list, skipped entries included. So the event at index
     * 2 gets an id of its timestamp text followed by "3".
     */
    private fun convertEventsToMarkerFeatures(trip: Trip) {
        eventFeatures.clear()
        val harshEvents = trip.harshEvents?.filter { harshAccelEvent ->
            harshAccelEvent.harshEventState.eventType == HarshEventType.ACCELERATION ||
                    harshAccelEvent.harshEventState.eventType == HarshEventType.DECELERATION ||
                    harshAccelEvent.harshEventState.eventType == HarshEventType.TURNING
        }
        harshEvents?.forEachIndexed { index, harshEvent ->
            val type = when (harshEvent.harshEventState.eventType) {
                HarshEventType.ACCELERATION -> ACCEL_IMAGE
                HarshEventType.DECELERATION -> DECEL_IMAGE
                HarshEventType.TURNING -> {
                    if (context.getBoolean(R.bool.trip_overview_harsh_event_cornering_supported)) {
                        CORNERING_IMAGE
                    } else {
                        UNSUPPORTED
                    }
                }
                else -> {
                    UNSUPPORTED
                }
            }

            if (type == UNSUPPORTED) {
                return@forEachIndexed // next
            } else {
                harshEvent.location?.let { location ->
                    eventFeatures.add(
                        MojioFeature(
                            // Feature ids use a 1-based position
                            assetId = harshEvent.harshEventState.timestamp.toString() + (index + 1),
                            latLng = LatLng(location.lat.toDouble(), location.lng.toDouble()),
                            imageId = type,
                            selectedImageId = type + SELECTED,
                            anchorPos = AnchorPos.BOTTOM_EVENT,
                            infoText = getInfoWindowText(harshEvent),

                            isShowInfoWindowOnClick = true
                        )
                    )
                }
            }
        }
    }

    /**
     * The origin is the first decoded point, centred. The destination is the last point, anchored
     * at the bottom and tagged with the trip's end address and vehicleName, which
     * onInfoWindowClick reads for the street view title. For a one-point route, both markers share
     * that point.
     */
    private fun setPolyline(tripPolyline: String) {
        if (!isMapLayoutResolved) return  // Don't draw polyline if there is no map layout completed

        val latLngs = PolyUtil.decode(tripPolyline)

        if (latLngs.size < 1) return
        // Point of origin
        map?.setSourceFeatures(
            sourceName = START_SOURCE,
            features = listOf(
                MojioFeature(
                    ORIGIN_IMAGE,
                    latLngs.first(),
                    ORIGIN_IMAGE,
                    anchorPos = AnchorPos.CENTER
                )
            ),
        )
        // Destination
        map?.setSourceFeatures(
            sourceName = END_SOURCE,
            features = listOf(
                MojioFeature(
                    DESTINATION_IMAGE,
                    latLngs.last(),
                    DESTINATION_IMAGE,
                    anchorPos = AnchorPos.BOTTOM,
                    addressNameTag = AddressNameTag(address = trip?.endLocation?.address?.formattedAddress, name = vehicleName),
                ),
            )
        )
        // Route
        map?.setSourcePolyline(sourceName = TRIP_POLYLINE_SOURCE, polyline = tripPolyline, context = context)
        updateCamera(latLngs)
    }

    /**
     * LatLngBounds.Builder.build fails when no point is included, so callers pass at least one
     * point. If the bounds diagonal is under 50 m, for example all points within 30 m, the camera
     * centres on them at zoom 16. Otherwise it fits the bounds with the padding.
     */
    private fun updateCamera(latLngList: List<LatLng>) {
        if (!isMapLayoutResolved) return  // Don't update camera if there is no map layout yet.

        val boundsBuilder = LatLngBounds.Builder()
        for (latLng in latLngList) {
            boundsBuilder.include(latLng)
        }
        val bounds = boundsBuilder.build()
        if (shouldSetToMaxZoom(bounds)) {
            map?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(bounds.center, DEFAULT_CAMERA_ZOOM)
            )
        } else {
            map?.moveCamera(
                CameraUpdateFactory.newLatLngBounds(bounds, padding)
            )
        }
    }

    /**
     * Each bitmap is registered under the image name that features reference, and selected
     * variants use name plus SELECTED, e.g. "AccelerationSelected". Cornering and speeding bitmaps
     * exist only when their resource flags are on. The selected speeding bitmap is the plain
     * marker in the infraction colour; the speeding bubble comes per feature from
     * featureSpecificSelectedImage.
     */
    private fun setupImages() {
        map?.let {
            it.addBitmap(
                ORIGIN_IMAGE,
                MapMarkerUtils.buildPointMarker(context, context.resolveColorAttr(R.attr.lastTripCardPinTint))
            )
            it.addBitmap(
                DESTINATION_IMAGE,
                MapMarkerUtils.buildLocationMarker(context, context.resolveColorAttr(R.attr.lastTripCardPinTint))
            )

            it.addBitmap(
                ACCEL_IMAGE, MapMarkerUtils.buildTripEventMarker(
                    context, MapMarkerUtils.EventIcon.ACCEL, R.color.event_unselected_icon, true
                )
            )
            it.addBitmap(
                ACCEL_IMAGE + SELECTED, MapMarkerUtils.buildTripEventMarkerWithBubble(
                    context, MapMarkerUtils.EventIcon.ACCEL, oldTripDetails, true, context.getString(getBubbleText(HarshEventType.ACCELERATION))
                )
            )
            it.addBitmap(
                DECEL_IMAGE, MapMarkerUtils.buildTripEventMarker(
                    context, MapMarkerUtils.EventIcon.BRAKE, R.color.event_unselected_icon, true
                )
            )
            it.addBitmap(
                DECEL_IMAGE + SELECTED, MapMarkerUtils.buildTripEventMarkerWithBubble(
                    context, MapMarkerUtils.EventIcon.BRAKE, oldTripDetails, true, context.getString(getBubbleText(HarshEventType.DECELERATION))
                )
            )

            if (context.getBoolean(R.bool.trip_overview_harsh_event_cornering_supported)) {
                it.addBitmap(
                    CORNERING_IMAGE, MapMarkerUtils.buildTripEventMarker(
                        context, MapMarkerUtils.EventIcon.CORNERING, R.color.event_unselected_icon, true
                    )
                )
                it.addBitmap(
                    CORNERING_IMAGE + SELECTED, MapMarkerUtils.buildTripEventMarkerWithBubble(
                        context, MapMarkerUtils.EventIcon.CORNERING, oldTripDetails, true, context.getString(getBubbleText(HarshEventType.TURNING))
                    )
                )
            }

            if (context.getBoolean(R.bool.trip_overview_harsh_event_speeding_supported)) {
                it.addBitmap(
                    SPEEDING_IMAGE, MapMarkerUtils.buildTripEventMarker(
                        context,
                        MapMarkerUtils.EventIcon.SPEEDING,
                        R.color.event_unselected_icon,
                        true
                    )
                )
                it.addBitmap(
                    SPEEDING_IMAGE + SELECTED, MapMarkerUtils.buildTripEventMarker(
                        context,
                        MapMarkerUtils.EventIcon.SPEEDING,
                        R.color.infraction_color,
                        true
                    )
                )
            }
        }
    }

    /**
     * For kilometres per hour the delta's baseValue is used; for miles per hour its value is used
     * and the unit label is lowercased. The number is passed through roundForSignificance with 1
     * and then formatted with over_format.
     */
    private fun getInfoWindowTextForSpeeding(speedingViolation: SpeedingViolation, unitConversionManager: UnitConversionManager): String {
        val preferredSpeedUnit = unitConversionManager.speedUnit

        // Determine the speed unit string and the speed value based on the preferred unit
        val (unitSingular, speedDifference) = when (preferredSpeedUnit) {
            SpeedUnit.KILOMETERS_PER_HOUR -> context.getString(R.string.kmph) to speedingViolation.averageSpeedDelta.baseValue
            SpeedUnit.MILES_PER_HOUR -> context.getString(R.string.mph).lowercase(Locale.getDefault()) to speedingViolation.averageSpeedDelta.value
        }

        // Format the speed difference
        val formattedSpeed = ContentUtils.roundForSignificance(speedDifference, 1)
         return context.getString(R.string.over_format, formattedSpeed, unitSingular, context.getString(R.string.over))
    }


    /**
     * Returns a string resource id, not text; types other than acceleration, deceleration and
     * turning map to the unknown label.
     */
    private fun getBubbleText(harshEventType: HarshEventType): Int {
        val resourceId = when (harshEventType) {
            HarshEventType.ACCELERATION -> R.string.trip_details_marker_rapid_accels
            HarshEventType.DECELERATION -> R.string.trip_details_marker_harsh_brakes
            HarshEventType.TURNING -> R.string.trip_details_marker_cornering
            else -> R.string.vehicle_trip_details_full_map_unknown
        }
        return resourceId
    }


    /**
     * Idle events use duration.baseValue divided by 1000; a duration of 90000, for example, passes
     * 90.0 to the formatter. If either value is missing, the duration becomes 0, while a present
     * timestamp is still used, and a missing one becomes 0. Harsh events get their bubble label.
     * Any other object, or a harsh event without a type, gets the unknown label.
     */
    private fun getInfoWindowText(event: Any?): String {

        when (event) {
            is IdleEvent -> {
                val duration: Float? = event.idleState?.duration?.baseValue
                val timestamp: Long? = event.location?.timestamp


                val idleMessage = if (duration != null && timestamp != null) {
                    // When both duration and timestamp are not null
                    context.getString(
                        R.string.vehicle_trip_details_full_map_idle,
                        TimeUtils.convertDurationToDaysHoursMinutes(context, (duration / 1000).toDouble()),
                        TimeUtils.formatTime(context, timestamp)
                    )
                } else {
                    // When either duration or timestamp is null
                    context.getString(
                        R.string.vehicle_trip_details_full_map_idle,
                        TimeUtils.convertDurationToDaysHoursMinutes(
                            context,
                            0.toDouble()
                        ),  // Default duration
                        TimeUtils.formatTime(context, timestamp ?: 0)
                        // Default timestamp
                    )
                }
                return idleMessage
            }
            is HarshEvent -> {
                val eventType = event.harshEventState?.eventType
                return if (eventType != null) {
                    context.getString(getBubbleText(eventType))
                } else {
                    context.getString(R.string.vehicle_trip_details_full_map_unknown)
                }
            }
            else -> return context.getString(R.string.vehicle_trip_details_full_map_unknown)
        }
    }

    /**
     * Returning false leaves every touch unconsumed.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }

    /**
     * Measures the diagonal between the northeast and southwest corners against
     * MIN_BOUNDS_DISTANCE_METERS.
     */
    private fun shouldSetToMaxZoom(bounds: LatLngBounds): Boolean {
        val meters = LocationUtils.distanceBetween(bounds.northeast, bounds.southwest)
        return meters < MIN_BOUNDS_DISTANCE_METERS
    }

    /**
     * The image names are also bitmap keys, with SELECTED appended for selected variants. The
     * source names identify the map layers that features and polylines are written to.
     */
    companion object {
        const val ORIGIN_IMAGE = "Origin"
        const val DESTINATION_IMAGE = "Destination"
        const val ACCEL_IMAGE = "Acceleration"
        const val DECEL_IMAGE = "Deceleration"
        const val IDLE_IMAGE = "Idle"
        const val SPEEDING_IMAGE = "Speeding"
        const val CORNERING_IMAGE = "Cornering"
        const val UNSUPPORTED = "Unsupported"
        const val SELECTED = "Selected"
        private const val REQUEST_CODE_STREET_VIEW = 1

        const val END_SOURCE = "END_SOURCE"
        const val TRIP_POLYLINE_SOURCE = "TRIP_POLYLINE_SOURCE"
        const val START_SOURCE = "START_SOURCE"
        const val EVENTS_SOURCE = "EVENTS_SOURCE"
        const val TRIP_SPEED_POLYLINE_SOURCE = "TRIP_SPEED_POLYLINE_SOURCE"

        const val MIN_BOUNDS_DISTANCE_METERS = 50
        const val DEFAULT_CAMERA_ZOOM = 16f
        const val MAP_CAMERA_BOUNDS_TOP_LEFT_RIGHT_PADDING = 15f
    }
}
