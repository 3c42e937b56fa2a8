/*
 * Loads one SDK Trip by id and reports it to the listener together with that id and whether this
 * is the first delivery for this callbacks instance. onCreateLoader must run before
 * onLoadFinished, because it records the id that the listener later receives.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.java.sdk.model.Trip

/**
 * SDK [io.moj.java.sdk.model.Trip] loaded from the content provider.
 */
class TripLoaderCallbacks(
    private val context: Context,
    private val listener: Listener
) : LoaderManager.LoaderCallbacks<Trip> {

    interface Listener {
        fun onTripLoaded(tripId: String?, trip: Trip?, isFirstLoad: Boolean)
    }

    /**
     * Starts false and becomes true after the first onLoadFinished, so only the first delivery
     * reports isFirstLoad as true. Creating a new loader does not reset it.
     */
    private var initialized: Boolean = false
    private var tripId: String? = null

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Trip> {
        tripId = args?.getString(ARG_TRIP_ID)
        return EntityLoader(context, Trip::class.java, tripId)
    }

    override fun onLoaderReset(loader: Loader<Trip>) {
        // Do nothing.
    }

    override fun onLoadFinished(loader: Loader<Trip>, data: Trip?) {
        listener.onTripLoaded(tripId, data, !initialized)
        initialized = true
    }

    companion object {

        const val ARG_TRIP_ID = "ARG_TRIP_ID"

        fun newArguments(tripId: String): Bundle = Bundle().apply {
            putString(ARG_TRIP_ID, tripId)
        }

        fun newInstance(context: Context, listener: Listener): TripLoaderCallbacks =
            TripLoaderCallbacks(context, listener)
    }
}
