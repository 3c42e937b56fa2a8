package io.moj.mobile.android.motion.ui.sos

import com.google.gson.JsonParser
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.ui.settings.home
import io.moj.mobile.android.motion.ui.settings.taps
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class SosJobTest {

    /** Job 58: with an SOS contact set up, Home's SOS card sends the alert for the car, one text to each contact. */
    @Test
    fun job58_sendAnSosAlertForTheCar() {
        val s = home {
            backend.state().list("sosContacts").add(JsonParser.parseString("""{"id":"c-1","ownerId":"u-alice","Name":"Bob","PhoneNumber":"+12065550100"}"""))
        }
        s.taps("Send SOS", "btn_send_sos")
        val sent = s.backend.state().list("outbox").map { it.asJsonObject }.filter { it.get("to")?.asString == "+12065550100" }
        assertEquals(sent.toString(), 1, sent.size)
    }
}
