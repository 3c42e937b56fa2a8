/*
 * Supplies a vehicle's VIN record and its stored per-user vehicle entry, each with a cache-first
 * path and a forced remote path. Without forceLoad, each method reads local data and calls itself
 * once with forceLoad set if nothing is found. Because the forced branch never recurses, at most
 * one network request follows a miss. VIN details come from V2Api; stored vehicles come from V1Api
 * user storage under the "Motion.Vehicles" key.
 */
package io.moj.mobile.android.motion.data.repository.vehicles

import com.google.gson.Gson
import io.moj.java.sdk.Resource
import io.moj.java.sdk.model.values.VinDetails
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.callback.StorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord
import io.moj.mobile.android.motion.data.transformer.VinRecordDataTransformer
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.data.util.VehiclesStorageUtils
import io.moj.mobile.android.motion.util.extension.await
import io.moj.mobile.module.utility.android.io.db.Selection
import io.moj.motion.base.core.model.vehicles.VehiclesStorage
import io.moj.motion.data.api.V1Api
import io.moj.motion.data.api.V2Api
import nl.qbusict.cupboard.ProviderCompartment

internal class VehicleDefaultRepository(
    private val app: App,
    private val gson: Gson,
    private val provider: ProviderCompartment,
    private val v2Api: V2Api,
    private val v1Api: V1Api
) : VehicleRepository {

    override suspend fun getVinRecord(vehicleId: String?, forceLoad: Boolean): VinRecord? {
        if (!forceLoad) {
            return provider
                .query(ContentUri.forEntity(VinRecord::class.java), VinRecord::class.java)
                .withSelection(Selection.equals("Id"), vehicleId.orEmpty())
                .get() as VinRecord?
                ?: getVinRecord(vehicleId, true)
        } else {
            val details: VinDetails? = v2Api
                .getVehicleVinDetails(vehicleId)
                .await(callback = DataPersistingCallback.wrap(
                    app,
                    EmptyCallback(app, javaClass.simpleName, "GetVinRecord")))
            // Null details give a null VinRecord; otherwise VinRecordDataTransformer converts the
            // API values into a VinRecord.
            return details?.let { VinRecordDataTransformer().transform(it) }
        }
    }

    override suspend fun getStoredVehicle(
        userId: String?,
        vehicleId: String?,
        forceLoad: Boolean
    ): VehiclesStorage.Vehicle? {
        if (!forceLoad) {
            return VehiclesStorage
                .getVehicle(vehicleId)
                ?: getStoredVehicle(userId, vehicleId, true)
        } else {
            return VehiclesStorageUtils
                .fromStorage(Storage("Motion.Vehicles",
                    v1Api
                        .getStorageValue(Resource.USER.path, userId, "Motion.Vehicles")
                        .await(callback = StorageUpdateDataPersistingCallback(
                            app,
                            "Motion.Vehicles",
                            EmptyCallback(app, javaClass.simpleName, "GetStoredVehicle")))
                    ), gson)
                .getVehicle(vehicleId)
        }
    }
}
