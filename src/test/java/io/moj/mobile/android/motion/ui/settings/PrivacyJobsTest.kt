package io.moj.mobile.android.motion.ui.settings

import io.moj.mobile.android.motion.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The privacy centre, from Home's side menu → About; its pages come from the brand's web site (the backend stand-in). */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class PrivacyJobsTest {

    /** Job 61: each page's action works once its text has loaded: a data report and a deletion are requested, then do-not-sell is chosen. */
    @Test
    fun job61_requestMyDataAndItsDeletionThenSayDoNotSell() {
        val s = home()
        s.menu("About")
        // a page of the centre opens, and the person waits until its text from the site shows
        fun page(row: String, text: String) {
            s.taps(row)
            repeat(10) { if (!s.show().contains(text)) s.waitSeconds(1) }
        }
        page("container_privacy_center", "Under the California Consumer Privacy Act")
        page("container_access", "We will e-mail you a report")
        s.taps("btn_action", "OK")
        s.back()
        page("container_delete", "We will delete the personal information")
        s.taps("btn_action", "OK")
        val requests = s.backend.state().list("outbox").map { it.asJsonObject }.filter { it.get("kind").asString == "privacy-request" }
        assertEquals(listOf("Report", "Delete"), requests.map { it.get("value").asString })
        s.back()
        page("container_do_not_sell", "You may tell us not to sell")
        s.taps("do_not_sell_radio", "OK")
        assertTrue(s.backend.state().byId("users", "u-alice").getAsJsonObject("privacy").get("doNotShare").asBoolean)
    }
}
