/*
 * Stores a sound geofence settings string in two places: the SOUND_GEOFENCE_SETTINGS preference,
 * and a Storage entry under the key given at construction.
 */
package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.motion.base.preferences.Preference

class SoundGeofenceStorageUpdateDataPersistingCallback(
    private val context: Context,
    private val key: String,
    wrapped: LoggingCallback<String>)
    : DataCallback<String, Storage>(context, wrapped) {

    override fun onTransform(data: String): Storage {
        // The preference is written during the transform, before the Storage is returned to
        // DataCallback.
        Preference.SOUND_GEOFENCE_SETTINGS.setValue(context, data)
        return Storage(key, data)
    }
}
