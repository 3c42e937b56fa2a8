/*
 * Loads the sound settings of one vehicle in the background. It queries the Storage row whose Id
 * equals StorageHelper.KEY_MOTION_SOUND_VEHICLES through the ProviderCompartment taken from Koin.
 * StorageHelper then turns that row into a map, and the loader returns the entry for this
 * vehicle's id.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import io.moj.mobile.android.motion.data.helper.StorageHelper
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.io.db.Selection
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.get

class VehicleSoundSettingsLoader(context: Context, private val vehicleId: String) :
        AbstractLoader<VehicleSound>(context, *arrayOf(ContentUri.forEntityItem(Storage::class.java, StorageHelper.KEY_MOTION_SOUND_VEHICLES))) {

    override fun loadInBackground(): VehicleSound? {
        val app = context.app

        val storage = app.get<ProviderCompartment>()
                .query(ContentUri.forEntity(Storage::class.java), Storage::class.java)
                .withSelection(Selection.equals("Id"), StorageHelper.KEY_MOTION_SOUND_VEHICLES)
                .get()

        val vehicleSoundMap = StorageHelper.getVehicleSoundMap(app, storage)
        // Returns null when the map is null or has no entry for vehicleId.
        return vehicleSoundMap?.get(vehicleId)
    }
}
