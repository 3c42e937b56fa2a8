/*
 * Builds a VehicleSoundSettingsLoader for the vehicle id in the Bundle from newArguments, and
 * hands each result, null included, to the Listener.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.VehicleSound

class VehicleSoundSettingsLoaderCallbacks(
    private val context: Context,
    private val listener: Listener
) : LoaderManager.LoaderCallbacks<VehicleSound> {

    interface Listener {
        fun onVehicleSoundSettingsLoaded(vehicleSound: VehicleSound?)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<VehicleSound> {
        // The id is required: a null Bundle or a missing ARG_VEHICLE_ID key makes !! throw a
        // NullPointerException, so callers must pass newArguments(vehicleId).
        val vehicleId = args?.getString(ARG_VEHICLE_ID)!!
        return VehicleSoundSettingsLoader(context, vehicleId)
    }

    override fun onLoadFinished(loader: Loader<VehicleSound>, data: VehicleSound?) {
        listener.onVehicleSoundSettingsLoaded(data)
    }

    override fun onLoaderReset(loader: Loader<VehicleSound>) {
    }

    companion object {

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        fun newInstance(context: Context, listener: Listener) = VehicleSoundSettingsLoaderCallbacks(context, listener)

        /**
         * Takes a non-null id, which satisfies the !! check in onCreateLoader.
         */
        fun newArguments(vehicleId: String): Bundle {
            val args = Bundle()
            args.putString(ARG_VEHICLE_ID, vehicleId)
            return args
        }
    }
}
