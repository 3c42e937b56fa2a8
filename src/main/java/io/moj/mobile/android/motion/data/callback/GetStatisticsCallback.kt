/*
 * Adapts a raw SDK VehicleStatistics into the app's VehicleStatistics model through DataCallback,
 * attaching the vehicleId known at construction.
 */
package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.java.sdk.model.values.VehicleStatistics
import retrofit2.Callback

class GetStatisticsCallback(
    private val vehicleId: String,
    context: Context,
    callback: LoggingCallback<VehicleStatistics>?
) : DataCallback<VehicleStatistics, io.moj.mobile.android.motion.data.model.VehicleStatistics>(
    context,
    callback
) {
    /**
     * A null payload stays null; otherwise the model is built from the id and the payload.
     */
    override fun onTransform(data: VehicleStatistics?): io.moj.mobile.android.motion.data.model.VehicleStatistics? =
        data?.let { io.moj.mobile.android.motion.data.model.VehicleStatistics(vehicleId, it) }
}
