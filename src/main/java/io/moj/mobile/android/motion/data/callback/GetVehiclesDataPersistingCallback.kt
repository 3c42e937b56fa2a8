/*
 * Reconciles vehicles fetched from the server with the local content provider store in the
 * background and enriches each fetched vehicle before it is handed on. Stored vehicles whose ids
 * are absent from the response are deleted. Each fetched vehicle then has its DTCs collected. An
 * offline vehicle with a location but no formatted address gets one, either reused from a stored
 * copy with the same location timestamp or found by reverse geocoding. With a null context none of
 * this runs, and the response object is returned in every case.
 */
package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.values.Address
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.collectDTCs
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.io.db.Selection
import io.moj.mobile.module.utility.android.location.AndroidGeocoder
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.motion.base.core.model.vehicles.VehicleState
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.getDefaultScope
import java.io.IOException
import java.util.Locale

class GetVehiclesDataPersistingCallback(val context: Context?,
                                        callback: LoggingCallback<ListResponse<Vehicle>>
): DataCallback<ListResponse<Vehicle>,ListResponse<Vehicle>>(context, callback, true) {

    /**
     * Passes the response through unchanged.
     */
    override fun onTransform(data: ListResponse<Vehicle>): ListResponse<Vehicle> {
        return data;
    }

    companion object {
        private val TAG = "GetVehiclesDataPersistingCallback"
    }
    override fun onBackground(data: ListResponse<Vehicle>): ListResponse<Vehicle> {

        this.context?.apply {
            val vehiclesToSave = data.data;

            val compartment = this.app.getDefaultScope().get<ProviderCompartment>()

            // Stored vehicles are read once and the list is used twice below, for the delete pass
            // and for the address lookup.
            val existingVehicles = compartment
                .query(ContentUri.forEntity(Vehicle::class.java), Vehicle::class.java)
                .list()

            // Delete vehicles in db but not on server
            existingVehicles
                .filter { existing ->
                    vehiclesToSave.find { existing?.id ==  it?.id } == null
                }.forEach {
                    // Matching is by id only. For example, stored ids A, B and C against fetched A
                    // and C delete only B.
                    compartment.delete(ContentUri.forEntityItem(Vehicle::class.java, it?.id), Selection.equals("Id"), it?.id);
                }

            // Update vehicles from server
            vehiclesToSave.forEach { vehicle ->

                //collect DTCs associated with vehicles returned
                vehicle.collectDTCs(this)

                // The state is derived from the context and the vehicle; only OFFLINE leads to the
                // address fill below.
                val vehicleState = VehicleState.fromVehicle(this, vehicle)

                /**
                 * If we have no formatted address and last state is offline, set it from our last persisted
                 * formatted address or otherwise reverse geocode with the Geocoder
                 */
                if (vehicleState == VehicleState.OFFLINE
                    && vehicle.location?.address?.formattedAddress.isNullOrEmpty()
                    && !SanityUtils.isNull(vehicle.location)){
                    // A stored copy qualifies only if it has the same id, a non-null location and
                    // the same location timestamp, so its address belongs to the same location
                    // reading.
                    val existingVehicleWithFormattedAddress = existingVehicles.find { existing->
                        existing?.id == vehicle?.id &&
                                !SanityUtils.isNull(existing?.location) &&
                                vehicle.location!!.timestamp == existing.location!!.timestamp
                    }
                    // The safe-call chain is null when no stored copy matched, so isNullOrEmpty is
                    // true and control falls through to geocoding.
                    if (!existingVehicleWithFormattedAddress?.location?.address?.formattedAddress.isNullOrEmpty()){
                        // A new Address carrying only the formatted text replaces whatever address
                        // object the vehicle had.
                        val savedAddress = Address()
                        savedAddress.formattedAddress = existingVehicleWithFormattedAddress?.location?.address?.formattedAddress
                        vehicle.location!!.address = savedAddress
                    } else{
                        val geocoder = AndroidGeocoder(this, Locale.getDefault());
                        try {
                            // Asks for at most one result in the device locale; a null lat or lng
                            // throws a NullPointerException that the catches below do not handle.
                            val addresses = geocoder.getFromLocation(vehicle.location!!.lat!!.toDouble(), vehicle.location!!.lng!!.toDouble(), 1)
                            // An empty result leaves the vehicle's address unchanged.
                            if (!addresses.isEmpty()){
                                val address = addresses.get(0)
                                val updatedAddress = Address()
                                updatedAddress.formattedAddress = LocationUtils.getFormattedAddress(address)
                                vehicle.location!!.address = updatedAddress
                            }
                        } catch (exceptionGoogleGeocoder: IOException) {
                            // Geocoding failures are logged and swallowed, so the vehicle keeps
                            // its missing address and the loop moves on to the next vehicle.
                            Log.e(TAG, "IOException from reverse geocoding Vehicle location", exceptionGoogleGeocoder)
                        } catch (exceptionGoogleGeocoder: IllegalArgumentException) {
                            Log.e(TAG, "IllegalArgumentException from reverse geocoding Vehicle location", exceptionGoogleGeocoder)
                        }
                    }

                }

            }
        }
        // The same response object is returned, now holding the modified vehicles.
        return data;
    }

}
