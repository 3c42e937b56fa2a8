/*
 * Embeds a Google map in mapContainer, draws the edited Geofence on it as a circle or polygon, and
 * rewrites the geofence's coordinates as the user pans. The constructor adds the
 * SupportMapFragment and asks for the map. onMapReady then applies the style, padding, listeners
 * and gesture state, and redraws any geofence set before the map existed. setGeofence stores and
 * draws the geofence and can fit the camera to it. onCameraIdle and setMode change the geofence in
 * place and notify GeofenceChangedListener. The movingCamera flag links setGeofence and
 * onCameraIdle, so camera moves made here are not taken as the user dragging the geofence.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.PolygonOptions
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.model.GeofenceShape
import io.moj.mobile.android.motion.util.GeofenceUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.isRound
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import kotlin.math.sqrt

/**
 * Hosts the map of the geofence edit screen in mapContainer and draws the edited geofence. While
 * gestures are allowed, the geofence follows the map: it is moved to where the camera settles, and
 * a tap on the map moves the camera there. While they are not, mapOverflow covers the map and a tap
 * on it is reported to the interaction listener. The host must forward its lifecycle calls here.
 */
class GeofenceEditMapPresenter(
    fragmentManager: FragmentManager,
    private val mapContainer: View,
    private val mapOverflow: View,
    config: GeofenceEditMapConfiguration,
    private val changedListener: GeofenceChangedListener,
    private val interactionListener: GeofenceMapInteractionListener
) : OnMapReadyCallback {

    /**
     * The two shapes setMode converts between; SIX_POINT is a polygon built by
     * GeofenceUtils.createSixPointGeofence.
     */
    enum class GeofenceMode {
        ROUND, SIX_POINT
    }

    /**
     * Told when the geofence is modified: onGeofenceChanged after both setMode and a drag,
     * reverseGeocodeGeofence only after a drag has moved it.
     */
    interface GeofenceChangedListener {
        fun onGeofenceChanged()
        fun reverseGeocodeGeofence(geofence: Geofence)
    }

    /**
     * Reached only through mapOverflow's click listener, and mapOverflow is visible only while
     * gestures are disallowed.
     */
    interface GeofenceMapInteractionListener {
        fun onLockedMapClicked()
    }

    private val context = mapContainer.context
    private val mapFragment: SupportMapFragment
    /**
     * Null until onMapReady and again after onDestroyView; calls made meanwhile only record state
     * (geofence, paddings, gesturesAllowed) that onMapReady applies later.
     */
    private var map: GoogleMap? = null
    private var geofence: Geofence? = null
    /**
     * Holds the circle or polygon currently drawn; at most one is set, and each redraw removes the
     * old one before adding the new one.
     */
    private val shape = GeofenceShape()
    private var gesturesAllowed = false
    /**
     * Left, top, right, bottom, kept so onMapReady can apply paddings set before the map existed.
     */
    private val paddings = IntArray(4)

    /**
     * Set while the camera is moved by this presenter, so that its settling does not move the
     * geofence.
     */
    private var movingCamera = false

    /**
     * The center of the geofence, or the camera's target while there is none.
     */
    val center: LatLng?
        get() = GeofenceUtils.getCenter(geofence) ?: map?.cameraPosition?.target

    init {
        val options = GoogleMapOptions()
        // The optional initial camera goes into the map options, so the map opens centered there
        // at INITIAL_ZOOM.
        config.initialCamera?.let { options.camera(CameraPosition.Builder().target(it).zoom(INITIAL_ZOOM).build()) }
        mapFragment = SupportMapFragment.newInstance(options)
        fragmentManager.beginTransaction()
            .replace(mapContainer.id, mapFragment)
            .commit()
        // onMapReady arrives later, possibly after setGeofence, setMapPaddings or allowMapGestures
        // have been called, which is why those store their inputs.
        mapFragment.getMapAsync(this)
        // The overlay can only receive clicks while it is visible, that is while gestures are
        // disallowed.
        mapOverflow.setOnClickListener { interactionListener.onLockedMapClicked() }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.google_map_style))
        // Rotation and tilt stay off; allowMapGestures switches them off again after enabling all
        // gestures.
        googleMap.uiSettings.isRotateGesturesEnabled = false
        googleMap.uiSettings.isTiltGesturesEnabled = false
        googleMap.setPadding(paddings[0], paddings[1], paddings[2], paddings[3])
        googleMap.setOnCameraIdleListener { onCameraIdle() }
        // A tap recenters the camera at the current zoom; since movingCamera is not set, the idle
        // event that follows moves the geofence to the tapped point.
        googleMap.setOnMapClickListener { latLng ->
            if (gesturesAllowed) googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, googleMap.cameraPosition.zoom))
        }
        // Applies a gesture state chosen before the map was ready and shows or hides mapOverflow
        // to match.
        allowMapGestures(gesturesAllowed)
        // Draws a geofence set before the map was ready, fitting the camera to it.
        geofence?.let { setGeofence(it) }
    }

    /**
     * The host calls these forwards from its own matching lifecycle callbacks; each goes straight
     * to mapFragment.
     */
    fun onStart() {
        mapFragment.onStart()
    }

    fun onResume() {
        mapFragment.onResume()
    }

    fun onPause() {
        mapFragment.onPause()
    }

    fun onStop() {
        mapFragment.onStop()
    }

    fun onLowMemory() {
        mapFragment.onLowMemory()
    }

    fun onDestroyView() {
        // Later drawing calls return early; the map fragment itself is not removed here.
        map = null
    }

    /**
     * Draws the geofence, which this presenter then edits in place. fitCamera moves the camera so
     * that the whole geofence shows.
     */
    fun setGeofence(geofence: Geofence, fitCamera: Boolean = true, animate: Boolean = false) {
        // Stored before the map check, so a geofence set before onMapReady is drawn once the map
        // arrives.
        this.geofence = geofence
        val map = map ?: return
        // The old shape is removed first, and the fields are cleared so a geofence without a
        // region leaves nothing tracked.
        shape.remove()
        shape.circle = null
        shape.polygon = null
        // A geofence without a region is kept but not drawn, and the camera is not fitted.
        val region = geofence.region ?: return
        val strokeColor = context.resolveColorAttr(R.attr.primaryBackgroundColor)
        // The fill depends on the map type at draw time; a later change of map type needs another
        // setGeofence to recolor.
        val fillColor = ContextCompat.getColor(
            context,
            if (map.mapType == GoogleMap.MAP_TYPE_SATELLITE) R.color.geofence_satellite_color else R.color.geofence_street_color
        )
        val strokeWidth = context.resources.getInteger(R.integer.geofence_border_width).toFloat()
        // A round geofence needs a radius; without one nothing is drawn and the camera stays put.
        if (geofence.isRound()) {
            val radius = region.radius ?: return
            shape.circle = map.addCircle(
                CircleOptions().center(LatLng(region.lat, region.lng)).radius(radius.toDouble())
                    .strokeColor(strokeColor).strokeWidth(strokeWidth).fillColor(fillColor)
            )
        } else {
            shape.polygon = map.addPolygon(
                PolygonOptions().addAll(GeofenceUtils.getPolygonCoordinates(geofence))
                    .strokeColor(strokeColor).strokeWidth(strokeWidth).fillColor(fillColor)
            )
        }
        if (fitCamera) {
            val center = GeofenceUtils.getCenter(geofence) ?: return
            val radius = GeofenceUtils.getRadius(geofence) ?: return
            // The square around a circle of this radius has its corners radius times the square
            // root of 2 from the center. For example, radius 1000 m puts the corners about 1414 m
            // away at headings 225 and 45, opposite corners that bound the whole geofence.
            val corner = radius * sqrt(2.0)
            val bounds = LatLngBounds.Builder()
                .include(MapUtils.computeOffset(center, corner, 225.0))
                .include(MapUtils.computeOffset(center, corner, 45.0))
                .build()
            // Fitted once a pending layout (a change of state) has given the map its new size.
            mapContainer.rootView.doOnLayout {
                // Falls back to the screen size while the container is not yet measured (width or
                // height 0).
                val metrics = context.resources.displayMetrics
                val update = CameraUpdateFactory.newLatLngBounds(
                    bounds,
                    mapContainer.width.takeIf { it > 0 } ?: metrics.widthPixels,
                    mapContainer.height.takeIf { it > 0 } ?: metrics.heightPixels,
                    0
                )
                // Marks the next camera idle as caused here, so onCameraIdle does not move the
                // geofence to the fitted center.
                movingCamera = true
                if (animate) map.animateCamera(update) else map.moveCamera(update)
            }
        }
    }

    /**
     * Turns the geofence into a circle or a six-point shape of the same center and radius.
     */
    fun setMode(mode: GeofenceMode) {
        // Nothing happens without a geofence, center or radius, or when the geofence already has
        // the requested shape.
        val geofence = geofence ?: return
        val center = GeofenceUtils.getCenter(geofence) ?: return
        val radius = GeofenceUtils.getRadius(geofence) ?: return
        when {
            mode == GeofenceMode.ROUND && !geofence.isRound() -> GeofenceUtils.setRound(geofence, center, radius)
            mode == GeofenceMode.SIX_POINT && geofence.isRound() -> GeofenceUtils.setPolygon(
                geofence, GeofenceUtils.createSixPointGeofence(center.latitude, center.longitude, radius)
            )
            else -> return
        }
        // Redrawn without refitting, since the center and radius are unchanged.
        setGeofence(geofence, fitCamera = false)
        changedListener.onGeofenceChanged()
    }

    /**
     * Clears all drawings; the stored geofence stays, so a later setGeofence or onMapReady draws
     * it again.
     */
    fun clearMap() {
        shape.remove()
        shape.circle = null
        shape.polygon = null
        map?.clear()
    }

    /**
     * Stored as well as applied, so onMapReady can apply them if the map is not ready yet.
     */
    fun setMapPaddings(left: Int, top: Int, right: Int, bottom: Int) {
        paddings[0] = left
        paddings[1] = top
        paddings[2] = right
        paddings[3] = bottom
        map?.setPadding(left, top, right, bottom)
    }

    fun allowMapGestures(allow: Boolean) {
        gesturesAllowed = allow
        // mapOverflow covers the map exactly while gestures are off, turning taps into
        // onLockedMapClicked.
        mapOverflow.visibility = if (allow) View.GONE else View.VISIBLE
        map?.uiSettings?.setAllGesturesEnabled(allow)
        // setAllGesturesEnabled also turns rotation and tilt back on, so they are switched off
        // again after it.
        map?.uiSettings?.isRotateGesturesEnabled = false
        map?.uiSettings?.isTiltGesturesEnabled = false
    }

    /**
     * Moves the geofence, whatever its shape, to where the user left the camera.
     */
    private fun onCameraIdle() {
        // Swallows the one idle event that follows a camera move made in setGeofence.
        if (movingCamera) {
            movingCamera = false
            return
        }
        val geofence = geofence ?: return
        val target = map?.cameraPosition?.target ?: return
        // Camera moves while the map is locked leave the geofence alone.
        if (!gesturesAllowed) return
        val center = GeofenceUtils.getCenter(geofence) ?: return
        // An unchanged center means no edit, so the listeners are not called.
        if (center == target) return
        if (geofence.isRound()) {
            // A circle keeps its radius and is recentered on the camera target.
            GeofenceUtils.setRound(geofence, target, geofence.region?.radius ?: return)
        } else {
            // A polygon is translated by the center's shift in degrees. For example, a center
            // moved from (49.0, -123.0) to (49.01, -123.02) adds 0.01 to every vertex latitude and
            // -0.02 to every vertex longitude.
            val latitudeShift = target.latitude - center.latitude
            val longitudeShift = target.longitude - center.longitude
            GeofenceUtils.setPolygon(geofence, GeofenceUtils.getPolygonCoordinates(geofence).map {
                LatLng(it.latitude + latitudeShift, it.longitude + longitudeShift)
            })
        }
        // Redrawn without refitting, so the camera stays where the user left it.
        setGeofence(geofence, fitCamera = false)
        changedListener.onGeofenceChanged()
        changedListener.reverseGeocodeGeofence(geofence)
    }

    companion object {
        /**
         * The zoom used only for config.initialCamera.
         */
        private const val INITIAL_ZOOM = 14f
    }
}
