/*
 * Loads one vehicle by id and wraps it with display settings read from the Motion.Vehicles storage
 * JSON, reloading when vehicles or that storage item change. With mapWithMojio set, it also checks
 * the vehicle's linked Mojio and clears mojioId when that device can't be found or points at
 * another vehicle. Color, icon model and map visibility come from the storage entry for this id,
 * with defaults when the storage or the entry is missing.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import com.google.gson.Gson
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.io.db.Selection
import io.moj.motion.base.core.model.vehicles.VehiclesStorage
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.getDefaultScope

class DecoratedVehicleLoader(
    context: Context,
    private val vehicleId: String?,
    private val mapWithMojio: Boolean = false
) : AbstractLoader<DecoratedVehicle>(
    context,
    ContentUri.forEntity(Vehicle::class.java),
    ContentUri.forEntityItem(io.moj.mobile.android.motion.data.model.Storage::class.java, "Motion.Vehicles")
) {
    override fun loadInBackground(): DecoratedVehicle? {
        val compartment: ProviderCompartment =
            context.app.getDefaultScope().get()

        var vehicle: Vehicle? = null
        try {
            // A null vehicleId is queried as an empty id. An IllegalStateException or
            // NullPointerException from the query ends the load with null.
            vehicle = compartment.query<Vehicle>(
                ContentUri.forEntity(Vehicle::class.java),
                Vehicle::class.java
            ).withSelection(Selection.equals("Id"), vehicleId ?: "").get()

        } catch (e: IllegalStateException) {
            Log.e(TAG, "Could not load vehicle", e)
            return null
        } catch (e: NullPointerException) {
            Log.e(TAG, "Could not load vehicle", e)
            return null
        }

        if (mapWithMojio) {
            // set null if mojio is not properly set for vehicle
            if (vehicle?.mojioId != null && vehicle.mojioId?.length ?: 0 > 0) {
                val mojio: Mojio? = try {
                    compartment.query<Mojio>(
                        ContentUri.forEntity(Mojio::class.java),
                        Mojio::class.java
                    ).withSelection(Selection.equals("Id"), vehicle.mojioId).get()
                } catch (e: IllegalStateException) {
                    Log.e(TAG, "Could not load vehicle", e)
                    null
                } catch (e: NullPointerException) {
                    Log.e(TAG, "Could not load vehicle", e)
                    null
                }

                // The link is kept only when the device exists and its vehicleId equals the
                // requested id; a failed lookup counts as missing.
                if (mojio == null || mojio.vehicleId != vehicleId) {
                    vehicle!!.mojioId = null
                }
            }
        }

        val storageCursor = compartment.get<io.moj.mobile.android.motion.data.model.Storage>(
            ContentUri(io.moj.mobile.android.motion.data.model.Storage::class.java)
                .id("Motion.Vehicles")
                .toUri(), io.moj.mobile.android.motion.data.model.Storage::class.java
        )

        val storageJson = storageCursor?.value

        // Storage holds a JSON string parsed with Gson from the Koin scope; a missing record or
        // value leaves storage null.
        val storage = storageJson?.let { it ->
            context.app.getDefaultScope().get<Gson>()
                .fromJson(it, VehiclesStorage::class.java)
        }

        val vehicleStorage: VehiclesStorage.Vehicle? = storage?.getVehicle(vehicleId)

        // Both fromString calls receive null when there is no storage entry for this vehicle;
        // their fallback is decided inside them.
        val color: AssetColor = AssetColor.fromString(vehicleStorage?.color)
        val model: DecoratedVehicle.Model =
            DecoratedVehicle.Model.fromString(vehicleStorage?.icon)
        val decoration: DecoratedVehicle.Decoration =
            DecoratedVehicle.Decoration(color, model)

        // Vehicles without stored settings are shown on the map by default.
        val showOnMap: Boolean = vehicleStorage?.showOnMap ?: true

        // Decoration is computed even when no vehicle was found, but only a found vehicle yields a
        // result.
        if (vehicle != null) {
            return DecoratedVehicle(vehicle, decoration, showOnMap)
        }
        return null
    }

    companion object {
        private const val TAG = "DecoratedVehicleLoader"
    }
}
