package io.moj.mobile.android.motion.ui.settings

import com.google.gson.JsonParser
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The SOS card and the profile card that Home shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class HomePromptJobsTest {

    /** Job 58: with an SOS contact set up, Home's SOS card sends the alert for the car, one text to each contact (as sent by the phone). */
    @Test
    fun job58_sendAnSosAlertForTheCar() {
        val s = home {
            backend.state().list("sosContacts").add(JsonParser.parseString("""{"id":"c-1","ownerId":"u-alice","Name":"Bob","PhoneNumber":"+12065550100"}"""))
        }
        s.awaitCard("Send SOS")
        s.taps("Send SOS", "btn_send_sos")
        val sent = s.show()
        assertEquals(sent, 1, Regex("-- message to \\+12065550100 \\(sos\\): ").findAll(sent).count())
    }

    /** Job 58: deleting the last contact (Account → SOS) removes it from the phone's store too: Home's card goes back to "Set up SOS". */
    @Test
    fun job58_theCardGoesWithTheLastContact() {
        val s = home {
            backend.state().list("sosContacts").add(JsonParser.parseString("""{"id":"c-1","ownerId":"u-alice","Name":"Bob","PhoneNumber":"+12065550100"}"""))
        }
        s.awaitCard("Send SOS")
        assertTrue(s.show(), s.show().contains("Send SOS"))
        s.menu("Account")
        s.taps("container_contacts")
        s.hold("Bob")
        s.taps("btn_delete")
        s.back()
        s.back()
        s.awaitCard("Set up SOS")
        assertTrue(s.show(), s.show().contains("Set up SOS") && !s.show().contains("Send SOS"))
    }

    /** Job 51: the car profile, opened from Home's profile card, takes in an older record of the car (first of the list). */
    @Test
    fun job51_mergeTwoRecordsOfTheSameCar() {
        val s = home {
            backend.state().list("vehicles").add(JsonParser.parseString(
                """{"id":"v-old","ownerId":"u-alice","name":"Old Civic","licensePlate":"ABC123","createdOn":"2025-01-06T10:00:00Z"}"""))
        }
        s.taps("Complete", "merge_car")
        assertTrue(s.show(), s.show().contains("Old Civic"))
        s.taps("radio", "btn_merge", "button1")
        assertNull(s.backend.state().byId("vehicles", "v-old"))
        assertTrue(s.show(), s.top is HomeActivity && s.show().contains("Civic"))
        s.taps("btn_selector")
        assertFalse(s.show(), s.show().contains("Old Civic"))
    }

    /** The contacts sync in behind Home; the card can miss their arrival (its loader hears of the change on another thread): the Overview tab shown again loads them. */
    private fun StartSession.awaitCard(text: String) {
        repeat(5) { if (!show().contains(text)) waitSeconds(1) }
        if (!show().contains(text)) taps("action_timeline", "action_overview")
        repeat(5) { if (!show().contains(text)) waitSeconds(1) }
    }
}
