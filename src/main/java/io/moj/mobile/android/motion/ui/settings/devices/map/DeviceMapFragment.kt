/*
 * Shows a single device on a map in the settings screen, with its street address on a card above
 * it. newInstance stores the device id in the arguments, and onCreate reads it back.
 * onActivityCreated starts a loader, and its callback looks up that device in the loaded map. It
 * passes the device to the presenter to draw a marker, and it starts a reverse-geocoding task
 * whose result is written into the address card. The presenter is rebuilt with each view, and
 * every lifecycle callback below is forwarded to it so the embedded map view follows the fragment.
 */
package io.moj.mobile.android.motion.ui.settings.devices.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.loader.app.LoaderManager

import com.google.android.gms.maps.model.LatLng

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.task.ReverseGeocoderAsyncTask
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.module.utility.android.extension.string

/**
 * [SettingsFragment] that shows map with the currently focused device marker
 */
class DeviceMapFragment : SettingsFragment(),
        AssetDeviceMapLoaderCallbacks.Listener, ReverseGeocoderAsyncTask.Listener {

    override val titleResId: Int = R.string.devices_map_title

    private lateinit var deviceId: String

    private lateinit var presenter: DeviceMapPresenter

    private lateinit var addressTextView: TextView

    companion object {
        private const val ARG_DEVICE_ID = "ARG_DEVICE_ID"

        /**
         * Loader id within this fragment's LoaderManager. On recreation, initLoader with the same
         * id reuses the existing loader rather than starting a new one.
         */
        private const val LOADER_ID_DEVICE = 0

        /**
         * Creates new instance of [DeviceMapFragment] with [deviceId] param
         */
        fun newInstance(deviceId: String): DeviceMapFragment {
            return DeviceMapFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_DEVICE_ID, deviceId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            // deviceId is assigned only when arguments exist, which newInstance always provides.
            deviceId = string(ARG_DEVICE_ID)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This runs after onCreateView, so presenter is already set when the loader delivers data.
        LoaderManager.getInstance(this).initLoader(
                LOADER_ID_DEVICE,
                Bundle.EMPTY,
                AssetDeviceMapLoaderCallbacks(requireContext(), this)
        )
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        val rootView = inflater.inflate(R.layout.fragment_device_map, container, false)

        // The card is shown before any address arrives and keeps its layout text until a geocode
        // result replaces it.
        rootView.findViewById<CardView>(R.id.container_address).visibility = View.VISIBLE
        addressTextView = rootView.findViewById(R.id.txt_address)

        presenter =
                DeviceMapPresenter(rootView.findViewById(R.id.map), savedInstanceState)

        return rootView
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {

        // A null map or an unknown id draws no marker and requests no address. A device without a
        // location is still passed on, and the presenter ignores it.
        assetDeviceMap?.getDevice(deviceId)?.let { device ->
            presenter.displayDeviceMarker(device)

            // load address from device location coordinates
            device.location?.let {
                // Each load whose device has a location starts a new lookup, and its result
                // arrives in onReverseGeocodeCompleted.
                ReverseGeocoderAsyncTask(this, requireContext(), it.toLatLng()).execute()
            }
        }
    }

    override fun onReverseGeocodeCompleted(address: String?, latLng: LatLng?) {
        // A null address leaves the previously shown text in place.
        address?.let { addressTextView.text = it }
    }

    /**
     * Handler for onStart callback
     */
    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    /**
     * Handler for onResume callback
     */
    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    /**
     * Handler for onPause callback
     */
    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    /**
     * Handler for onStop callback
     */
    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    /**
     * Handler for onLowMemory callback
     */
    override fun onLowMemory() {
        super.onLowMemory()
        presenter.onLowMemory()
    }

    /**
     * Handler for onDestroyView callback
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Called from onDestroyView, not onDestroy, because the presenter and its map view belong
        // to the view created in onCreateView.
        presenter.onDestroy()
    }

    /**
     * Handler for onSaveInstanceState callback
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstanceState(outState)
    }
}
