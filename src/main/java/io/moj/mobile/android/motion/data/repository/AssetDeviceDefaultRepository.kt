/*
 * Builds a live AssetDeviceMap from the local content provider by pairing vehicle records with
 * Mojio records. The vehicles are first combined with a stored metadata record. Each recompute
 * queries the provider again, so the value reflects what is stored at that moment.
 */
package io.moj.mobile.android.motion.data.repository

import android.content.Context
import com.google.gson.Gson
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.livedata.ContentProviderLiveData
import nl.qbusict.cupboard.ProviderCompartment

class AssetDeviceDefaultRepository(
    private val context: Context,
    private val provider: ProviderCompartment,
    private val gson: Gson
) : AssetDeviceRepository {

    override fun getAssetDeviceMapLive(): ContentProviderLiveData<AssetDeviceMap> {
        val contentResolver = context.contentResolver

        // These three URIs match the three reads in getContentProviderValue: vehicles, Mojios and
        // the Storage item "Motion.Vehicles". The live data is therefore registered on every
        // source its value is built from, and a new source read below needs its URI added here.
        val uris = arrayOf(
            ContentUri.forEntity(Vehicle::class.java),
            ContentUri.forEntity(Mojio::class.java),
            ContentUri.forEntityItem(Storage::class.java, "Motion.Vehicles")
        )

        return object : ContentProviderLiveData<AssetDeviceMap>(contentResolver, *uris) {
            override fun getContentProviderValue(): AssetDeviceMap {
                val vehicles = provider.query(ContentUri.forEntity(Vehicle::class.java), Vehicle::class.java).list()
                val vehicleMetaData = provider.get(ContentUri(Storage::class.java).id("Motion.Vehicles").toUri(), Storage::class.java)
                val decoratedVehicles = VehicleUtils.getDecoratedVehicles(gson, vehicles, vehicleMetaData)
                val mojios = provider.query(ContentUri.forEntity(Mojio::class.java), Mojio::class.java).list()
                return AssetDeviceMap(decoratedVehicles, mojios)
            }
        }
    }
}
