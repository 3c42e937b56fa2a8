/*
 * Reads and writes per-user storage entries: it parses a JSON map of vehicle sounds out of a
 * storage value, sends a terms-of-service choice for the primary user through the V1 storage API,
 * and turns a stored value back into a Boolean. Gson and MojioClient come from the app's Koin
 * default scope, so that scope must be ready before either method that uses them runs.
 */
package io.moj.mobile.android.motion.data.helper

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import io.moj.java.sdk.Resource
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.callback.StorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.util.extension.app
import io.moj.motion.base.preferences.Preference
import io.moj.motion.data.api.V1Api

import java.lang.reflect.Type

import org.koin.android.ext.android.getDefaultScope

class StorageHelper {
  companion object {
    const val KEY_MOTION_SOUND_VEHICLES: String = "Motion.Sound.Vehicles"
    const val KEY_MOTION_SOUND_GEOFENCES: String = "Motion.Sound.Geofences"
    /**
     * The two values written for a terms choice; parseTosStatus only checks for ACCEPTED, so
     * "declined" or any other value reads as false.
     */
    private const val DECLINED: String = "declined"
    const val ACCEPTED: String = "accepted"

    fun getVehicleSoundMap(app: App, storage: Storage?): Map<String, VehicleSound>? {
      if (storage == null || storage.value == null) return null

      // The TypeToken keeps the generic map type at runtime, so Gson builds Map<String,
      // VehicleSound> values instead of untyped maps.
      val type: Type = object : TypeToken<Map<String, VehicleSound>>() {}.type
      return try {
        val vehicleSoundMap = app.getDefaultScope().get<Gson>().fromJson<Map<String, VehicleSound>>(storage.value, type)
        // A JSON null gives an empty map, while malformed JSON returns null below, so callers can
        // tell bad data from no entries.
        return vehicleSoundMap ?: hashMapOf()
      } catch (e: JsonSyntaxException) {
        null
      }
    }

    /**
     * Does nothing without a context, a signed-in (primary) user or a V1Api. Otherwise it stores
     * "accepted" or "declined" under storageKey for the primary user.
     */
    fun updateTosStatus(context: Context?, storageKey: String, tosAccepted: Boolean, callback: LoggingCallback<String>? = null) {
      context?.let {
        // let is inline, so this return leaves updateTosStatus entirely: with no primary user no
        // request is sent.
        val userId = Preference.PRIMARY_USER.getValue(it) ?: return
        val v1Api: V1Api? = context.app.getDefaultScope().get<MojioClient>().v1Api

        v1Api?.run {
          updateStorage(
            Resource.USER.path,
            userId,
            storageKey,
            if (tosAccepted) StorageHelper.ACCEPTED else DECLINED
          )?.enqueue(StorageUpdateDataPersistingCallback(context.app, storageKey, callback))
        }
      }
    }

    fun parseTosStatus(storage: Storage?): Boolean? {
      // A null storage or value gives null instead of false; "Accepted" or "ACCEPTED" give true
      // because case is ignored.
      return storage?.value?.equals(ACCEPTED, ignoreCase = true)
    }
  }
}
