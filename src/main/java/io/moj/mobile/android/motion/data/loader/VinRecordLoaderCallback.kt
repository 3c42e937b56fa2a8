/*
 * Creates an EntityLoader for the VinRecord matching a VIN taken from the Bundle, and passes each
 * finished result, null included, to the Listener. No state is kept between loads.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord

class VinRecordLoaderCallback(private val context: Context,
                              private val listener: Listener)
    : LoaderManager.LoaderCallbacks<VinRecord> {


    interface Listener {
        fun onVinRecordLoaded(vinRecord: VinRecord?)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<VinRecord> {
        // A null Bundle or a missing key gives a null VIN, which is passed on to EntityLoader as
        // is.
        val vin = args?.getString(ARG_VEHICLE_VIN)
        return EntityLoader(context, VinRecord::class.java, vin)
    }

    override fun onLoadFinished(loader: Loader<VinRecord>, data: VinRecord?) {
        listener.onVinRecordLoaded(data)
    }


    override fun onLoaderReset(loader: Loader<VinRecord>) {

    }

    companion object {

        val ARG_VEHICLE_VIN = "ARG_VEHICLE_VIN"

        fun newInstance(context: Context, listener: Listener): VinRecordLoaderCallback {
            return VinRecordLoaderCallback(context, listener)
        }

        /**
         * The argument, named vehicleId, is stored under ARG_VEHICLE_VIN, and onCreateLoader reads
         * it back as the VIN.
         */
        fun newArguments(vehicleId: String): Bundle {
            val args = Bundle()
            args.putString(ARG_VEHICLE_VIN, vehicleId)
            return args
        }
    }
}
