package io.moj.mobile.android.motion.features.vehicles

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import io.moj.mobile.android.motion.start.launchToHome
import io.moj.mobile.android.motion.start.signIn
import android.location.Location
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.start.Start
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.authentication.GloveBoxAuthenticationActivity
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.list.DocumentListFragment
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.RepairShopsActivity
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.RepairpalActivity
import io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance.SimpleRoadsideAssistanceActivity
import io.moj.mobile.android.motion.ui.features.vehicles.tires.FirstScanCompletedActivity
import io.moj.mobile.android.motion.ui.settings.taps
import io.moj.mobile.android.motion.ui.settings.open
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.MeasurementUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ServicesJobsTest {

    private val s = StartSession()
    private val car = Location("").apply { latitude = 47.6062; longitude = -122.3321 }

    /** Signs alice in through the login screen; the first sync then asks for the roadside terms. */
    private fun signIn() {
        s.launch()
        s.signIn("alice@example.com", "secret12")
    }

    private fun documents() = s.backend.state().list("documents").map { it.asJsonObject }

    private fun open(intent: (Context) -> Intent) = s.open(intent).let { s.show() }

    private fun step(target: String) = s.taps(target).let { s.show() }

    /** The glovebox list screens that come up from now on; each loads its category's documents. */
    private fun listScreens() = ArrayList<DocumentListFragment>().also { lists ->
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                (activity as? FragmentActivity)?.supportFragmentManager?.addFragmentOnAttachListener { _, fragment ->
                    if (fragment is DocumentListFragment) lists.add(fragment)
                }
            }
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }

    private fun assertShows(screen: String, vararg texts: String) = texts.forEach { assertTrue(screen, screen.contains(it)) }

    /** Job 41: the device is enrolled on accepting the terms, and the call screen dials the assistance number. */
    @Test
    fun roadsideHelp() {
        signIn()
        open { SimpleRoadsideAssistanceActivity.getIntent(it, "861251030000011") }
        step("nextBtn")
        val call = step("acceptBtn")
        assertTrue(call, call.contains("861-2510-3000-0011"))
        assertTrue(s.backend.state().`object`("roadsideEnrollments").has("m-1"))
        val dialled = step("callBtn")
        assertTrue(dialled, dialled.contains("-- to another app: DIAL tel:+18005550198\n"))
    }

    /** Job 44: stations near the car, cheapest first, also once the list is shown again from the map (its Loading dialog gone). */
    @Test
    fun gasStations() {
        signIn()
        val cheapest = open { GasStationsActivityV2.newIntent(it, "v-civic", "Civic", car) }
        assertShows(cheapest, "#nameTextView SoDo Truck Stop\n  #priceTextView $4.09", "#timeTextView 5 hours ago")
        step("action_map")
        val again = step("action_map")
        assertTrue(again, again.contains("#nameTextView SoDo Truck Stop") && !again.contains("-- dialog"))
    }

    /** Job 44: the stations' price pins on the map, one picked on it where it shows. */
    @Test
    fun gasStationsMap() {
        signIn()
        open { GasStationsActivityV2.newIntent(it, "v-civic", "Civic", car) }
        assertTrue(step("action_map"), s.show().contains("map: marker at 47.61100, -122.34600"))
        assertTrue(step("47.61100, -122.34600"), s.show().contains("#nameTextView Harbor Gas"))
    }

    /**
     * Job 45: repair shops near the car, a shop's details with its phone and opening hours (closed days left empty),
     * its 1.21 km in the phone's miles in both;
     * each time the details open, their Loading dialog goes; a tap on their map card hands directions to a maps app.
     */
    @Test
    fun repairShops() {
        signIn()
        assertShows(open { RepairShopsActivity.newIntent(it, "v-civic", car) }, "3 repair shops nearby", "#distanceTextView •  0.8 mi")
        val opened = List(3) { step("Belltown Brake & Tire").also { s.back(); s.settle() } }
        assertShows(opened[0], "#txt_distance •  0.8 mi", "#txt_phone +1 206-555-0202",
            "#txt_day_name Friday\n  #txt_working_hours 7:00 AM – 5:00 PM\n  #txt_day_name Saturday\n  #txt_day_name Sunday")
        opened.forEach { assertTrue(it, !it.contains("-- dialog")) }
        step("Belltown Brake & Tire")
        s.touch("map_container_repairpal_location", 50f, 50f)
        s.settle()
        val directions = s.show()
        assertTrue(directions, directions.contains("-- to another app: VIEW geo:0,0?q=2200%201st%20Ave%2C%20Seattle%2C%20WA\n"))
        // Details that fail to load (the shop gone from the server) leave the list's name and address, without the dialog.
        s.back(); s.settle()
        with(s.backend.state().list("repairShops")) { while (size() > 0) remove(0) }
        val failed = step("Belltown Brake & Tire")
        assertShows(failed, "#txt_title Belltown Brake & Tire", "#txt_address 2200 1st Ave, Seattle, WA")
        assertTrue(failed, !failed.contains("-- dialog"))
    }

    /** Job 46: a diagnostic code's repair estimate and the service locations near the car. */
    @Test
    fun repairEstimates() {
        signIn()
        assertShows(open { RepairpalActivity.newIntent(it, "v-civic", "P0300", "2HGFC2F59JH512345", car, "861251030000011") },
            "#txt_title Belltown Brake & Tire\n  #txt_address 2200 1st Ave, Seattle, WA\n  #txt_distance 0.75 mi")
        assertShows(step("Belltown Brake & Tire"), "#txt_dtc_description P0300: Random or multiple cylinder misfire detected",
            "#txt_dtc_price Estimated price: $177 - $203")
        // In metric units the list and the shop's details give its 1.21 km.
        Preference.MEASUREMENT_UNIT.setValue(RuntimeEnvironment.getApplication(), MeasurementUnit.METRIC.key, true)
        assertShows(open { RepairpalActivity.newIntent(it, "v-civic", "P0300", "2HGFC2F59JH512345", car, "861251030000011") },
            "#txt_distance 1.21 km")
        assertShows(step("Belltown Brake & Tire"), "#txt_distance 1.21 km")
    }

    /** Job 49: the PIN sent by SMS (as the phone's messages receive it) unlocks the glovebox. */
    @Test
    fun gloveboxPin() {
        signIn()
        val asked = open { GloveBoxAuthenticationActivity.newIntent(it, "Civic") }
        val sms = Regex("-- message \\(glovebox-pin\\): (\\d+)\n").find(asked) ?: throw AssertionError(asked)
        s.type("pin", sms.groupValues[1])
        step("verify")
        assertTrue(s.top !is GloveBoxAuthenticationActivity)
        assertEquals(1, s.backend.state().`object`("gloveboxDevices").size())
    }

    /**
     * Job 47: a tire tapped on the car's picture is photographed, scanned, and its result shown in its history; the
     * first scan's toast hides and the first-scan screen opens; a tire photographed with nothing before the camera
     * reads as bald, one with a label held before it does not.
     */
    @Test
    fun tireScan() {
        scanTheLeftFrontTire()
        s.waitSeconds(4) // the long toast hides
        assertTrue(s.top is FirstScanCompletedActivity)
        s.back(); s.settle()
        s.camera("TREAD-7")
        s.touch("image_vehicle_with_tires", 75f, 27f) // the right front tire
        s.settle()
        assertShows(step("tire_shutter_button"), "-- toast: Tire scan completed")
        assertEquals(listOf("LeftFront" to "Bald", "RightFront" to "NoWear"),
            documents().map { it.getAsJsonObject("tireScan").let { scan -> scan["location"].asString to scan["labelledResult"].asString } })
        assertShows(step("tire_status_image_view"), "Left front tire", "#scans_count_textview Scans: 1",
            "#tire_scan_card_title Bald tread")
    }

    /** Opens Tire scan from Home and photographs the left front tire bare: its first scan reads bald. */
    private fun scanTheLeftFrontTire() {
        s.launchToHome("alice@example.com", "secret12")
        step("action_services")
        step("Tire scan")
        step("OK")
        s.touch("image_vehicle_with_tires", 30f, 27f) // the left front tire
        s.settle()
        assertShows(step("tire_shutter_button"), "-- toast: This tire needs attention")
    }

    /** Job 47: the tire screen left while the first scan's toast is still up: the app goes on, no first-scan screen opens. */
    @Test
    fun tireScreenLeftBeforeTheToastHides() {
        scanTheLeftFrontTire()
        s.back(); s.settle()
        s.waitSeconds(4) // the long toast hides
        assertTrue(s.top !is FirstScanCompletedActivity)
    }

    /** Job 48: an insurance card with its photo is added in the glovebox tab, viewed, edited and deleted. */
    @Test
    fun gloveboxDocuments() {
        s.launchToHome("alice@example.com", "secret12")
        step("action_glovebox")
        s.type("pin", s.backend.state().list("outbox").last().asJsonObject.get("value").asString)
        step("verify")
        val lists = listScreens()
        step("Insurance")
        assertEquals(1, lists.size) // one list screen, so the insurance documents load once
        listOf("fab_add_document", "Take a photo", "img_button", "Use photo").forEach { step(it) }
        s.type("Carrier", "Acme")
        Start.typeArguments("\"Policy number\" PN-12345").let { (field, text) -> s.type(field, text) } // a hint of two words, as the start reads it
        step("save")
        val photo = documents().single().get("imageUri").asString
        assertTrue(s.backend.state().`object`("images").has(photo))
        assertShows(step("Acme"), "#title Policy #\n  #label PN-12345")
        step("edit")
        s.type("Carrier", "Acme Mutual")
        assertShows(step("save"), "#title Acme Mutual")
        assertEquals("Acme Mutual", documents().single().getAsJsonObject("vehicleInsurance").get("carrier").asString)
        s.hold("Acme Mutual"); s.settle()
        step("btn_delete")
        step("button1")
        assertTrue(documents().isEmpty())
    }
}
