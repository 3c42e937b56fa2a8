/*
 * Converts a list of aggregates into VehicleAggregate entries tagged with the vehicle id, measure
 * and scope key given at construction.
 */
package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.values.Aggregate
import io.moj.mobile.android.motion.data.model.VehicleAggregate
import io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.CarStatusBatteryDetailFragment

class AggregateDataPersistingCallback(private val vehicleId: String,
                                      private val measure: String,
                                      private val scope: CarStatusBatteryDetailFragment.Scope,
                                      context: Context,
                                      callback: LoggingCallback<ListResponse<Aggregate>>?)
    : DataCallback<ListResponse<Aggregate>, ListResponse<VehicleAggregate>>(context, callback) {

    override fun onTransform(data: ListResponse<Aggregate>?): ListResponse<VehicleAggregate> {
        val result = ListResponse<VehicleAggregate>()

        // A null or empty input returns a ListResponse whose data is never assigned. Otherwise
        // each aggregate maps one-to-one in order, so three aggregates give three entries sharing
        // the same vehicleId, measure and scope.key.
        data?.data?.takeIf { it.isNotEmpty() }?.let { list ->
            val transformed = ArrayList<VehicleAggregate>(list.size)

            for (agg in list) {
                val va = VehicleAggregate(vehicleId, measure, scope.key, agg)
                transformed.add(va)
            }

            result.data = transformed
        }

        return result
    }
}
