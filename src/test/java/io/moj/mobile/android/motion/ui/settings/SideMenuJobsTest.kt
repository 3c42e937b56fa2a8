package io.moj.mobile.android.motion.ui.settings

import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The account, about and geofence jobs, from Home's side menu. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class SideMenuJobsTest {

    private val s = home()

    @Test
    fun job55_deleteTheAccount() {
        s.menu("Account")
        s.taps("container_delete_account", "btn_delete")
        s.type("edit_text", "secret12")
        s.taps("btn_delete")
        assertNull(s.backend.state().byId("users", "u-alice"))
        assertTrue(s.show(), s.top is LoginActivity)
    }

    @Test
    fun job56_aCardIsRefusedWhileBillingIsUnpaidThenKept() {
        s.menu("Account")
        s.taps("container_payment", "fab_add_payment_method", "debit_or_credit_card_layout")
        s.type("Card number", "4111111111111111")
        s.taps("view_expiration_interceptor", "button1")
        s.type("Security code (CVC)", "123")
        s.type("ZIP or postal code", "98101")
        s.taps("btn_save")
        // the billing stand-in answers unpaid: the card is refused and the form offers a retry
        assertEquals(0, s.backend.state().`object`("billing").getAsJsonArray("paymentMethods").size())
        s.taps("Cancel")
        // paid, as only a test may set it: the card is kept and listed masked
        s.backend.state().`object`("billing").addProperty("paid", true)
        s.taps("btn_save")
        assertTrue(s.show(), s.show().contains("1111"))
    }

    @Test
    fun job60_readTheLegalPagesAndGiveThenWithdrawMarketingConsent() {
        s.menu("About")
        s.taps("container_tos")
        assertEquals("Terms and conditions", s.top!!.title)
        assertTrue(s.show(), s.show().contains("#web_view https://www.telematics.example/terms"))
        s.back()
        s.settle()
        fun consent() = s.backend.state().`object`("storage").getAsJsonObject("users/u-alice")?.get("marketing_consent_terms_acceptance")?.asString
        s.taps("container_marketing", "btn_accept")
        assertEquals("accepted", consent())
        s.taps("container_marketing", "btn_decline")
        assertEquals("declined", consent())
    }

    /**
     * Job 40: a new geofence placed at an address found by its search (the suggestion picked), then at the phone's place;
     * a touch on its map moves it as far before the details screen as after it (the map fitted to its shown size).
     */
    @Test
    fun job40_placeAGeofenceAtASearchedAddressThenAtMyLocation() {
        s.menu("Geofences")
        s.taps("Create geofence", "container_geofence_address")
        s.type("edit_search_box", "Space Needle")
        s.settle()
        s.taps("Space Needle, 400 Broad St, Seattle, WA 98109, USA")
        assertTrue(s.show(), s.show().contains("#txt_geofence_address 400 Broad St, Seattle, WA 98109, USA"))
        s.taps("container_geofence_address", "My location")
        assertTrue(s.show(), s.show().contains("#txt_geofence_address 1000 4th Ave, Seattle, WA 98104, USA"))
        fun latitude() = Regex("map: circle at ([0-9.]+)").find(s.show())!!.groupValues[1].toDouble()
        fun touchMovesNorth(): Double {
            val before = latitude()
            s.touch("container_map", 50f, 25f)
            s.settle()
            return latitude() - before
        }
        val moved = touchMovesNorth()
        assertTrue(moved > 0.001)
        s.taps("done", "container_map_overflow")
        assertEquals(moved, touchMovesNorth(), 3e-5)
    }

    /** Job 40: from the side menu, a circle geofence is created, then the seeded one renamed and deleted. */
    @Test
    fun job40_createEditAndDeleteGeofences() {
        s.menu("Geofences")
        s.taps("Create geofence", "done")
        s.taps("container_geofence_name")
        s.type("edit_text", "Work")
        s.taps("button1", "save")
        assertEquals("CIRCLE", s.backend.state().find("geofences", "name", "Work").getAsJsonObject("region").get("type").asString)
        s.taps("Home", "container_geofence_name")
        s.type("edit_text", "Home zone")
        s.taps("button1", "save")
        assertEquals("Home zone", s.backend.state().byId("geofences", "g-home").get("name").asString)
        s.taps("Home zone", "delete")
        assertNull(s.backend.state().byId("geofences", "g-home"))
    }
}
