/*
 * Tracks, per vehicle id, whether the car photo picker has been shown, stored as a JSON map in one
 * preference. The map is read once, when the controller is built. setShown changes it in memory
 * and writes the whole map back, so isShown sees the change without reading the preference again.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.photoPicker

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import io.moj.motion.base.preferences.Preference

@Suppress("PrivatePropertyName")
class CarPhotoPickerShownController(
    private val context: Context,
    private val gson: Gson,
    private val preference: Preference
) {
    /**
     * A missing, blank, null-parsing or malformed stored value all give an empty map, so every
     * vehicle then counts as not shown.
     */
    private val shownMap: HashMap<String, Boolean> = try {
        when(val gsonValue = preference.getValue(context)?.takeIf { !it.isBlank() }) {
            null -> HashMap()
            else -> gson.fromJson(
                gsonValue,
                object : TypeToken<HashMap<String, Boolean>>() {}.type
            ) ?: HashMap()
        }
    } catch (e: JsonSyntaxException) {
        HashMap()
    }

    fun isShown(vehicleId: String): Boolean = shownMap[vehicleId] ?: false

    fun setShown(vehicleId: String, shown: Boolean) {
        shownMap[vehicleId] = shown

        preference.setValue(
            context,
            gson.toJson(shownMap)
        )
    }
}
