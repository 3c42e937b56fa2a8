/*
 * Builds a GeofenceLoader for the id in the args Bundle and passes its result to the Listener. The
 * result is null when the geofence is not found. Arguments must come from newArguments.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.Geofence

class GeofenceLoaderCallback(private val context: Context, private val listener: Listener) :
    LoaderManager.LoaderCallbacks<Geofence?> {

    interface Listener {
        fun onGeofenceLoaded(geofence: Geofence?)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Geofence?> {
        // The double-bang throws NullPointerException when args is null or lacks the id, so
        // initLoader must always receive a Bundle from newArguments.
        return GeofenceLoader(context, args?.getString(ARG_GEOFENCE_ID)!!)
    }

    override fun onLoadFinished(loader: Loader<Geofence?>, data: Geofence?) {
        listener.onGeofenceLoaded(data)
    }

    override fun onLoaderReset(loader: Loader<Geofence?>) {}

    companion object {
        private const val ARG_GEOFENCE_ID = "ARG_GEOFENCE_ID"

        /**
         * This gives the same result as calling the constructor directly.
         */
        fun newInstance(context: Context, listener: Listener): GeofenceLoaderCallback {
            return GeofenceLoaderCallback(context, listener)
        }

        /**
         * The key is private, so this is the only way to supply the id that onCreateLoader
         * requires.
         */
        fun newArguments(geofenceId: String): Bundle {
            val arguments = Bundle()
            arguments.putString(ARG_GEOFENCE_ID, geofenceId)
            return arguments
        }
    }
}
