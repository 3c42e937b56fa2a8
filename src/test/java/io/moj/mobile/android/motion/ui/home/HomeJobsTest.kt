package io.moj.mobile.android.motion.ui.home

import android.os.Looper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.start.acceptRoadsideTerms
import io.moj.mobile.android.motion.start.signIn
import io.moj.motion.base.preferences.Preference
import io.intercom.android.sdk.Intercom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Home's jobs from the start: alice's two cars, Civic (selected, parked downtown) and RAV4, and her geofence. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class, qualifiers = "h1400dp")
class HomeJobsTest {

    private val s = StartSession()

    @Before
    fun home() {
        s.launch()
        s.signIn("alice@example.com", "secret12")
        s.acceptRoadsideTerms()
        putOffCarPicture()
    }

    /** Home asks once for each car's picture when it is shown first: put off. */
    private fun putOffCarPicture() {
        s.settle(quietMillis = 1500)
        if (screen() == "CarImageSelectionActivity") {
            s.back()
            s.settle()
        }
    }

    private fun screen() = s.top!!.javaClass.simpleName

    private fun map(): GoogleMap {
        val home = s.top!! as HomeActivity
        val fragment = home.supportFragmentManager.findFragmentByTag(HomeFragment.TAG)!!
        val mapFragment = fragment.childFragmentManager.findFragmentByTag(HomeMapPresenter::class.java.simpleName) as SupportMapFragment
        var map: GoogleMap? = null
        mapFragment.getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        return map!!
    }

    /**
     * Job 16: each car is a marker where it stands, the camera is on the selected one, its geofence is drawn; the driving
     * RAV4, picked, shows its status, its current trip's start and route, and its marker at the route's end.
     */
    @Test
    fun vehiclesOnTheMapWithStatusAndGeofences() {
        val onTheMap = s.show().lines().filter { it.startsWith("  map: ") }.sorted()
        assertEquals(listOf("  map: circle at 47.62050, -122.34930, radius 500 m", "  map: marker CivicLocation at 47.60620, -122.33210",
            "  map: marker RAV4Location at 47.62050, -122.34930"), onTheMap)
        val map = map()
        assertEquals(47.6062, map.cameraPosition.target.latitude, 1e-3)
        assertEquals(-122.3321, map.cameraPosition.target.longitude, 1e-3)
        val shown = s.show()
        assertTrue(shown, shown.contains("#txt_title Civic") && shown.contains("Parked") && shown.contains("400 Pine St, Seattle, WA"))

        s.tap("btn_selector")
        s.settle()
        s.tap("RAV4")
        putOffCarPicture()
        val driving = s.show()
        assertTrue(driving, driving.contains("#txt_title RAV4") && driving.contains("Driving") && driving.contains("Started at 85 Pike St, Seattle, WA"))
        assertTrue(driving, driving.contains("  map: marker at 47.60970, -122.34220\n  map: polyline of 4 points from 47.60970, -122.34220 to 47.62050, -122.34930\n"))
        assertTrue(driving, driving.contains("  map: marker RAV4Location at 47.62050, -122.34930\n"))
    }

    /** Job 17: the selector picks the RAV4 for Home; from it the RAV4, its second row, is shared and edited. */
    @Test
    fun pickEditAndShareAVehicle() {
        s.tap("btn_selector")
        s.settle()
        assertEquals("AssetSelectorActivity", screen())
        s.tap("RAV4")
        putOffCarPicture()
        assertEquals("HomeActivity", screen())
        assertEquals("v-rav4", Preference.SELECTED_ASSET.getValue(s.top!!))
        assertTrue(s.show().contains("#txt_title RAV4"))

        s.tap("btn_selector")
        s.settle()
        s.tap("btn_share 2")
        s.settle()
        val share = s.show()
        assertTrue(share, share.contains("-- to another app: choose an app to share (Share location): http://maps.google.com/maps?q=47.620499%2C-122.349297%20(RAV4)\n"))
        s.tap("btn_edit 2")
        s.settle()
        assertEquals("CarActivity", screen())
        assertTrue(s.show().contains("#asset_details_edit [RAV4]"))
    }

    /** Job 19: Street View of where the selected car stands. */
    @Test
    fun streetViewOfTheCar() {
        if (!s.show().contains("#fab_street_view")) {
            s.back() // the panel down, the map's buttons up
            s.settle()
        }
        s.tap("fab_street_view")
        s.settle()
        assertEquals("StreetViewActivity", screen())
        assertEquals("Civic", s.top!!.title)
        s.top!!.recreate(); s.settle()
        assertEquals("Civic", s.top!!.title)
    }

