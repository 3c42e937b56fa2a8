package io.moj.mobile.android.motion.ui.settings.devices.map

import android.content.Context
import android.os.Bundle

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.image.toBitmapDescriptor

/**
 * Presenter that implements map display
 */
class DeviceMapPresenter(
        private val mapView: MapView,
        savedInstanceState: Bundle?
) : OnMapReadyCallback {

    private val context: Context
        get() = mapView.context

    /**
     * Assigned only in onMapReady, which comes asynchronously after getMapAsync; check
     * isInitialized before using it elsewhere.
     */
    private lateinit var map: GoogleMap

    /**
     * Location of the device
     */
    private lateinit var deviceLocation: LatLng

    companion object {
        /**
         * Part of space that the icon will cover on the circle marker
         */
        private const val ICON_FILL_RATIO = 0.36f

        /**
         * Map zoom used on the device
         */
        private const val MAP_DEVICE_ZOOM = 16.5f
    }

    /**
     * MapView.onCreate must run before any other MapView lifecycle call, so it runs as soon as the
     * presenter is built.
     */
    init {
        mapView.apply {
            onCreate(savedInstanceState)
            getMapAsync(this@DeviceMapPresenter)
        }
    }

    /**
     * Handler for onMapReady callback
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap.apply {
            setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(context, R.raw.google_map_style)
            )
        }

        // The device can arrive before the map is ready; in that case its location was only
        // stored, and the marker is drawn here.
        if (this::deviceLocation.isInitialized) {
            drawDeviceMarker()
            zoomToDevice()
        }
    }

    /**
     * Update map to display the marker of [device] location
     */
    fun displayDeviceMarker(device: Device) {
        device.location?.run {
            // Stored even when the map is not ready yet, so onMapReady can draw it later.
            deviceLocation = LatLng(lat!!, lng!!)

            if (this@DeviceMapPresenter::map.isInitialized) {
                // Clearing first keeps a single marker when the loader delivers again with new
                // data.
                map.clear()
                drawDeviceMarker()
                zoomToDevice()
            }
        }
    }

    /**
     * Draw device marker icon on the map
     */
    private fun drawDeviceMarker() {
        val deviceIconBitmap = MapMarkerUtils.getBitmapFromDrawableRes(
                context,
                getMarkerIconDrawableRes(),
                context.resolveColorAttr(R.attr.primaryBackgroundColor)
        )

        val deviceMarkerBitmap =
                MapMarkerUtils.buildBubbleMarkerUncropped(
                        mapView.context,
                        deviceIconBitmap,
                        context.resolveColorAttr(R.attr.accentTwoColor),
                        MapMarkerUtils.IconSize.SMALL,
                        false,
                        ICON_FILL_RATIO,
                        false
                )

        map.addMarker(
                MarkerOptions()
                        .position(deviceLocation)
                        .icon(deviceMarkerBitmap?.toBitmapDescriptor()))
    }

    /**
     * Zoom to the device
     */
    private fun zoomToDevice() {
        // moveCamera jumps straight to the device at MAP_DEVICE_ZOOM without animation. It runs on
        // the first draw and on every later update.
        map.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                        CameraPosition.builder()
                                .target(deviceLocation)
                                .zoom(MAP_DEVICE_ZOOM)
                                .build()
                )
        )
    }

    /**
     * Marker icon resource used for the device
     */
    private fun getMarkerIconDrawableRes(): Int =
            R.drawable.ic_drive_device

    /**
     * Handler for onStart callback
     */
    fun onStart() {
        // Each of these handlers only forwards to MapView, which needs the matching host lifecycle
        // event.
        mapView.onStart()
    }

    /**
     * Handler for onResume callback
     */
    fun onResume() {
        mapView.onResume()
    }

    /**
     * Handler for onPause callback
     */
    fun onPause() {
        mapView.onPause()
    }

    /**
     * Handler for onStop callback
     */
    fun onStop() {
        mapView.onStop()
    }

    /**
     * Handler for onLowMemory callback
     */
    fun onLowMemory() {
        mapView.onLowMemory()
    }

    /**
     * Handler for onDestroy callback
     */
    fun onDestroy() {
        // Called from the fragment's onDestroyView, because the MapView goes away with the view.
        mapView.onDestroy()
    }

    /**
     * Handler for onSaveInstanceState callback
     */
    fun onSaveInstanceState(outState: Bundle) {
        mapView.onSaveInstanceState(outState)
    }

}
