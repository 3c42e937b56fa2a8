package io.moj.motion.timeline

import android.content.Intent
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.motion.timeline.view.activities.TimelineFilterActivity
import io.moj.motion.timeline.view.activities.TripDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class TimelineJobsTest {

    /** Alice signs in on the login screen, opens Home on her Civic and its timeline tab. */
    private fun timeline(): StartSession {
        val s = StartSession()
        s.launch()
        s.tap("txt_sign_in"); s.settle()
        s.tap("txt_toggle"); s.settle()
        s.type("E-mail", "alice@example.com")
        s.type("Password", "secret12")
        s.tap("btn_sign_in"); s.settle()
        println("AFTER SIGN-IN " + s.show())
        val app = RuntimeEnvironment.getApplication()
        app.startActivity(HomeActivity.newNormalStateIntent(app, "v-civic").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        s.settle()
        s.tap("action_timeline"); s.settle()
        return s
    }

    private fun trip(s: StartSession, id: String) = s.backend.state().byId("trips", id)

    @Test
    fun browseTimeline() {
        val s = timeline()
        println(s.show())
        assertTrue(s.show().contains("400 Pine St"))
    }

    @Test
    fun openTrip() {
        val s = timeline()
        s.tap("from_place"); s.settle()
        println(s.show())
        assertTrue(s.top is TripDetailsActivity)
        s.tap("How is the road score calculated?"); s.settle()
        println(s.show())
    }

    @Test
    fun tagTripAndEditDetails() {
        val s = timeline()
        s.tap("img_tag_mode"); s.settle()
        println(s.show())
        s.type("Purpose", "Client visit")
        s.tap("private_tag"); s.settle()
        println(s.show())
        assertEquals("Client visit", trip(s, "t-2").get("purpose").asString)
        assertEquals("[\"personal\"]", trip(s, "t-2").get("tags").toString())
    }

    @Test
    fun filterAndExport() {
        val s = timeline()
        s.tap("btn_filter"); s.settle()
        println(s.show())
        s.tap("business_tag"); s.settle()
        s.tap("btn_apply"); s.settle()
        println(s.show())
        assertTrue(s.top is TimelineFilterActivity)
        s.tap("btn_export_result"); s.settle()
        println(s.show())
        s.tap("CSV"); s.settle()
        println(s.show())
        val mail = s.backend.state().list("outbox").map { it.asJsonObject }.last { it.get("kind").asString == "trip-summary-export" }
        println(mail)
    }
}