    private fun card(action: String): String {
        s.tap(action)
        s.settle()
        return screen().also {
            s.back()
            s.settle()
        }
    }

    /**
     * Job 20: the Civic's cards each open their screen: the code's details, SOS setup, the car's profile, the nearby fuel
     * in a maps app; a long press on the smart-fuel card has its alert pushed at once, which the phone then shows. Once the
     * Civic's device stops reporting, its "Device offline" card, which has no action, shows no button.
     */
    @Test
    fun contextualCardsOpenTheirScreens() {
        assertEquals(listOf("NotificationDetailActivity", "SettingsActivity", "CarActivity"), listOf("Details", "Set up", "Complete").map { card(it) })
        s.hold("Find gas")
        s.settle()
        s.tap("Find gas")
        s.settle()
        val shown = s.show()
        assertTrue(shown, shown.contains("-- notification: Time to fill up Civic") && shown.contains("-- to another app: VIEW geo:0,0?q=500%20Bellevue%20Way%20NE\n"))
        s.backend.state().byId("vehicles", "v-civic").getAsJsonObject("battery").addProperty("connected", false)
        s.waitSeconds(31)
        assertTrue(s.show(), s.show().contains("#txt_title Device offline\n  #txt_message Your device has not reported in a while.\n  #txt_title"))
    }

    private fun menu(item: String): String {
        s.tap("btn_menu")
        s.settle()
        s.tap(item)
        s.settle()
        // the screen, and the address of the web page it shows
        return (screen() + s.show().lines().filter { it.startsWith("  #web_view ") }.joinToString("") { it.removePrefix("  #web_view") }).also {
            if (it != "HomeActivity") {
                s.back()
                s.settle()
            }
        }
    }

    /** Job 21: each item of the side menu opens its screen (a web page at its address). */
    @Test
    fun sideMenuItemsOpenTheirScreens() {
        val opened = listOf("Account", "Devices", "Notifications", "Geofences", "Tutorial", "Data privacy", "About", "Device portal")
            .associateWith { menu(it) }
        assertEquals(mapOf("Account" to "SettingsActivity", "Devices" to "SettingsActivity", "Notifications" to "SettingsActivity",
            "Geofences" to "GeofenceActivity", "Tutorial" to "OnboardingTutorialActivity",
            "Data privacy" to "WebViewActivity https://www.telematics.example/privacy", "About" to "SettingsActivity",
            "Device portal" to "WebViewActivity https://portal.telematics.example/devices/861251030000011"), opened)
    }

    /** Job 22: Home registers this phone (its push token) as a terminal for device configuration. */
    @Test
    fun phoneRegisteredAsTerminal() {
        val token = Preference.FIREBASE_UUID.getValue(s.top!!)
        s.tap("btn_selector") // Home paused and resumed: the phone is looked up, not registered again
        s.settle()
        s.back()
        s.settle()
        val terminal = s.backend.state().list("terminals").map { it.asJsonObject }.single { it["terminalToken"]?.asString == token }
        assertEquals("u-alice", terminal["ownerId"].asString)
        assertEquals(terminal["terminalUUID"].asString, Preference.TERMINAL_UUID.getValue(s.top!!))
    }

    /** Job 62: the menu's Alexa page tells how to link the skill, found by the company's and the app's name. */
    @Test
    fun learnHowToLinkAlexa() {
        s.tap("btn_menu")
        s.settle()
        s.tap("Alexa")
        s.settle()
        assertEquals("AlexaInfoActivity", screen())
        val shown = s.show()
        assertTrue(shown, shown.contains("#alexa_skills_app_steps_text_view Open the Alexa app, go to Skills, search for Telematics Example Motion and enable it."))
        assertTrue(shown, shown.contains("ask Telematics Example Motion where my car is."))
    }

    /** Job 63: the info page, the FAQ (help centre) and help and feedback (a call to support). */
    @Test
    fun infoHelpAndFaq() {
        s.tap("btn_menu")
        s.settle()
        s.tap("Information")
        s.settle()
        assertTrue(s.show().contains("More information and answers: https://www.telematics.example/info"))
        s.back()
        s.settle()
        assertEquals("HomeActivity", menu("FAQ"))
        assertEquals(1, Intercom.client().helpCenterShown)
        s.tap("btn_menu")
        s.settle()
        s.tap("Help and feedback")
        s.settle()
        s.tap("Call")
        s.settle()
        val call = s.show()
        assertTrue(call, call.contains("-- to another app: CALL tel:1-800-555-0102\n"))
    }
}
