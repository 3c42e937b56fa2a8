/*
 * Hosts a non-interactive Google map inside a given container view and draws a geofence on it.
 * Construction replaces the container's content with a SupportMapFragment, and onCreate then
 * requests the map. onMapReady draws either a circle from the center and radius or a polygon
 * decoded from an encoded polyline. It hides the container when neither can be drawn, and
 * otherwise places the asset point and fits the camera. setBitmap may come before or after the map
 * is ready, because the bitmap is stored and re-applied in onMapReady.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.IntegerRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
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
import com.google.maps.android.PolyUtil

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.MojioFeature
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.extension.addBitmap
import io.moj.mobile.android.motion.util.extension.setSourceFeature
import io.moj.mobile.module.utility.android.view.ThemeUtils

import kotlin.math.roundToInt
import kotlin.math.sqrt

class GeofenceNotificationMapPresenter(
    val fragmentManager: FragmentManager,
    private val mapContainer: View,
    private val assetLocation: LatLng?,
    private val geofenceCenter: LatLng?,
    private val geofenceRadius: Double?,
    private val geofencePolyline: String?,
    @IntegerRes private val strokeWidthId: Int,
    @ColorInt private val strokeColor: Int
) : OnMapReadyCallback {
    private val accentColor: Int
    private val whiteColor: Int
    /**
     * Null until onMapReady; setBitmap relies on this to decide whether the image can be added
     * yet.
     */
    private var map: GoogleMap? = null
    /**
     * Holds the last bitmap given to setBitmap, so onMapReady can apply one that arrived before
     * the map existed.
     */
    private var bitmap: Bitmap? = null
    private var mapFragment: SupportMapFragment

    init {
        // The initial camera targets the asset location when it is known, so the map opens on the
        // asset before the bounds are fitted.
        mapFragment = SupportMapFragment.newInstance(GoogleMapOptions().apply { assetLocation?.let { camera(CameraPosition.Builder().target(it).build()) } })
        mapContainer.visibility = View.VISIBLE
        // replace uses mapContainer.id, so the container needs a view id that the given fragment
        // manager can resolve.
        fragmentManager.beginTransaction()
            .replace(mapContainer.id, mapFragment)
            .commit()
        accentColor = ThemeUtils.getTypedValue(mapContainer.context, R.attr.accentThreeColor).data
        whiteColor = ContextCompat.getColor(mapContainer.context, R.color.white_one)
        mapContainer.isClickable = false
    }

    fun onCreate() {
        mapFragment.getMapAsync(this)
    }

    fun onResume() {
        mapFragment.onResume()
    }

    fun onPause() {
        mapFragment.onPause()
    }


    fun onStart() {
        mapFragment.onStart()
    }

    fun onSaveInstanceState(outState: Bundle?) {
        // outState must not be null, even though the parameter is nullable.
        mapFragment.onSaveInstanceState(outState!!)
    }

    fun onStop() {
        mapFragment.onStop()
    }

    fun onLowMemory() {
        mapFragment.onLowMemory()
    }

    fun onDestroyView() {
        // A NullPointerException thrown during the map fragment's view teardown is swallowed, so
        // the host's onDestroyView still completes.
        try {
            mapFragment.onDestroyView()
        } catch (e: NullPointerException) {
            // ignore
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Only the first map delivered is configured; any later callback returns without drawing
        // again.
        if (map != null) return
        map = googleMap
        map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(mapContainer.context, R.raw.google_map_style))

        val map = map
        if (map != null && mapFragment.context != null) {
            val settings = map.uiSettings
            // With every gesture disabled, the map is a static preview.
            settings.setAllGesturesEnabled(false)
            settings.isZoomGesturesEnabled = false
            settings.isRotateGesturesEnabled = false
            settings.isTiltGesturesEnabled = false

            // The fill uses accentOneColor with alpha 12 out of 255, about 5% opacity, and is
            // shared by the circle and the polygon.
            val bounds: LatLngBounds?
            val fillColor = ColorUtils.setAlphaComponent(
                ThemeUtils.getTypedValue(mapContainer.context, R.attr.accentOneColor).data,
                12
            )

            // A polyline takes precedence. The circle is drawn only when there is no polyline and
            // both center and radius are present, using the injected stroke colour and width.
            if (geofencePolyline == null && geofenceCenter != null && geofenceRadius != null) {
                map.addCircle(
                    CircleOptions()
                        .radius(geofenceRadius)
                        .center(geofenceCenter)
                        .strokeColor(strokeColor)
                        .strokeWidth(mapContainer.context.resources.getInteger(strokeWidthId).toFloat())
                        .fillColor(fillColor)
                )
                // The bounds cover the square around the circle and are widened to include the
                // asset location, so both stay in view.
                val extremes =
                    buildBoundsFromGeofence(geofenceCenter, geofenceRadius).including(assetLocation)
                bounds = extremes
            } else if (geofencePolyline != null) {
                val decodedPath = PolyUtil.decode(geofencePolyline).map { latLng ->
                    LatLng(latLng.latitude, latLng.longitude)
                }
                // A path with fewer than two points is not drawn as a polygon; the map is hidden
                // instead.
                if (decodedPath.size > 1) {
                    map.addPolygon(
                        PolygonOptions().addAll(decodedPath)
                            .strokeColor(ThemeUtils.getTypedValue(mapContainer.context, R.attr.accentOneColor).data)
                            .strokeWidth(mapContainer.context.resources.getInteger(R.integer.geofence_border_width).toFloat())
                            .fillColor(fillColor)
                    )
                    val builder = LatLngBounds.Builder()
                    decodedPath.forEach {
                        builder.include(it)
                    }
                    bounds = builder.build()
                } else {
                    mapContainer.visibility = View.GONE
                    bounds = null
                }
            } else {
                mapContainer.visibility = View.GONE
                bounds = null
            }

            // A hidden map gets no marker and no camera move. Past this point the stored bitmap is
            // re-applied, in case it arrived before the map.
            if (mapContainer.visibility == View.GONE) return

            //Load bitmap
            setBitmap(bitmap)

            // The feature's image id is POINT_IMAGE_ID, the same id setBitmap registers the bitmap
            // under, which links the marker to its picture.
            assetLocation?.let { location ->
                //Source setting
                map.setSourceFeature(ASSET_MARKER_SOURCE, MojioFeature(POINT_ID, location, POINT_IMAGE_ID))
            }

            bounds?.let {
                val width = mapContainer.context.resources.displayMetrics.widthPixels
                val height = mapContainer.context.resources.displayMetrics.heightPixels
                // The bounds are fitted to the full display size with padding of 40% of the
                // smaller side; on a 1080x1920 display the padding is 432 px.
                val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                    it,
                    width,
                    height,
                    (Math.min(width, height) * 0.4).roundToInt()
                )
                map.moveCamera(cameraUpdate)

            }
        }
    }

    /**
     * The bitmap is always stored, but it is added to the map only once the map exists.
     */
    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        map?.addBitmap(POINT_IMAGE_ID, bitmap)
    }

    private fun buildBoundsFromGeofence(
        center: LatLng,
        radiusInMeters: Double
    ): LatLngBounds {
        // Offsetting radius times sqrt(2) along headings 45 and 225 reaches the corners of the
        // square that encloses the circle. For a 100 m radius that is about 141.4 m, which lands
        // roughly 100 m north and east, and 100 m south and west, of the center.
        val distanceFromCenterToCorner = radiusInMeters * sqrt(2.0)
        val southwestCorner =
            MapUtils.computeOffset(center, distanceFromCenterToCorner, 225.0)
        val northeastCorner =
            MapUtils.computeOffset(center, distanceFromCenterToCorner, 45.0)
        return LatLngBounds.Builder()
            .include(LatLng(southwestCorner.latitude, southwestCorner.longitude))
            .include(LatLng(northeastCorner.latitude, northeastCorner.longitude)).build()
    }

    companion object {
        private const val POINT_ID = "POINT_ID"
        private const val POINT_IMAGE_ID = "POINT_IMAGE_ID"
        private const val ASSET_MARKER_SOURCE = "ASSET_MARKER_SOURCE"
    }
}
