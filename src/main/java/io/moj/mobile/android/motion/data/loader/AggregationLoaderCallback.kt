/*
 * Loader callbacks that create a ListLoader of VehicleAggregate rows matching a fixed selection,
 * sorted ascending by date, and hand every finished result, which may be null, to the listener.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.VehicleAggregate
import io.moj.mobile.module.utility.android.io.db.Selection

class AggregationLoaderCallback (private val context: Context,
                                 private val aggregateSelection: Selection,
                                 private val listener: Listener
) : LoaderManager.LoaderCallbacks<List<VehicleAggregate>> {


    /**
     * A new loader is built on each call, but the selection is fixed at construction, so a
     * different filter needs a new callback instance.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<VehicleAggregate>> =
            ListLoader(context, VehicleAggregate::class.java)
                    .withSelection(aggregateSelection)
                    .withAscending(VehicleAggregate.DATE)


    override fun onLoadFinished(loader: Loader<List<VehicleAggregate>>, data: List<VehicleAggregate>?) =
            listener.onVehicleAggregateListLoaded(data)

    /**
     * Nothing is released on reset; the listener keeps whatever list it last received.
     */
    override fun onLoaderReset(loader: Loader<List<VehicleAggregate>>) {}

    interface Listener {
        fun onVehicleAggregateListLoaded(aggregations: List<VehicleAggregate>?)
    }

    companion object {
        fun newInstance(context: Context, aggregateSelection: Selection, listener: Listener) =
                AggregationLoaderCallback(context, aggregateSelection, listener)
    }
}
