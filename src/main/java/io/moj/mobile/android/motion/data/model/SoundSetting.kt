/*
 * Holds a notification sound choice as a JSON-mapped sound key plus a use-default flag, with a
 * typed view over the key and equality based on both fields.
 */
package io.moj.mobile.android.motion.data.model

import com.google.gson.annotations.SerializedName
import io.moj.mobile.android.motion.ui.shared.NotificationSound

class SoundSetting {
    @SerializedName("Sound")
    var sound: String? = null

    @SerializedName("UseDefault")
    var useDefault: Boolean? = null

    /**
     * No separate value is kept: setting stores only the enum's key in sound, and each read maps
     * that key back through fromKey.
     */
    var notificationSound: NotificationSound
        get() = NotificationSound.fromKey(sound)
        set(notificationSound) {
            sound = notificationSound.key
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SoundSetting) return false

        if (sound != other.sound) return false
        // Two null flags count as equal, and a null flag never equals a non-null one.
        return if (useDefault != null) useDefault == other.useDefault else other.useDefault == null
    }

    override fun hashCode(): Int {
        // A null field adds 0, so settings that are equal under equals also hash alike.
        var result = if (sound != null) sound!!.hashCode() else 0
        result = 31 * result + if (useDefault != null) useDefault!!.hashCode() else 0
        return result
    }

    companion object {

        fun newDefault(): SoundSetting {
            val soundSetting = SoundSetting()
            soundSetting.notificationSound = NotificationSound.ALL_DONE
            soundSetting.useDefault = false
            return soundSetting
        }
    }
}
