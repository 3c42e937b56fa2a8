/*
 * Loads the full map of vehicle sound settings in the background. It queries the Storage row whose
 * Id equals StorageHelper.KEY_MOTION_SOUND_VEHICLES and hands that row to
 * StorageHelper.getVehicleSoundMap. The query is the same one VehicleSoundSettingsLoader runs, but
 * this loader returns the whole map rather than one entry.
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

class VehiclesSoundSettingsLoader(
    context: Context
) : AbstractLoader<Map<String, VehicleSound>>(
    context,
    *arrayOf(ContentUri.forEntityItem(Storage::class.java, StorageHelper.KEY_MOTION_SOUND_VEHICLES))
) {

    override fun loadInBackground(): Map<String, VehicleSound>? {
        val app = context.app

        val storage =
            app.get<ProviderCompartment>().query(ContentUri.forEntity(Storage::class.java), Storage::class.java)
                .withSelection(Selection.equals("Id"), StorageHelper.KEY_MOTION_SOUND_VEHICLES)
                .get()

        // The result may be null, as the nullable return type allows.
        return StorageHelper.getVehicleSoundMap(app, storage)
    }
}
