package io.moj.mobile.android.motion.ui.ecall

import android.app.NotificationManager
import android.content.Intent
import com.google.gson.JsonObject
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.start.launchToHome
import io.moj.mobile.android.motion.ui.ecall.countdown.CancelECallBroadcastReceiver
import io.moj.mobile.android.motion.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Instant

/** The crash call: a crash push, its notification, the emergency-call countdown and its cancelling. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class CrashCallJobsTest {

    private val s = StartSession()
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(NotificationManager::class.java)
    private val notifications get() = shadowOf(manager)

    private fun incident(): JsonObject = s.backend.state().byId("incidents", "inc-civic")

    /** Signed in to Home, then the backend's crash push for alice's Civic (incident inc-civic) arrives. */
    private fun crashPushed() {
        s.launchToHome("alice@example.com", "secret12")
        val activity = """{"id": "act-crash", "type": "Announce", "published": "${Instant.now()}", "actor": {"id": "u-alice"},
            "object": {"id": "inc-civic", "type": "EMERGENCY_INCIDENT"}, "target": {"id": "v-civic", "type": "Vehicle"},
            "nameMap": {"en": "Crash detected"}, "summaryMap": {"en": "Your Civic may have crashed"}}"""
        val data = JsonObject().apply { addProperty("observer", "activities-all"); addProperty("entity", activity) }
        assertEquals(null, s.push(JsonObject().apply { add("data", data) }.toString()))
        s.settle()
    }

    /**
     * Job 65: the crash push posts a notification; tapped in the shade, it shows the emergency-call countdown, which the
     * person cancels: the backend's incident is aborted and the app returns to Home.
     */
    @Test
    fun crashPushCountdownCancelled() {
        crashPushed()
        val shade = s.show()
        assertTrue(shade, shade.contains("-- notification: Crash detected | Your Civic may have crashed  [Cancel call]"))
        assertEquals(null, s.tap("Crash detected"))
        s.settle()
        val countdown = s.show()
        assertTrue(countdown, s.top is CrashCallActivity && Regex("#countdown (2\\d|30)\n").containsMatchIn(countdown))
        s.tap("cancelButton")
        s.settle()
        assertTrue(s.show(), s.show().contains("The emergency call request has been cancelled."))
        assertTrue(incident().get("isAborted").asBoolean)
        s.tap("OK")
        s.settle()
        assertTrue(s.show(), s.top is HomeActivity)
    }

    /** A cancel that does not reach the server tells of no cancelled call: the countdown goes on, its cancel button back. */
    @Test
    fun aFailedCancelLeavesTheCountdownRunning() {
        crashPushed()
        assertEquals(null, s.tap("Crash detected"))
        s.settle()
        s.backend.stop()
        s.tap("cancelButton")
        s.settle()
        val shown = s.show()
        assertTrue(shown, !shown.contains("has been cancelled") && shown.contains("#cancelButton"))
    }

    /** The notification's cancel action works only inside the 30 s window from the crash (tapped in the shade); later it only dismisses. */
    @Test
    fun notificationCancelOnlyWithinTheWindow() {
        crashPushed()
        val crash = notifications.allNotifications.first { shadowOf(it).contentTitle.toString() == "Crash detected" }
        val cancel = shadowOf(crash.actions.single().actionIntent).savedIntent
        val id = cancel.getIntExtra(CancelECallBroadcastReceiver.NOTIFICATION_ID, 0)
        app.sendBroadcast(Intent(cancel).putExtra(CancelECallBroadcastReceiver.SERVER_TIME, System.currentTimeMillis() - 31_000))
        s.settle()
        assertFalse(incident().get("isAborted").asBoolean)
        assertTrue(notifications.allNotifications.none { shadowOf(it).contentTitle.toString() == "Crash detected" })
        manager.notify(id, crash)
        assertEquals(null, s.tap("Cancel call"))
        s.settle()
        assertTrue(incident().get("isAborted").asBoolean)
        assertTrue(notifications.allNotifications.none { shadowOf(it).contentTitle.toString() == "Crash detected" })
    }
}
