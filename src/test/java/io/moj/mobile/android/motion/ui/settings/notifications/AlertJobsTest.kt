package io.moj.mobile.android.motion.ui.settings.notifications

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.service.fcm.FcmMessagingService
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.ui.features.vehicles.home
import io.moj.mobile.android.motion.ui.features.vehicles.steps
import io.moj.mobile.android.motion.ui.settings.menu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The alert jobs: the push token kept with the backend, an alert acted on, the alerts a vehicle sends. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class AlertJobsTest {

    private val s = StartSession()
    private val app get() = RuntimeEnvironment.getApplication()

    private fun home() = s.home()
    private fun taps(vararg targets: String) = s.steps(*targets)

    /** The push tokens the backend holds for Alice's activity alerts. */
    private fun registeredTokens() = s.backend.state().list("observers").map { it.asJsonObject }
        .filter { it.get("ownerId")?.asString == "u-alice" }
        .flatMap { o -> o.getAsJsonArray("transports")?.map { it.asJsonObject.get("deviceToken")?.asString } ?: emptyList() }

    /** Job 37: the phone's push token is registered at sign-in; a rotated token replaces it at the next start. */
    @Test
    fun job37_pushTokenRegisteredAndRotated() {
        home()
        val first = FirebaseMessaging.getInstance().token.result
        assertTrue(registeredTokens().toString(), registeredTokens().contains(first))

        FirebaseMessaging.getInstance().deleteToken()
        val second = FirebaseMessaging.getInstance().token.result
        Robolectric.buildService(FcmMessagingService::class.java).create().get().onNewToken(second)
        s.settle()
        app.startActivity(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        s.settle()
        assertTrue(registeredTokens().toString(), registeredTokens().contains(second) && !registeredTokens().contains(first))
    }

    /** Job 38: a pushed diagnostic-code alert, read in detail, leads to repair help. */
    @Test
    fun job38_actOnAnAlert() {
        home()
        s.push(JsonObject().apply { add("data", JsonObject().apply { addProperty("observer", "activities-all"); addProperty("entity",
            """{"id": "act-2", "type": "Add", "published": "2026-12-17T15:00:00Z", "startTime": "2026-12-17T15:00:00Z",
            "actor": {"id": "u-alice"}, "object": {"id": "P0420", "type": "DTC", "name": "P0420", "summaryMap": {"en": "Catalyst efficiency"}},
            "target": {"id": "v-civic", "type": "Vehicle", "name": "Civic"}, "nameMap": {"en": "Diagnostic code P0420"},
            "summaryMap": {"en": "Catalyst system efficiency below threshold"}}""") }) }.toString())
        s.settle()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val alert = shadowOf(manager).allNotifications.single { it.extras.getString("android.title") == "Diagnostic code P0420" }
        app.startActivity(Intent(shadowOf(alert.contentIntent).savedIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        s.settle()
        assertTrue(taps("btn_schedule_repair", "Belltown Brake & Tire").contains("#txt_dtc_description P0420: Catalyst system efficiency below threshold"))
    }

    /** Job 39: a car's alerts (Home's side menu lists the cars): switched on and kept on the backend, with a threshold and a sound. */
    @Test
    @Config(qualifiers = "h1400dp")
    fun job39_chooseAlerts() {
        home()
        s.menu("Notifications")
        assertEquals("On", Regex("#txt_title (On|Off)").find(taps("Civic", "Check engine", "switch_value"))?.groupValues?.get(1))
        val settings = s.backend.state().`object`("notificationSettings").getAsJsonObject("v-civic")
        assertTrue(settings.toString(), settings.get("enableCheckEngineActivity").asBoolean)
        // Speed alerts come with their threshold, kept with the switch.
        s.back(); s.settle()
        assertTrue(taps("Speed limit", "switch_value").contains("Speed limit (mph)"))
        assertEquals(75.0, settings.getAsJsonObject("speedThreshold").get("value").asDouble, 0.0)
        // Another threshold typed in, and a sound of its own (the list of sounds shows whole on a tall screen).
        taps("Speed limit (mph)")
        s.type("edit_text", "65")
        assertTrue(taps("button1").contains("#txt_subtitle 65"))
        assertEquals(65.0, settings.getAsJsonObject("speedThreshold").get("value").asDouble, 0.0)
        taps("Chime")
        val sounds = s.backend.state().`object`("storage").getAsJsonObject("users/u-alice").get("Motion.Sound.Vehicles").asString
        assertEquals("Chime", JsonParser.parseString(sounds).asJsonObject.getAsJsonObject("v-civic").getAsJsonObject("Speed").get("Sound").asString)
    }
}
