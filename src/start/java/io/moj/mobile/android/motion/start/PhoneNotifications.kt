package io.moj.mobile.android.motion.start

import android.app.Notification
import android.app.NotificationManager
import org.robolectric.RuntimeEnvironment
import java.util.Collections
import java.util.IdentityHashMap

/**
 * The phone's notification shade: [news] lists what the app posted since it was last looked at (title, text and
 * actions), and [tap] opens a notification by its title, or taps one of its actions by the action's title, as a tap in
 * the shade does.
 */
class PhoneNotifications {

    private val seen = Collections.newSetFromMap(IdentityHashMap<Notification, Boolean>())
    private val manager get() = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)

    fun news(): String {
        val out = StringBuilder()
        for (posted in manager.activeNotifications) {
            val notification = posted.notification
            if (!seen.add(notification)) continue
            out.append("-- notification: ").append(title(notification))
            notification.extras.getCharSequence(Notification.EXTRA_TEXT)?.let { out.append(" | ").append(it) }
            notification.actions.orEmpty().forEach { out.append("  [").append(it.title).append(']') }
            out.append('\n')
        }
        return out.toString()
    }

    /** The content intent of the latest notification so titled goes out (and the notification goes if it cancels itself), or that action's. */
    fun tap(title: String): String? {
        for (posted in manager.activeNotifications.reversed()) {
            val notification = posted.notification
            if (title(notification).equals(title, true)) {
                notification.contentIntent?.send()
                if (notification.flags and Notification.FLAG_AUTO_CANCEL != 0) manager.cancel(posted.tag, posted.id)
                return null
            }
            val action = notification.actions.orEmpty().firstOrNull { it.title.toString().equals(title, true) } ?: continue
            action.actionIntent.send()
            return null
        }
        return "no view, menu item or notification '$title'"
    }

    private fun title(notification: Notification) = notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
}
