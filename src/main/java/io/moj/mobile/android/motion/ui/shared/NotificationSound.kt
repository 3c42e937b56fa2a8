/*
 * Lists the selectable notification sounds, each pairing a stored key with a raw sound resource
 * and a display-name string, and fromKey turns a saved key back into an entry.
 */
package io.moj.mobile.android.motion.ui.shared

import androidx.annotation.StringRes

import io.moj.mobile.android.motion.R

enum class NotificationSound(val key: String, val soundResId: Int, @StringRes val nameResId: Int) {
    DEFAULT(               "DEFAULT", 0, R.string.settings_notifications_sound_default),
    NO_SOUND(              "", 0, R.string.settings_notifications_sound_no_sound),
    MOJIO(                 "Mojio", R.raw.push_notification_alarm, R.string.settings_notifications_sound_mojio),
    ALL_DONE(              "AllDone", R.raw.normal1, R.string.settings_notifications_sound_num1b),
    NOTIFY(                "Notify", R.raw.normal2, R.string.settings_notifications_sound_num2b),
    CHIME(                 "Chime", R.raw.normal3, R.string.settings_notifications_sound_num3b),
    WARNING_BELL(          "WarningBell", R.raw.medium, R.string.settings_notifications_sound_num4b),
    ALARM_PULSE(           "AlarmPulse", R.raw.high, R.string.settings_notifications_sound_num5b)
    ;

    companion object {
        @JvmOverloads
        fun fromKey(key: String?, defaultSound: NotificationSound = MOJIO): NotificationSound {
            NotificationSound.values().firstOrNull {sound: NotificationSound -> sound.key == key }?.let { return it }

            when (key) {
                "Sound1" -> return ALL_DONE
                "Sound2" -> return NOTIFY
                "Sound3" -> return CHIME
                "Sound4" -> return WARNING_BELL
            }

            return defaultSound
        }
    }
}
