package io.moj.mobile.android.motion.ui.home

import com.google.gson.JsonParser
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.start.acceptRoadsideTerms
import io.moj.mobile.android.motion.start.signIn
import io.moj.mobile.android.motion.ui.login.LoginActivity
import io.moj.mobile.android.motion.ui.settings.menu
import io.moj.mobile.android.motion.ui.settings.taps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Home for dana, who has no connected device yet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class HomeEmptyStateTest {

    private val s = StartSession()

    private fun signInDana() {
        s.launch()
        s.signIn("dana@example.com", "newcar12")
        s.acceptRoadsideTerms()
        s.settle(quietMillis = 1500)
    }

    private fun screen() = s.top!!.javaClass.simpleName

    /** Job 18: no device: the empty state offers to add one. */
    @Test
    fun emptyStateAddsADevice() {
        signInDana()
        assertTrue(s.show().contains("No device yet"))
        s.tap("btn_add_device")
        s.settle()
        assertEquals("OnboardingDeviceActivity", screen())
    }

    /** Job 18: a claimed device that has not reported a position yet: plug-in state, then the device selector. */
    @Test
    fun plugInStateThenDeviceSelector() {
        s.backend.state().list("mojios").add(JsonParser.parseString(
            """{"id": "m-dana", "ownerId": "u-dana", "imei": "861251030000043", "name": "Golf device", "createdOn": "2026-12-16T10:00:00Z"}"""))
        signInDana()
        assertEquals("OnboardingDeviceActivity", screen())
        s.back()
        s.settle()
        assertEquals("HomeActivity", screen())
        assertTrue(s.show().contains("#txt_header Unplugged devices"))
        s.tap("861251030000043")
        s.settle()
        assertEquals("OnboardingDeviceActivity", screen())
    }

    /**
     * Jobs 63 and 55 without a device: the side menu opens from the toolbar's navigation button; help and feedback
     * mails support (a device of no brand), then the account is deleted.
     */
    @Test
    fun sideMenuMailsSupportThenDeletesTheAccount() {
        signInDana()
        s.menu("Help and feedback", "navigation")
        val mail = s.show()
        assertTrue(mail, mail.contains("-- to another app: SEND support@telematics.example") && mail.contains("Device IMEI: (no device)"))
        s.menu("Account", "navigation")
        s.taps("container_delete_account", "btn_delete")
        s.type("edit_text", "newcar12")
        s.taps("btn_delete")
        assertNull(s.backend.state().byId("users", "u-dana"))
        assertTrue(s.show(), s.top is LoginActivity)
    }
}
