/*
 * Shows a map where the user confirms the location for a roadside assistance request. The request
 * comes from the fragment arguments. The user's last known position and, once loaded, the position
 * of the request's vehicle are added as markers. The vehicle position is also written back into
 * the request. The VehicleMapPresenter is created in onCreateView, and each later lifecycle
 * callback is forwarded to it, so it must exist before any of them run. Subclasses decide the
 * initial location mode, and that flag is kept across state restoration.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.loader.app.LoaderManager

import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.DecoratedVehicleMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.PlaceWrapper
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateExitFragment
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.motion.base.core.model.AllstateRequest

import org.koin.android.ext.android.getDefaultScope

abstract class BaseConfirmLocationFragment : BaseAllstateExitFragment(), View.OnClickListener,
        DecoratedVehicleMapLoaderCallbacks.Listener {
    protected lateinit var mapPresenter: VehicleMapPresenter
    /**
     * Picks the loaded vehicle whose id matches the request's vehicleId; with no match,
     * vehicleDecorated is reset to null and no marker or location is set.
     */
    override fun onDecoratedVehiclesLoaded(decoratedVehicles: List<DecoratedVehicle>) {
        vehicleDecorated = decoratedVehicles.find { it.vehicle.id == allstateRequest?.vehicleId }
        val decorated = vehicleDecorated ?: return

        // Copies the vehicle's coordinates into the request only when the vehicle reports a
        // location.
        decorated.vehicle.location?.let { loc ->
            allstateRequest?.setVehicleLocation(LatLng(loc.lat!!.toDouble(), loc.lng!!.toDouble()))
        }

        // Returns without a marker if the fragment is no longer attached; a null marker from
        // toMarker is skipped.
        val marker = decorated.toMarker(context ?: return)
        marker?.let(mapPresenter::appendMarker)
    }

    /**
     * Vehicle of the current request, once loaded.
     */
    protected var vehicleDecorated: DecoratedVehicle? = null
    protected var userLocation: LatLng? = null
    protected var allstateRequest: AllstateRequest? = null
    private var isVehicleLocationMode = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        allstateRequest = arguments?.getParcelable(ARG_ALLSTATE_REQUEST)
        // On restore, the saved flag wins, defaulting to true if the key is absent; on first
        // creation, the subclass decides.
        isVehicleLocationMode = savedInstanceState?.getBoolean(EXTRA_VEHICLE_LOCATION_MODE, true)
                ?: isVehicleLocationMode()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_allstate_confirm_location, container, false)
        val mapView = view.findViewById<MapView>(R.id.map)
        // The presenter is rebuilt with every new view and receives the saved state so the map can
        // restore itself.
        mapPresenter = VehicleMapPresenter(mapView, savedInstanceState)

        val helper = requireContext().app.getDefaultScope().get<GoogleApiClientHelper>()
        // The user marker is added only if the helper already holds a last known location.
        helper.lastUserLocation?.let {
            userLocation = LatLng(it.latitude, it.longitude)
            mapPresenter.appendMarker(VehicleMapPresenter.MarkerLocation(
                bitmap = MapMarkerUtils.buildBrandedPointMarker(view.context)!!,
                location = userLocation!!))
        }
        return view
    }

    protected abstract fun isVehicleLocationMode(): Boolean

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // no sense to load vehicle if there is no real vehicle assigned
        allstateRequest?.vehicleId?.let {
            LoaderManager.getInstance(this)
                    .initLoader(LOADER_ID_VEHICLES, Bundle.EMPTY, DecoratedVehicleMapLoaderCallbacks(requireContext(), this))
        }
    }

    override fun onStart() {
        super.onStart()
        mapPresenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapPresenter.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapPresenter.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapPresenter.onLowMemory()
    }

    /**
     * The map is torn down with the view because onCreateView creates a fresh presenter each time.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapPresenter.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapPresenter.onSaveInstanceState(outState)
        // Stored under the key that onCreate reads back after recreation.
        outState.putBoolean(EXTRA_VEHICLE_LOCATION_MODE, isVehicleLocationMode)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_close -> {
                (allstateActivity?.onExit())
            }
        }
    }

    /**
     * Recenters the map only when the chosen place carries a location.
     */
    fun onLocation(placeWrapper: PlaceWrapper) {
        placeWrapper.location?.let(mapPresenter::setCenter)
    }

    override fun getTitleResId(): Int {
        return R.string.allstate_confirm_location_title
    }


    companion object {
        private const val LOADER_ID_VEHICLES = 0
        private const val ARG_ALLSTATE_REQUEST = "ARG_ALLSTATE_REQUEST"
        private const val EXTRA_VEHICLE_LOCATION_MODE = "EXTRA_VEHICLE_LOCATION_MODE"
        /**
         * Builds the arguments bundle that onCreate reads the request from.
         */
        fun newArguments(allstateRequest: AllstateRequest): Bundle {
            return Bundle().apply {
                putParcelable(ARG_ALLSTATE_REQUEST, allstateRequest)
            }
        }
    }
}
