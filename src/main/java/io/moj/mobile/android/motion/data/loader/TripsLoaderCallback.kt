/*
 * Hands the trips of one vehicle, as loaded by TripsLoader, to a listener. Callers put the vehicle
 * id in a bundle with newArguments. They create the callbacks through newInstance, since the
 * constructor is private.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.java.sdk.model.Trip

class TripsLoaderCallback private constructor(private val context: Context, private val listener: Listener) :
    LoaderManager.LoaderCallbacks<List<Trip>> {

    interface Listener {
        fun onTripsLoaded(trips: List<Trip>)
    }

    companion object {

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_COMPLETED = "ARG_COMPLETED"

        /**
         * @param vehicleId
         * The vehicle identifier to load trips for.
         */
        fun newArguments(vehicleId: String): Bundle {
            val bundle = Bundle()
            bundle.putString(ARG_VEHICLE_ID, vehicleId)
            return bundle
        }

        fun newInstance(context: Context, listener: Listener):
            TripsLoaderCallback =
            TripsLoaderCallback(context, listener)
    }

    /**
     * Without arguments the vehicle id falls back to an empty string, so the selection compares
     * VehicleId against an empty string instead of failing.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Trip>> =
        TripsLoader(context, args?.getString(ARG_VEHICLE_ID).orEmpty())

    override fun onLoaderReset(loader: Loader<List<Trip>>) { /* do nothing */
    }

    override fun onLoadFinished(loader: Loader<List<Trip>>, data: List<Trip>) {
        listener.onTripsLoaded(data)
    }
}
