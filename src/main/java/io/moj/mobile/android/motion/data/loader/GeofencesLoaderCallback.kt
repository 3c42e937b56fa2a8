/*
 * Bridges the androidx LoaderManager to a plain listener for geofences. onCreateLoader builds a
 * GeofencesLoader for the stored context and ignores the loader id and arguments. A reset leaves
 * the listener untouched.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.Geofence

class GeofencesLoaderCallback(private val context: Context, private val listener: Listener) :
    LoaderManager.LoaderCallbacks<List<Geofence>> {

    interface Listener {
        fun onGeofenceListLoaded(geofenceList: List<Geofence>?)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Geofence>> =
        GeofencesLoader(context)

    override fun onLoaderReset(loader: Loader<List<Geofence>>) { /* do nothing */
    }

    /**
     * Passes the result through unchanged, so the listener must accept a null list.
     */
    override fun onLoadFinished(loader: Loader<List<Geofence>>, data: List<Geofence>?) {
        listener.onGeofenceListLoaded(data)
    }

    companion object {
        fun newInstance(context: Context, listener: Listener): GeofencesLoaderCallback =
            GeofencesLoaderCallback(context, listener)
    }
}
