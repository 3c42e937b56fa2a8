/*
 * Creates an EntityLoader for one Vehicle whose id comes from the Bundle built by newArguments,
 * and passes every finished result, null included, to the Listener unchanged. No state is kept
 * between loads, and onLoaderReset does nothing.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.java.sdk.model.Vehicle

class VehicleLoaderCallbacks(
    private val context: Context,
    private val listener: Listener
) : LoaderManager.LoaderCallbacks<Vehicle> {

    interface Listener {
        fun onVehicleLoaded(vehicle: Vehicle?)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Vehicle> {
        // A null Bundle or a missing key gives a null id, which is passed on to EntityLoader as
        // is.
        val vehicleId = args?.getString(ARG_VEHICLE_ID)
        return EntityLoader(context, Vehicle::class.java, vehicleId)
    }

    override fun onLoadFinished(loader: Loader<Vehicle>, data: Vehicle?) {
        listener.onVehicleLoaded(data)
    }

    override fun onLoaderReset(loader: Loader<Vehicle>) {
    }

    companion object {

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        fun newInstance(context: Context, listener: Listener) =
            VehicleLoaderCallbacks(context, listener)

        fun newArguments(vehicleId: String?): Bundle {
            val args = Bundle()
            args.putString(ARG_VEHICLE_ID, vehicleId)
            return args
        }
    }
}
