/*
 * Connects LoaderManager to a Listener. Each request creates a new DecoratedVehicleMapLoader, and
 * each finished list is forwarded unchanged to onDecoratedVehiclesLoaded.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.DecoratedVehicle

class DecoratedVehicleMapLoaderCallbacks(
    private val context: Context,
    private val listener: DecoratedVehicleMapLoaderCallbacks.Listener
) :
    LoaderManager.LoaderCallbacks<List<DecoratedVehicle>> {

    interface Listener {
        fun onDecoratedVehiclesLoaded(decoratedVehicles: List<DecoratedVehicle>)
    }

    /**
     * The id and args are ignored, so every loader id gets the same kind of loader.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<DecoratedVehicle>> {
        return DecoratedVehicleMapLoader(context)
    }

    override fun onLoadFinished(loader: Loader<List<DecoratedVehicle>>, data: List<DecoratedVehicle>) {
        listener.onDecoratedVehiclesLoaded(data)
    }

    /**
     * Nothing is cleared on reset, so the listener keeps the last list it received.
     */
    override fun onLoaderReset(loader: Loader<List<DecoratedVehicle>>) {

    }
}
