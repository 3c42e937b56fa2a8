/*
 * Loads all trips of one vehicle, newest end time first. It queries the Trip content URI through
 * the ProviderCompartment from the app's Koin container.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.io.db.Order
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.get

class TripsLoader(context: Context, private val vehicleId: String) :
    AbstractLoader<List<Trip>>(context, *arrayOf(ContentUri.forEntity(Trip::class.java))) {

    companion object {
        private val TAG = TripsLoader::class.java.simpleName
        /**
         * The placeholder is bound to vehicleId at query time, so the id is passed as an argument
         * rather than spliced into the SQL text.
         */
        private const val SELECTION = "VehicleId = ?"
        private val ORDER_BY = Order.descending("EndTimestamp")
    }

    override fun loadInBackground(): List<Trip> =
        context.app.get<ProviderCompartment>()
            .query(ContentUri.forEntity(Trip::class.java), Trip::class.java)
            .withSelection(SELECTION, vehicleId)
            .orderBy(ORDER_BY)
            .list()
}
