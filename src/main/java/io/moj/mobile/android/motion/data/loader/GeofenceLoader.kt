/*
 * Loads one Geofence by id and fills in its notification sound from a JSON sound map kept in the
 * Storage entry "Motion.Sound.Geofences". Both item URIs are passed to AbstractLoader. The
 * geofence is read first. Only when it exists is the storage read, parsed with
 * NotificationUtils.getGeofenceSoundMap, and searched by the geofence's id.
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

class GeofenceLoader constructor(context: Context, private val geofenceId: String) :
    AbstractLoader<Geofence>(context, *arrayOf(
        ContentUri.forEntityItem(Geofence::class.java, geofenceId),
        ContentUri.forEntityItem(Storage::class.java, "Motion.Sound.Geofences")
    )) {

    override fun loadInBackground(): Geofence? {
        val compartment = (context.applicationContext as App).getDefaultScope().get<ProviderCompartment>()

        // Inside run, id and notification refer to the loaded geofence.
        compartment.get(ContentUri.forEntityItem(Geofence::class.java, geofenceId), Geofence::class.java)?.run {
            compartment.get(ContentUri.forEntityItem(Storage::class.java, "Motion.Sound.Geofences"), Storage::class.java)?.let {
                val gson = Gson()
                val geofenceSoundMap = NotificationUtils.getGeofenceSoundMap(gson, it.value)
                val geofenceSound = NotificationUtils.getGeofenceSound(geofenceSoundMap, id)
                // A Notification is created only when none exists, so an existing one keeps its
                // other fields and only its sound changes.
                notification = notification ?: Notification()
                notification?.sound = geofenceSound.sound
            }
            // The geofence is returned whether or not the storage entry was found. Without
            // storage, it keeps its stored notification.
            return this
        }

        // Reached only when no geofence with that id exists.
        return null
    }
}
