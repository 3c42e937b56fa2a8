/*
 * Hosts a non-interactive Google map centred on one location inside a container view. The
 * constructor builds a default bubble marker, adds a SupportMapFragment to the container and
 * resolves theme colours. onCreate then requests the map, and onMapReady styles it, disables
 * gestures, places one feature at the location and moves the camera. setBitmap swaps the marker
 * image whether or not the map is ready yet. The other methods pass host lifecycle events to the
 * map fragment.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.MojioFeature
import io.moj.mobile.android.motion.util.BitmapUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.extension.addBitmap
import io.moj.mobile.android.motion.util.extension.setSourceFeature
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.view.ThemeUtils

class MapNotificationMapPresenter(
    val fragmentManager: FragmentManager,
    private val mapContainer: View,
    private val location: LatLng?
) : OnMapReadyCallback {

    companion object {
        private const val ZOOM: Float = 16.0f
        private const val ASSET_MARKER_SOURCE: String = "ASSET_MARKER_SOURCE"
        private const val POINT_ID: String = "POINT_ID"
        private const val POINT_IMAGE_ID: String = "POINT_IMAGE_ID"
    }

    /**
     * The initial camera only targets the location; the zoom is applied in onMapReady.
     */
    private val mapFragment: com.google.android.gms.maps.SupportMapFragment = com.google.android.gms.maps.SupportMapFragment.newInstance(
        com.google.android.gms.maps.GoogleMapOptions()
            .camera(com.google.android.gms.maps.model.CameraPosition.Builder().target(location).build())
    )
    private var map: GoogleMap? = null
    /**
     * Holds the marker image in use. It starts as the default built in init, is replaced by
     * setBitmap and may be null.
     */
    private var bitmap: Bitmap?
    private val context: Context = mapContainer.context
    @ColorInt
    private var accentColor: Int
    @ColorInt
    private var whiteColor: Int

    init {
        // When vehicle images are enabled, the placeholder drawable is used, otherwise the sedan
        // marker. It is then clipped by the same flag and wrapped in a small bubble in
        // colorPrimary. The result stays null if clipping yields null.
        val bitmapDefault = MapMarkerUtils.getBitmapFromDrawableRes(
                context, if (context.resources.getBoolean(R.bool.vehicle_image_enabled))
            R.drawable.img_no_car_image_dashboard else R.drawable.mk_car_sedan_online, 0)
        this.bitmap = BitmapUtils.getBitmapClippedCircle(context.resources.getBoolean(R.bool.vehicle_image_enabled), bitmapDefault)?.run {
            MapMarkerUtils.buildBubbleMarker(context, this, context.resolveColorAttr(R.attr.colorPrimary), MapMarkerUtils.IconSize.SMALL)
        }
        // Puts the map fragment into the container's id. commit is asynchronous, so the fragment
        // attaches on a later pass.
        fragmentManager.beginTransaction().replace(mapContainer.id, mapFragment).commit()
        accentColor = ThemeUtils.getTypedValue(context, R.attr.accentThreeColor).data
        whiteColor = ContextCompat.getColor(mapContainer.context, R.color.white_one)
        mapContainer.setClickable(false)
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
        // The bundle is asserted non-null before it is passed on.
        mapFragment.onSaveInstanceState(outState!!)
    }

    fun onStop() {
        mapFragment.onStop()
    }

    fun onLowMemory() {
        mapFragment.onLowMemory()
    }

    fun onDestroyView() {
        try {
            mapFragment.onDestroyView()
        } catch (e: NullPointerException) {
            // Ignored
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Repeated ready callbacks are ignored once a map is stored, so styling and the feature
        // are applied only once.
        map?.let { return }
        map = googleMap
        map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(mapContainer.context, R.raw.google_map_style))
        with(map!!.uiSettings) {
            setAllGesturesEnabled(false)
            isZoomGesturesEnabled = false
            isRotateGesturesEnabled = false
            isTiltGesturesEnabled = false
        }
        location?.let { latLng ->
            map?.setSourceFeature(ASSET_MARKER_SOURCE, MojioFeature(POINT_ID, latLng, POINT_IMAGE_ID))
            map?.addBitmap(POINT_IMAGE_ID, bitmap)
        }
        // Moves without animation to the location at zoom 16.
        map?.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(location, ZOOM))
    }

    /**
     * The bitmap is stored so that onMapReady uses it if the map is not ready yet. If the map is
     * already ready, it is registered at once under the marker's image key.
     */
    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        map?.addBitmap(POINT_IMAGE_ID, bitmap)
    }
}
