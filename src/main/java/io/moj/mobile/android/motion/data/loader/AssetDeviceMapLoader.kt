/*
 * Loads every stored vehicle, decorated with settings from the Motion.Vehicles storage entry,
 * together with every stored Mojio device, into one AssetDeviceMap. It watches the vehicle table,
 * the Mojio table and that storage item, so a change to any of them schedules a reload through
 * AbstractLoader.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import com.google.gson.Gson
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.VehicleUtils
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.getDefaultScope

class AssetDeviceMapLoader(context: Context) : AbstractLoader<AssetDeviceMap>(context,
        ContentUri.forEntity(Vehicle::class.java),
        ContentUri.forEntity(Mojio::class.java),
        ContentUri.forEntityItem(Storage::class.java, "Motion.Vehicles")
) {
    override fun loadInBackground(): AssetDeviceMap? {
        // The ProviderCompartment and Gson come from the application's Koin default scope, so the
        // context's application must be an App.
        val compartment: ProviderCompartment =
                (context.applicationContext as App).getDefaultScope().get()

        val vehicles = compartment.query(
                ContentUri.forEntity(Vehicle::class.java),
                Vehicle::class.java
        ).list()

        // The storage record is fetched by its fixed id and passed unchanged to
        // VehicleUtils.getDecoratedVehicles.
        val storage = compartment.get(ContentUri(Storage::class.java)
                .id("Motion.Vehicles")
                .toUri(), Storage::class.java)

        val decoratedVehicles: List<DecoratedVehicle> =
                VehicleUtils.getDecoratedVehicles(context.getApp().getDefaultScope().get<Gson>(), vehicles, storage)

        return AssetDeviceMap(decoratedVehicles,
                compartment.query(ContentUri.forEntity(Mojio::class.java), Mojio::class.java).list())
    }

    private fun Context.getApp() = (this.applicationContext as App)
}
