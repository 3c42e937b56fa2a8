package io.moj.mobile.android.motion.ui.onboarding

import backend.State
import com.google.gson.JsonParser
import io.moj.mobile.android.motion.start.acceptRoadsideTerms
import io.moj.mobile.android.motion.start.signIn
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.start.PhoneApps
import io.moj.mobile.android.motion.start.PhoneBluetooth
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingDeviceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Adding a tracking device (jobs 11–15), as Dana, who has none yet, does it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class OnboardingJobsTest {

    private val s = StartSession()

    private fun addDevice() {
        s.launch()
        s.signIn("dana@example.com", "newcar12")
        s.acceptRoadsideTerms()
        s.tap("btn_add_device"); s.settle(2000)
        assertTrue(s.show(), s.top is OnboardingDeviceActivity)
    }

    private fun typeImei(imei: String) {
        s.tap("enter_manually"); s.settle()
        s.type("edit_imei", imei); s.settle()
    }

    /** The device typed in, claimed, plugged in, and "Stuck here?" tapped. */
    private fun stuckWith(imei: String) {
        addDevice()
        typeImei(imei)
        s.tap("next"); s.settle()
        s.tap("helpStuckTextView"); s.settle()
    }

    private fun owner(imei: String) = State.str(s.backend.state().find("mojios", "imei", imei), "ownerId")

    private fun shows(text: String) = s.show().let { assertTrue(it, it.contains(text)) }

    /** Job 11: the barcode held before the camera is read from its frame and the device is claimed. */
    @Test
    fun scanTheImeiBarcode() {
        addDevice()
        s.tap("scan"); s.settle()
        assertNull(s.camera("359155070000053")); s.settle()
        assertEquals("u-dana", owner("359155070000053"))
        shows("#helpStuckTextView")
    }

    /** Job 12: where the IMEI is, a wrong one refused, then the right one typed and claimed. */
    @Test
    fun typeTheImei() {
        addDevice()
        s.tap("scan"); s.settle()
        s.tap("txt_help"); s.settle()
        shows("Find your IMEI")
        s.tap("btn_close"); s.settle()
        typeImei("359155070000054")
        shows("This IMEI is not valid")
        assertEquals("'next' is disabled", s.tap("next"))
        s.back(); s.settle(); s.tap("Discard"); s.settle()
        typeImei("359155070000053")
        s.top!!.recreate(); s.settle() // the digits restored, Next stays enabled
        s.tap("next"); s.settle()
        assertEquals("u-dana", owner("359155070000053"))
    }

    /** Job 13: SIM in, the OBD port found, plugged in; once the car reports, onboarding ends and Home shows it where it is. */
    @Test
    fun finishTheInstall() {
        addDevice()
        typeImei("861251030000043")
        s.tap("next"); s.settle()
        shows("insert the SIM card")
        s.tap("next"); s.settle()
        s.tap("helpLocateObdTextView"); s.settle()
        shows("Find the OBD port")
        s.tap("txt_help"); s.settle()
        shows("#web_view https://www.telematics.example/obd-locator?lang=en")
        s.back(); s.settle()
        s.back(); s.settle()
        s.waitSeconds(31)
        assertFalse(s.show(), s.top is OnboardingDeviceActivity)
        s.back(); s.settle() // the car's picture put off: Home has the car, connected
        shows("#txt_title Golf\n  #txt_title_offline_mark - Parked")
        shows("#txt_overview_address 85 Pike St, Seattle, WA 98101, USA")
    }

    /** Job 14: a device that never connects: try again, then customer support for its IMEI, called. */
    @Test
    fun recoverAFailedConnection() {
        stuckWith("352301090000064")
        shows("Unable to connect to your device")
        s.tap("Try again"); s.settle()
        s.tap("helpStuckTextView"); s.settle()
        shows("IMEI: 35230 10900 00064")
        s.tap("txt_contact_cs"); s.settle()
        shows("Call customer support?")
        s.tap("Call"); s.settle()
        shows("-- to another app: CALL tel:1-800-555-0111\n")
    }

    /** Dana types the IMEI of a device that Bob has claimed: the already-claimed dialog offers to e-mail customer care. */
    private fun claimedByBob() {
        s.backend.state().list("mojios").add(JsonParser.parseString("""{"id": "m-9", "ownerId": "u-bob", "imei": "359155070000053"}"""))
        addDevice()
        typeImei("359155070000053")
        s.tap("next"); s.settle()
    }

    /** Job 14: a device someone else has claimed: customer care is e-mailed about it, with its IMEI. */
    @Test
    fun emailCustomerCareAboutAClaimedDevice() {
        claimedByBob()
        s.tap("Email customer care"); s.settle()
        val mail = s.show()
        assertTrue(mail, mail.contains("-- to another app: SEND support@telematics.example") && mail.contains("Device IMEI: 359155070000053"))
    }

    /** Job 14: on a phone without a mail app, e-mailing customer care about a claimed device says so on the screen. */
    @Test
    fun emailCustomerCareWithoutAMailApp() {
        claimedByBob()
        shadowOf(RuntimeEnvironment.getApplication().packageManager).removeActivity(PhoneApps.mail)
        s.tap("Email customer care"); s.settle()
        shows("No app on this phone can send e-mail.")
    }

    /**
     * Job 15: the device in the phone's Bluetooth range is found and read. With its LTE off the status asks to drive
     * outdoors and try again; read again with LTE on it works, the set-up help offers customer support, and the notes
     * tell how the check works.
     */
    @Test
    fun checkABluetoothDevice() {
        PhoneBluetooth.answers = PhoneBluetooth.lteOff
        stuckWith("357881100000076")
        shows("Keep your phone near the car with Bluetooth on")
        read("btnTryAgain")
        shows("Your device is not fully working")
        PhoneBluetooth.answers = PhoneBluetooth.good
        read("btnTryAgain")
        shows("Your device works. Is your car showing in the app?")
        s.tap("btnYes"); s.settle()
        shows("#troubleshooting_desc Call customer support")
        s.tap("btn_help"); s.settle()
        shows("Bluetooth checks work only near the car")
    }

    /** Taps the target, then lets the phone's Bluetooth link come up and the device's answers arrive. */
    private fun read(target: String) {
        s.tap(target)
        repeat(10) { s.settle(); if (!s.show().contains("Connecting")) return }
    }
}
