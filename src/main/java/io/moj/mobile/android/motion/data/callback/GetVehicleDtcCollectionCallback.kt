/*
 * Runs DTC collection for a single fetched vehicle in the background step of a DataCallback and
 * hands the same vehicle on.
 */
package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.util.collectDTCs

class GetVehicleDtcCollectionCallback(
    val context: Context?,
    app: App,
    callback: LoggingCallback<Vehicle>
) : DataCallback<Vehicle, Vehicle>(app, callback, true) {

    /**
     * A null vehicle throws here instead of passing on.
     */
    override fun onTransform(data: Vehicle?): Vehicle {
        return data!!;
    }

    companion object {
        private val TAG = "GetVehicleDtcCollectionCallback"
    }

    override fun onBackground(data: Vehicle?): Vehicle? {
        // Collection happens only when both the context and the vehicle are present; otherwise the
        // data is returned as is.
        context?.apply {
            data?.collectDTCs(this)
        }

        return data
    }

}
