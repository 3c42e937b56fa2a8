/*
 * Runs in the background phase of a DataPersistingCallback for geofence list responses, deleting
 * stored geofence rows one at a time through a ProviderCompartment taken from the app's default
 * scope.
 */
package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.java.sdk.model.Geofence
import io.moj.java.sdk.model.response.ListResponse
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.io.db.Selection
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.getDefaultScope
import io.moj.mobile.android.motion.data.model.Geofence as GeofenceEntity

class GetVehicleGeofencesDataPersistingCallback(context: Context?,
                                                callback: LoggingCallback<ListResponse<Geofence>>?
): DataPersistingCallback<ListResponse<Geofence>>(context, callback,  true) {

    private val mContext: Context? = context

    // Clears the locally stored geofences; the response is passed through unchanged
    override fun onBackground(data: ListResponse<Geofence>?): ListResponse<Geofence>? {

        // A missing context, app or scope leaves the compartment null, and then nothing is queried
        // or deleted.
        val compartment = mContext?.app?.getDefaultScope()?.get<ProviderCompartment>()

        val existingGeofences : List<GeofenceEntity>? = compartment
                ?.query(ContentUri.forEntity(GeofenceEntity::class.java), GeofenceEntity::class.java)
                ?.list()

        existingGeofences?.let{
            // Each delete targets that row's item URI with an Id selection; a stored row with a
            // null id throws.
            it.forEach { geofence ->
                compartment?.delete(ContentUri.forEntityItem(GeofenceEntity::class.java, geofence.id!!),
                                Selection.equals("Id"), geofence.id!!)
            }
        }

        return data
    }
}
