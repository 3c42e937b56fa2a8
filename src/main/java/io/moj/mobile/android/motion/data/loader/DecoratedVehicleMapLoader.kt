/*
 * Loads every stored Vehicle, sorts the list with VehicleNameComparator, and reads the Storage
 * entry with id "Motion.Vehicles". It then passes both to VehicleUtils.getDecoratedVehicles,
 * together with the Gson instance from the Koin default scope, to build the result. The Vehicle
 * entity URI is handed to AbstractLoader.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import com.google.gson.Gson
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.VehicleNameComparator
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.app
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.getDefaultScope

internal class DecoratedVehicleMapLoader(context: Context) :
    AbstractLoader<List<DecoratedVehicle>>(context, *arrayOf(ContentUri.forEntity(Vehicle::class.java))) {

    override fun loadInBackground(): List<DecoratedVehicle> {
        val compartment = context.app.getDefaultScope().get<ProviderCompartment>()
        val vehicles: List<Vehicle> =
            compartment.query(ContentUri.forEntity(Vehicle::class.java), Vehicle::class.java).list()
                .sortedWith(VehicleNameComparator(context))
        // This is a single item looked up by id, unlike the list query above, and the result goes
        // on to getDecoratedVehicles as it is.
        val storage = compartment.get(ContentUri(Storage::class.java).id("Motion.Vehicles").toUri(), Storage::class.java)

        // The order set by the comparator above is the order handed to getDecoratedVehicles.
        return VehicleUtils.getDecoratedVehicles(context.app.getDefaultScope().get<Gson>(), vehicles, storage)
    }
}
