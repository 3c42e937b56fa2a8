/*
 * Creates a VehiclesSoundSettingsLoader covering all vehicles and passes every finished map,
 * possibly null, to the Listener. onCreateLoader ignores both id and args, so the loader can be
 * started with a null Bundle.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.VehicleSound

class VehiclesSoundSettingsLoaderCallbacks(
    private val context: Context,
    private val listener: Listener
) : LoaderManager.LoaderCallbacks<Map<String, VehicleSound>> {

    interface Listener {
        fun onVehiclesSoundSettingsLoaded(vehiclesSound: Map<String, VehicleSound>?)
    }

    /**
     * The map parameter is named list; it is forwarded untouched, keyed as StorageHelper built it.
     */
    override fun onLoadFinished(loader: Loader<Map<String, VehicleSound>>, list: Map<String, VehicleSound>?) {
        listener.onVehiclesSoundSettingsLoaded(list)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Map<String, VehicleSound>> {
        return VehiclesSoundSettingsLoader(context)
    }

    override fun onLoaderReset(loader: Loader<Map<String, VehicleSound>>) {}

    companion object {

        fun newInstance(context: Context, listener: Listener) =
            VehiclesSoundSettingsLoaderCallbacks(context, listener)
    }
}
