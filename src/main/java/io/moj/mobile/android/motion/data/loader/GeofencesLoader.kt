/*
 * Loads all geofences and applies each one's notification sound from the JSON map in the Storage
 * entry "Motion.Sound.Geofences". It follows the same steps as GeofenceLoader, but over the whole
 * list. The loader is given both the entity URI and the storage item URI.
 */
package io.moj.mobile.android.motion.data.loader

import io.moj.mobile.android.motion.data.model.Geofence.Notification
import android.content.Context
import com.google.gson.Gson
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.NotificationUtils
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.getDefaultScope

class GeofencesLoader(context: Context) :
    AbstractLoader<List<Geofence>>(context, *arrayOf(
        ContentUri.forEntity(Geofence::class.java),
        ContentUri.forEntityItem(Storage::class.java, "Motion.Sound.Geofences")
    )) {

    override fun loadInBackground(): List<Geofence> {
        val compartment = (context.applicationContext as App).getDefaultScope().get<ProviderCompartment>()
        val geofences = compartment.query(ContentUri.forEntity(Geofence::class.java), Geofence::class.java).list()
        // The storage entry is read once, before the loop, and reused for every geofence.
        val storage = compartment.get(
            ContentUri.forEntityItem(Storage::class.java, "Motion.Sound.Geofences"), Storage::class.java
        )

        // The geofences are changed in place, and the same list is returned.
        geofences?.forEach { geofence ->
            storage?.run {
                // A new Gson is created, and the whole map is parsed, for each geofence. With 5
                // geofences, the map is parsed 5 times.
                val gson = Gson()
                val geofenceSoundMap = NotificationUtils.getGeofenceSoundMap(gson, value)
                val geofenceSound = NotificationUtils.getGeofenceSound(geofenceSoundMap, geofence.id)
                // A Notification is created only when absent, so existing notifications keep their
                // other fields.
                geofence.notification = geofence.notification ?: Notification()
                geofence.notification?.sound = geofenceSound.sound
            }
        }

        return geofences
    }
}
