package io.moj.mobile.android.motion.ui.settings

import android.view.View
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.ui.home.selector.AssetSelectorActivity
import io.moj.mobile.android.motion.ui.login.LoginActivity
import io.moj.mobile.android.motion.ui.settings.cars.edit.CarActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The account, SOS, car profile and device jobs, from the sign-in screen (Home's side menu opens these screens). */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class SettingsJobsTest {

    private val s = signedIn()

    private fun alice() = s.backend.state().byId("users", "u-alice")

    @Test
    fun job53_renameTheAccount() {
        s.open { SettingsActivity.newAccountIntent(it, "u-alice", 0) }
        s.taps("container_name")
        s.type("edit_text", "Alice Road")
        s.taps("button1")
        assertEquals("Road", alice().get("lastName").asString)
        assertTrue(s.show(), s.show().contains("Alice Road"))
    }

    @Test
    fun job54_signOut() {
        s.open { SettingsActivity.newAccountIntent(it, "u-alice", 0) }
        s.taps("container_logout", "button1")
        assertTrue(s.show(), s.top is LoginActivity)
    }

    /**
     * Job 57: two contacts picked from the phone's contacts, one renamed with its phone changed, then its phone saved
     * unchanged (the dialog shows the country code beside the number), then cleared, refused and typed again (the
     * dialog opens empty on a number that doesn't parse), the other deleted; then the message saved (after
     * a save with the field empty), and shown (in a field that takes edits) when the screen opens again.
     */
    @Test
    fun job57_sosContactsAndMessage() {
        s.open { SettingsActivity.newSosIntent(it) }
        s.taps("btn_add_update", "Bob Tran", "btn_save_contact", "btn_add_update", "Carol Diaz", "btn_save_contact")
        s.taps("Carol Diaz", "container_contact_name")
        s.type("edit_text", "Carol D. Diaz")
        s.taps("button1", "container_contact_phone")
        s.type("edit_text", "2065550199")
        s.taps("button1", "btn_save_contact", "Carol D. Diaz", "container_contact_phone", "button1", "btn_save_contact")
        s.taps("Carol D. Diaz", "container_contact_phone")
        s.type("edit_text", "")
        s.taps("button1", "btn_save_contact", "OK", "container_contact_phone")
        assertTrue(s.show(), s.show().contains("#txt_subtitle 1\n") && s.show().contains("#edit_text []"))
        s.type("edit_text", "2065550199")
        s.taps("button1", "btn_save_contact")
        assertEquals(null, s.hold("Bob Tran"))
        s.taps("btn_delete")
        val contacts = s.backend.state().list("sosContacts").map { it.asJsonObject }.filter { it.get("ownerId").asString == "u-alice" }
            .map { it.get("Name").asString to it.get("PhoneNumber").asString }
        assertEquals(listOf("Carol D. Diaz" to "12065550199"), contacts)
        assertTrue(s.show(), s.show().contains("#txt_title Carol D. Diaz\n  #txt_subtitle 12065550199") && !s.show().contains("Bob Tran"))
        s.taps("btn_save")
        s.type("edit_text", "Crash! Please call.")
        s.taps("btn_save")
        assertTrue(s.backend.state().list("sosMessages").toString(), s.backend.state().list("sosMessages").toString().contains("Crash! Please call."))
        s.back()
        s.open { SettingsActivity.newSosIntent(it) }
        assertTrue(s.show(), s.show().contains("#edit_text [Crash! Please call.]") && s.top!!.findViewById<View>(R.id.edit_text).isEnabled)
    }

    /** Job 57: saving with the message field left empty keeps the default text, which the SOS alert then sends. */
    @Test
    fun job57_anEmptyMessageKeepsTheDefault() {
        s.open { SettingsActivity.newSosIntent(it) }
        s.taps("btn_save")
        val message = s.backend.state().list("sosMessages").map { it.asJsonObject }.single { it.get("ownerId").asString == "u-alice" }
        assertEquals(message.toString(), false, message.get("EnableCustomMessage").asBoolean)
    }

    /** Job 57: a contact the backend refuses (a short phone) says why; one the form refuses (no name) may be saved again. */
    @Test
    fun job57_refusedContacts() {
        s.open { SettingsActivity.newSosIntent(it) }
        s.taps("btn_add_update", "Bob Tran", "container_contact_phone")
        s.type("edit_text", "555-01")
        s.taps("button1", "btn_save_contact")
        assertTrue(s.show(), s.show().contains("#alertTitle Network error\n  #message Please enter a valid phone number."))
        s.taps("OK", "container_contact_name")
        s.type("edit_text", "")
        s.taps("button1", "btn_save_contact", "OK")
        assertTrue(s.show(), s.show().contains("#btn_save_contact Save contact  (tap)"))
    }

    @Test
    fun job50_renameTheCar() {
        s.open { CarActivity.newIntent(it, "v-civic") }
        s.taps("Civic")
        s.type("edit_text", "Daily")
        s.taps("button1")
        assertEquals("Daily", s.backend.state().byId("vehicles", "v-civic").get("name").asString)
    }

    /** Job 50: a connected car (the selector's second, the RAV4) is removed once its device is: it then leaves the selector. */
    @Test
    fun job50_removeTheCarOnceItsDeviceIsRemoved() {
        s.open { AssetSelectorActivity.newIntent(it) }
        s.taps("btn_edit 2", "remove_car")
        assertTrue(s.show(), s.show().contains("Car is connected"))
        s.taps("button1")
        s.open { SettingsActivity.newDevicesIntent(it) }
        s.taps("359155070000022", "btn_delete_device", "button1")
        s.open { CarActivity.newIntent(it, "v-rav4") }
        s.taps("remove_car", "button1")
        assertEquals(null, s.backend.state().byId("vehicles", "v-rav4"))
        s.open { AssetSelectorActivity.newIntent(it) }
        assertTrue(s.show(), s.show().contains("#txt_title Civic") && !s.show().contains("RAV4"))
    }

    @Test
    fun job59_myDevicesWithTheirCars() {
        s.open { SettingsActivity.newDevicesIntent(it) }
        val shown = s.show()
        assertTrue(shown, shown.contains("861251030000011") && shown.contains("Civic") && shown.contains("359155070000022"))
    }
}
