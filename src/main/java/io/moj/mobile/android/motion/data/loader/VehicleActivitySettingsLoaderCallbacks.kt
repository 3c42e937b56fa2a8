package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings

class VehicleActivitySettingsLoaderCallbacks(
        private val context: Context,
        private val listener: Listener
) : LoaderManager.LoaderCallbacks<VehicleActivitySettings> {

    interface Listener {
        fun onVehicleActivitySettingsListLoaded(vehicleActivitySettings: VehicleActivitySettings?)
    }

    /**
     * True until the first onLoadFinished; lets a null first result be dropped while later nulls
     * still reach the listener.
     */
    private var initialLoad = true

    /**
     * Called when a new Loader needs to be created.
     *
     * @param id ID whose loader is to be created
     * @param args Any arguments supplied by the caller
     * @return Return a new Loader instance that is ready to start loading.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<VehicleActivitySettings> {
        val vehicleId = args?.getString(ARG_VEHICLE_ID)
        // A missing args Bundle or key passes a null id to EntityLoader.
        return EntityLoader(context, VehicleActivitySettings::class.java, vehicleId)
    }

    /**
     * Called when a previously created loader has finished its load.
     */
    override fun onLoadFinished(loader: Loader<VehicleActivitySettings>, data: VehicleActivitySettings?) {
        // An empty result on the first load is ignored
        if(data == null && initialLoad) {
            // Cleared here too, so only the very first null is swallowed and a second null is
            // delivered.
            initialLoad = false
            return
        }

        listener.onVehicleActivitySettingsListLoaded(data)
        // Also cleared after a non-null first load, so a later null is passed on rather than
        // skipped.
        initialLoad = false
    }

    /**
     * Called when a previously created loader is being reset, and thus
     * making its data unavailable.
     */
    override fun onLoaderReset(loader: Loader<VehicleActivitySettings>) {
    }

    companion object {

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        fun newInstance(context: Context, listener: Listener) =
            VehicleActivitySettingsLoaderCallbacks(context, listener)

        fun newArguments(vehicleId: String?): Bundle {
            val args = Bundle()
            args.putString(ARG_VEHICLE_ID, vehicleId)
            return args
        }
    }
}
