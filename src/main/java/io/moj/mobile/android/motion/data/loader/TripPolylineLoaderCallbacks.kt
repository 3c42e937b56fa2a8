/*
 * Loads the polyline for one trip by id and reports it to a listener along with that id. The id is
 * taken from the arguments in onCreateLoader and kept in a public field. Each new loader
 * overwrites it, so onLoadFinished reports the most recent id.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.TripPolyline

/**
 * [TripPolyline] loaded from the content provider.
 */
class TripPolylineLoaderCallbacks(
    private val context: Context,
    private val listener: Listener
) : LoaderManager.LoaderCallbacks<TripPolyline> {

    interface Listener {
        fun onTripPolylineLoaded(tripId: String?, tripPolyline: TripPolyline?)
    }

    var tripId: String? = null

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<TripPolyline> {
        // This is null when there are no arguments or no id, and EntityLoader then receives a null
        // id.
        tripId = args?.getString(ARG_TRIP_ID)
        return EntityLoader(context, TripPolyline::class.java, tripId)
    }

    override fun onLoaderReset(loader: Loader<TripPolyline>) {
        // Do nothing.
    }

    override fun onLoadFinished(loader: Loader<TripPolyline>, data: TripPolyline?) {
        listener.onTripPolylineLoaded(tripId, data)
    }

    companion object {

        const val ARG_TRIP_ID = "ARG_TRIP_ID"

        fun newArguments(tripId: String): Bundle = Bundle().apply {
            putString(ARG_TRIP_ID, tripId)
        }

        fun newInstance(context: Context, listener: Listener): TripPolylineLoaderCallbacks =
            TripPolylineLoaderCallbacks(context, listener)
    }
}
