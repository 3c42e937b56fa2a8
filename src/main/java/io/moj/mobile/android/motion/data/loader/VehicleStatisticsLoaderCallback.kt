/*
 * Creates an EntityLoader for the VehicleStatistics of one vehicle and passes each finished result
 * to the Listener without checks. The vehicle id travels in the Bundle from newArguments, and no
 * state is kept between loads.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.VehicleStatistics

class VehicleStatisticsLoaderCallback(private val context: Context,
                                      private val listener: Listener)
    : LoaderManager.LoaderCallbacks<VehicleStatistics> {


    interface Listener {
        fun onStatisticsLoaded(statistics: VehicleStatistics?)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<VehicleStatistics> {
        // Unlike newArguments, this read accepts a null Bundle and then yields a null id.
        val vehicleId = args?.getString(ARG_VEHICLE_ID)
        return EntityLoader(context, VehicleStatistics::class.java, vehicleId)
    }

    override fun onLoadFinished(loader: Loader<VehicleStatistics>, data: VehicleStatistics?) {
        listener.onStatisticsLoaded(data)
    }


    override fun onLoaderReset(loader: Loader<VehicleStatistics>) {

    }

    companion object {

        /**
         * This key is public, unlike the private keys in the other callbacks, so code outside the
         * class can read or write it directly.
         */
        val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        fun newInstance(context: Context, listener: Listener): VehicleStatisticsLoaderCallback {
            return VehicleStatisticsLoaderCallback(context, listener)
        }

        fun newArguments(vehicleId: String): Bundle {
            val args = Bundle()
            args.putString(ARG_VEHICLE_ID, vehicleId)
            return args
        }
    }
}
