package io.moj.mobile.android.motion.ui.features.vehicles

import android.content.Intent
import com.google.gson.JsonObject
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.start.launchToHome
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.settings.taps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Alice signs in and reaches Home (the car-picture prompt that may follow the terms is put off). */
fun StartSession.home() {
    launchToHome("alice@example.com", "secret12")
    if (top !is HomeActivity) { back(); settle() }
}

/** Taps each target in turn and returns what the screen then shows. */
fun StartSession.steps(vararg targets: String): String {
    taps(*targets)
    return show()
}

/** The vehicle health and alert jobs, from Home's overview panel and the pushes the phone delivers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class HealthJobsTest {

    private val s = StartSession()
    private val app get() = RuntimeEnvironment.getApplication()
    private fun civic() = s.backend.state().byId("vehicles", "v-civic")

    private fun home() = s.home()
    private fun taps(vararg targets: String) = s.steps(*targets)

    private fun assertShows(screen: String, vararg texts: String) = texts.forEach { assertTrue(it + " in\n" + screen, screen.contains(it)) }

    private fun push(observer: String, entity: String) {
        s.push(JsonObject().apply { add("data", JsonObject().apply { addProperty("observer", observer); addProperty("entity", entity) }) }.toString())
        s.settle()
    }

    /** Job 23: the overview in Home's panel has a row for each health area of the car. */
    @Test
    fun job23_overview() {
        home()
        assertShows(s.show(), "Fuel", "Diagnostics", "Battery", "Maintenance", "Recalls", "Hotspot")
    }

    /** Job 24: the RAV4's battery: its average voltage of the last days, then its voltage history. */
    @Test
    fun job24_battery() {
        rav4()
        taps("Battery")
        repeat(10) { if (s.show().contains("-- dialog")) s.waitSeconds(1) } // the readings load behind a progress dialog
        assertShows(s.show(), "RAV4", "#batteryAvgVoltageValue 13.9")
        assertShows(taps("goToBatteryTrends"), "Battery voltage")
    }

    /** Job 25: the overview's fuel row opens the fuel screen: the RAV4's 35.2 litres left, in gallons, on its labelled gauge. */
    @Test
    fun job25_fuel() {
        rav4()
        assertShows(taps("Fuel"), "#txt_title Current fuel", "#txt_value 9\n  #txt_label Fuel remaining (gallons)",
            "#txt_fuel_empty Empty\n  #txt_fuel_full Full")
    }

    /** Job 26: the car's diagnostic codes, one ignored through its row's menu, then opened for its details and repair help. */
    @Test
    fun job26_diagnosticCodes() {
        home()
        assertShows(taps("Diagnostics"), "P0420", "Catalyst system efficiency below threshold")
        assertShows(taps("btn_overflow"), "-- popup\n  #title Ignore")
        taps("Ignore")
        assertTrue(civic().getAsJsonArray("diagnosticCodes")[0].asJsonObject.get("ignored").asBoolean)
        repeat(10) { if (!s.show().contains("#txt_header Ignored")) s.waitSeconds(1) } // the list is fetched again
        assertShows(s.show(), "#txt_header Ignored")
        assertShows(taps("P0420"), "Severity", "Schedule repair")
        assertShows(taps("Schedule repair", "Belltown Brake & Tire"), "#txt_dtc_price Estimated price: $227 - $253")
    }

    /** Job 27: the open recall of the car's VIN, opened for its remedy. */
    @Test
    fun job27_recalls() {
        home()
        assertShows(taps("Recalls"), "Fuel pump")
        assertShows(taps("Fuel pump"), "Dealers will replace the fuel pump free of charge.")
        assertShows(taps("Find service"), "-- to another app: VIEW geo:47.606201,-122.332100?q=Honda%20dealer")
    }

    /** Alice's RAV4, driving, picked for Home. */
    private fun rav4() {
        home()
        taps("btn_selector", "RAV4")
        if (s.top !is HomeActivity) { s.back(); s.settle() } // the car's picture put off
    }

    /** Job 28: the RAV4's hotspot is shown, a password of 3 characters refused by the server, then the hotspot turned off. */
    @Test
    fun job28_wifiHotspot() {
        rav4()
        assertShows(taps("Hotspot"), "RAV4-WiFi", "road5678")
        taps("container_password")
        s.type("edit_text", "abc")
        assertShows(taps("Save", "OK"), "#alertTitle Invalid password")
        taps("OK", "Cancel")
        val wifi = s.backend.state().byId("mojios", "m-2").getAsJsonObject("wifiRadio")
        assertEquals("road5678", wifi.get("password").asString)
        taps("switch_value", "button1")
        assertEquals("DISCONNECTED", wifi.get("status").asString)
    }

    /** Job 29: the service schedule's next interval, opened for its items, given a receipt, marked done and its receipt opened. */
    @Test
    @Config(qualifiers = "h1400dp")
    fun job29_serviceSchedule() {
        home()
        assertShows(taps("Maintenance"), "25,000 mile service", "30,000 mile service")
        assertShows(taps("25,000 mile service"), "Replace engine oil and filter", "Add service receipt")
        // The receipt photographed and kept in the car's glovebox (the receipt form is tall: a tall screen shows it whole).
        taps("Add service receipt", "Take a photo", "img_button", "Use photo")
        s.type("Document name", "Oil change")
        s.type("Total cost ($)", "89.95")
        taps("save")
        val receipt = s.backend.state().list("documents").single().asJsonObject
        assertEquals("Oil change", receipt.get("name").asString)
        assertTrue(receipt.toString(), receipt.getAsJsonObject("receipt").has("maintenanceReceipt"))
        assertTrue(s.backend.state().`object`("images").has(receipt.get("imageUri").asString))
        // The form fills in the car's odometer (42,130.5 km in miles); a cleared distance disables Confirm until one is
        // typed, and marked done at it each item of the interval is recorded.
        assertShows(taps("container_completed"), "#input_distance [26,179]")
        s.type("input_distance", "")
        assertEquals("'container_right' is disabled", s.tap("container_right"))
        s.type("input_distance", "26200")
        taps("container_right")
        val done = s.backend.state().list("completedServices").map { it.asJsonObject.getAsJsonObject("completedOdometer").get("value").asInt }
        assertEquals(listOf(26200, 26200), done)
        // Back on the refetched interval the attached receipt's row shows and opens it.
        assertShows(taps("View service receipt"), "#text Oil change", "#label \$89.95")
    }

    /** Job 35: a diagnostic-code alert pushed to the phone is notified, and tapped in the shade opens its detail screen. */
    @Test
    fun job35_alertNotification() {
        home()
        push("activities-all", """{"id": "act-1", "type": "Add", "published": "2026-12-17T15:00:00Z", "startTime": "2026-12-17T15:00:00Z",
            "actor": {"id": "u-alice"}, "object": {"id": "P0420", "type": "DTC", "name": "P0420", "summaryMap": {"en": "Catalyst efficiency"}},
            "target": {"id": "v-civic", "type": "Vehicle", "name": "Civic"}, "nameMap": {"en": "Diagnostic code P0420"},
            "summaryMap": {"en": "Catalyst system efficiency below threshold"}}""")
        assertShows(s.show(), "-- notification: Diagnostic code P0420 | Catalyst system efficiency below threshold")
        assertShows(taps("Diagnostic code P0420"), "#txt_text P0420", "#txt_dtc_body Catalyst system efficiency below threshold")
    }

    /** Job 36: an ignition push makes the app fetch the vehicle again (renamed meanwhile on the server). */
    @Test
    fun job36_ignitionPush() {
        home()
        civic().addProperty("name", "Daily")
        push("ignition-all", """{"id": "v-civic", "ignitionState": {"value": true}}""")
        s.waitSeconds(2)
        assertShows(s.show(), "Daily")
    }
}
