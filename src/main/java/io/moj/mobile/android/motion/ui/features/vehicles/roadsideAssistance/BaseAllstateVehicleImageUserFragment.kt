/*
 * Shows, on a map presenter, where the vehicle named by a roadside request is, using either a
 * branded bubble built from a vehicle image or the vehicle's own marker. onCreate reads the
 * request from the arguments and sets vehicleId, which the superclass loader uses to deliver the
 * vehicle to onDecoratedVehicleLoaded. The vehicle and its image drawable can arrive in either
 * order. fuelMarkerDrawable and location are kept in fields so whichever arrives second can still
 * build the bubble. Nothing here assigns mapPresenter, so every presenter call does nothing until
 * a subclass sets it. Lifecycle callbacks are forwarded to the presenter.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.android.gms.maps.model.LatLng
import io.moj.java.sdk.model.values.Location
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location.VehicleMapPresenter
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location.toMarker
import io.moj.mobile.android.motion.ui.shared.OnVehicleImageApiBitmapLoaded
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.motion.base.core.model.AllstateRequest
import io.moj.motion.base.core.model.vehicles.VehiclesStorage

abstract class BaseAllstateVehicleImageUserFragment
    : BaseAllstateVehicleUserFragment(),
                    OnVehicleImageApiBitmapLoaded {

    protected lateinit var allstateRequest: AllstateRequest

    protected var mapPresenter: VehicleMapPresenter? = null

    protected var fuelMarkerDrawable: Drawable? = null

    protected var location: LatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            // The arguments must carry a parcelable under ARG_ALLSTATE_REQUEST. Copying its
            // vehicleId here, before onActivityCreated, lets the vehicle loader created there read
            // the right id.
            allstateRequest = it.getParcelable(ARG_ALLSTATE_REQUEST)!!
            vehicleId = allstateRequest.vehicleId
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? = super.onCreateView(inflater,
                                                                                       container,
                                                                                       savedInstanceState)

    override fun onDecoratedVehicleLoaded(decoratedVehicle: DecoratedVehicle) {
        // Location priority: the vehicle's reported coordinates (Float widened to Double), then
        // the request's location. If neither exists, a toast is shown and the method returns
        // without adding any marker.
        location = decoratedVehicle.vehicle.location?.let {
            LatLng(it.lat!!.toDouble(),
                   it.lng!!.toDouble())
        } ?: allstateRequest.serviceRequestInfo.location?.let {
            LatLng(it.latitude,
                   it.longitude)
        } ?: run {
            Toast.makeText(requireContext(),
                           R.string.sos_error_vehicle_location_unknown,
                           Toast.LENGTH_SHORT)
                .show()
            return
        }

        // Give the vehicle the resolved location if it has none
        if (decoratedVehicle.vehicle.location == null) {
            // Stores the fallback coordinates on the vehicle object itself, narrowed back to
            // Float.
            decoratedVehicle.vehicle.location = Location().apply {
                lat = location?.latitude?.toFloat()
                lng = location?.longitude?.toFloat()
            }
        }

        // If an image drawable arrived before the vehicle, the branded bubble is tried first. The
        // vehicle's own marker is used when the bubble cannot be built, for example when the
        // fragment has no context.
        fuelMarkerDrawable?.let { fuelMarkerDrawable ->
            if (!tryApplyFuelMarker(fuelMarkerDrawable)) {
                applyDecoratedMarker(decoratedVehicle)
            }
        } ?: run {
            applyDecoratedMarker(decoratedVehicle)
        }
    }

    override fun onVehicleImageApiBitmapLoaded(bitmapDrawable: Drawable) {
        fuelMarkerDrawable = bitmapDrawable

        // The result is ignored. If the vehicle has not resolved a location yet, this adds
        // nothing, and onDecoratedVehicleLoaded retries later with the stored drawable.
        tryApplyFuelMarker(bitmapDrawable)
    }

    protected fun applyDecoratedMarker(decoratedVehicle: DecoratedVehicle) {
        context?.let {
            decoratedVehicle.toMarker(it)?.also { marker ->
                mapPresenter?.appendMarker(marker)
            }
        }
    }

    // Returns true and appends a marker only when all three of context, built bubble and location
    // are present. For example, with a drawable but a null location, it returns false and the map
    // is unchanged.
    protected fun tryApplyFuelMarker(bitmapDrawable: Drawable): Boolean {

        val fuel = context
            ?.let { MapMarkerUtils.buildBubbleMarkerBranded(it, bitmapDrawable) }

        val marker = location?.let { latLng ->
            fuel?.let { VehicleMapPresenter.MarkerLocation(it,
                                                           latLng) }
        }
        marker?.let {
            mapPresenter?.appendMarker(it)

            return true
        }

        return false
    }

    override fun onStart() {
        super.onStart()
        mapPresenter?.onStart()
    }

    override fun onResume() {
        super.onResume()

        // The image URL is looked up fresh from storage for the current vehicleId on every resume
        // and passed to the presenter before its own onResume.
        VehiclesStorage.getVehicle(vehicleId)?.vehicleImage?.url
            ?.also { mapPresenter?.setVehicleImage(it) }

        mapPresenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapPresenter?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapPresenter?.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapPresenter?.onLowMemory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is destroyed with the view rather than with the fragment.
        mapPresenter?.onDestroy()
    }

    companion object {

        const val ARG_ALLSTATE_REQUEST = "ARG_ALLSTATE_REQUEST"
    }
}
