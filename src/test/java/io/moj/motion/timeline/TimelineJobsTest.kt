package io.moj.motion.timeline

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.start.acceptRoadsideTerms
import io.moj.mobile.android.motion.start.signIn
import io.moj.mobile.android.motion.ui.settings.cars.edit.image.CarImageSelectionActivity
import io.moj.mobile.android.motion.ui.settings.notifications.details.NotificationDetailActivity
import io.moj.mobile.android.motion.ui.settings.taps
import io.moj.motion.base.map.streetview.StreetViewActivity
import io.moj.motion.timeline.view.activities.TimelineFilterActivity
import io.moj.motion.timeline.view.activities.TripDetailsActivity
import java.time.Instant
import java.time.temporal.ChronoUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class TimelineJobsTest {

    /** Alice signs in, accepts the roadside terms, puts off the car-picture prompt and opens Home's timeline tab. */
    private fun timeline(prepare: (StartSession) -> Unit = {}): StartSession {
        val s = StartSession()
        prepare(s)
        s.launch()
        s.signIn("alice@example.com", "secret12")
        s.acceptRoadsideTerms()
        if (s.top is CarImageSelectionActivity) {
            s.back()
            s.settle()
        }
        s.tap("action_timeline")
        s.settle()
        return s
    }

    private fun trip(s: StartSession, id: String) = s.backend.state().byId("trips", id)

    /** Swipes the timeline's list on until the text shows, as a person scrolls down to it. */
    private fun StartSession.scrollTo(text: String) {
        repeat(40) {
            if (show().contains(text)) return
            swipe("recycler")
            settle()
        }
        throw AssertionError("no '$text' on the timeline\n" + show())
    }

    private fun civicEvent(type: String, at: Instant) = JsonParser.parseString(
        """{"id": "ev-$type", "vehicleId": "v-civic", "timelineType": "$type", "published": "$at", "actor": {"latitude": 47.61, "longitude": -122.33}}"""
    )

    private fun endedTrip(id: String, end: Instant, from: String) = JsonParser.parseString(
        """{"id": "$id", "vehicleId": "v-civic", "startTimestamp": "${end.minusSeconds(600)}", "endTimestamp": "$end",
           "duration": 600, "completed": true, "tags": [], "startLocation": {"lat": 47.6, "lng": -122.3, "address": {"formattedAddress": "$from"}},
           "endLocation": {"lat": 47.61, "lng": -122.31, "address": {"formattedAddress": "9 Hill Rd, Seattle, WA"}}}"""
    )

    /**
     * Job 30: the timeline lists the car's events and trips newest first, shows a trip's events (its speeding, under the
     * limit it exceeded in the user's unit, opens at its place), pages back to older entries at the end of the list, and
     * the app's refresh brings in a trip that ended and an event of the car that happened since.
     */
    @Test
    fun browseRefreshAndPageBack() {
        val twoDaysAgo = Instant.now().minus(2, ChronoUnit.DAYS)
        val s = timeline { session -> (1..40).forEach { session.backend.state().list("trips").add(endedTrip("old-$it", twoDaysAgo.minus(it.toLong(), ChronoUnit.HOURS), "$it Old Rd, Seattle, WA")) } }
        assertTrue(s.show(), s.show().contains("#txt_event_title Low fuel\n  #txt_description Your Civic has 12% fuel left."))
        s.scrollTo("#to_place 1250 1st Ave S, Seattle")
        s.scrollTo("#from_place 305 Harrison St, Seattle")
        s.taps("img_events_mode", "Speed limit 31.0 mph exceeded")
        val speeding = s.show()
        assertTrue(speeding, s.top is NotificationDetailActivity && speeding.contains("#txt_title Speed limit 31.0 mph exceeded"))
        assertTrue(speeding, speeding.contains("map: marker at 47.61100, -122.33800"))
        s.back()
        s.settle()

        val list = s.top!!.findViewById<View>(R.id.refresh_layout).findViewById<RecyclerView>(R.id.recycler)
        repeat(4) { // a person's flings to the end of the list, until it ends
            if (!s.show().contains("#txt_event_title Car added")) list.smoothScrollToPosition(list.adapter!!.itemCount - 1)
            s.waitSeconds(1)
        }
        assertTrue(s.show(), s.show().contains("#txt_event_title Recall"))
        assertTrue(s.show().contains("#txt_event_title Car added"))

        s.backend.state().list("trips").add(endedTrip("t-new", Instant.now(), "1 Lake Way, Seattle, WA"))
        s.backend.state().list("timelineEvents").add(civicEvent("Disturbance", Instant.now()))
        list.scrollToPosition(0)
        s.waitSeconds(20)
        val refreshed = s.show()
        assertTrue(refreshed, refreshed.contains("#txt_description A disturbance was detected on Civic.") && refreshed.contains("#from_place 1 Lake Way, Seattle"))
    }

    /** Job 30: each kind of event on the Civic's and the RAV4's timelines opens its detail screen with what the seed holds. */
    @Test
    fun eventsOpenTheirDetails() {
        val s = timeline()
        fun opens(vararg rows: Pair<String, String>) = rows.forEach { (row, shows) ->
            s.scrollTo("#txt_event_title $row")
            s.taps(row)
            assertTrue(s.show(), s.top is NotificationDetailActivity && s.show().contains(shows))
            s.back()
            s.settle()
        }
        opens("Low fuel" to "#txt_body Your Civic has 12% fuel left.", "Crash detected" to "#txt_body A possible crash of your Civic was detected at 400 Pine St",
            "Low battery" to "#txt_title Low battery", "Oil level" to "#txt_oil_notification_title Low oil level",
            "Seatbelt not engaged" to "map: marker at 47.60310, -122.32680", "Service due" to "#txt_subtitle Your Civic is due for its 25,000-mile service.",
            "Air filter" to "#txt_title Air filter", "Exited geofence" to "#txt_title Exited Home\n  map: circle at 47.62050, -122.34930, radius 500 m",
            "Entered geofence" to "#txt_title Entered Home", "Check engine light" to "#txt_body Your vehicle's check engine light is on.",
            "P0420" to "#txt_text P0420\n  #txt_title Severity\n  #txt_text Medium", "Recall" to "#txt_component_id 26V123000",
            "Car added" to "#txt_body Your Civic's device now reports its health, trips and place.")
        s.taps("action_overview", "btn_selector", "RAV4")
        if (s.top is CarImageSelectionActivity) s.back()
        s.settle()
        s.taps("action_timeline")
        s.waitSeconds(21) // the tab's sync brings in the trip in progress
        opens("Entered geofence" to "map: marker at 47.62050, -122.34930", "Trip started" to "map: marker at 47.60970, -122.34220", "Battery" to "#txt_title Battery alert",
            "Tow" to "#txt_subtitle It moved with the ignition off", "Disturbance" to "#txt_address 305 Harrison St, Seattle, WA",
            "Device unplugged" to "#txt_content The device was unplugged", "Brake fluid level" to "#txt_oil_notification_title Brake fluid",
            "Low tire pressure" to "#txt_oil_notification_title Tire pressure alert\n", "Oil pressure" to "#txt_oil_notification_message_one Low oil pressure",
            "Car added" to "#txt_body Your RAV4's device")
    }

    /**
     * Job 31: the trip-ended alert, tapped in the shade, opens that trip (the RAV4's, while the Civic is shown) on its
     * route; a trip of the timeline opens on its details: score, stats, behaviour; its map's speeding marker leads to
     * Street View; then the road-score explanation.
     */
    @Test
    fun openTrip() {
        val s = timeline()
        val arrived = """{"id": "act-arrive", "type": "Arrive", "published": "${Instant.now()}", "actor": {"id": "u-alice"},
            "result": {"id": "t-4", "type": "Trip"}, "target": {"id": "v-rav4", "type": "Vehicle", "name": "RAV4"},
            "nameMap": {"en": "Trip ended"}, "summaryMap": {"en": "Your RAV4 arrived"}}"""
        s.push(JsonObject().apply { add("data", JsonObject().apply { addProperty("observer", "activities-all"); addProperty("entity", arrived) }) }.toString())
        s.settle()
        assertEquals(null, s.tap("Trip ended"))
        s.settle()
        val ended = s.show() // t-4: its route from its start to its end, its harsh brake counted and pinned on it, its speeding drawn
        assertTrue(ended, s.top is TripDetailsActivity && ended.contains("\n  RAV4\n") && ended.contains("#to_place 85 Pike St, Seattle"))
        assertTrue(ended, ended.contains("#tvInfractionValue 1\n  #tvInfractionDescription Harsh brakes"))
        assertEquals(listOf("marker at 47.61720, -122.31940", "marker at 47.60970, -122.34220",
            "polyline of 5 points from 47.61720, -122.31940 to 47.60970, -122.34220", "polyline of 2 points from 47.61400, -122.32900 to 47.61200, -122.33500",
            "marker Harsh brake at 47.61500, -122.32000", "marker 12 mph over at 47.61200, -122.33500"),
            ended.lines().filter { it.startsWith("  map: ") }.map { it.substringAfter("map: ") })
        s.back()
        s.settle()
        s.scrollTo("#from_place 305 Harrison St, Seattle")
        s.taps("305 Harrison St, Seattle")
        assertTrue(s.top is TripDetailsActivity)
        val details = s.show()
        assertTrue(details.contains("#tv_driver_score_value 86"))
        assertTrue(details.contains("#tv_max_rpm_value 3400"))
        assertTrue(details, details.contains("#tvInfractionValue 1+\n  #tvInfractionDescription Minutes over the speed limit"))
        assertTrue(details, details.contains("map: marker at 47.62050, -122.34930\n  map: marker at 47.60620, -122.33210\n"))
        s.tap("14 mph over") // the speeding marker on the trip's map shows its info window, whose tap opens Street View there
        s.settle()
        assertTrue(s.show().contains("map: info window 14 mph over"))
        s.tap("14 mph over")
        s.settle()
        assertTrue(s.top is StreetViewActivity)
        s.top!!.recreate(); s.settle()
        assertTrue(s.show(), s.show().contains("navigation Close"))
        s.back()
        s.settle()
        s.tap("container_roadscore_calculation")
        s.settle()
        assertTrue(s.show().contains(s.top!!.getString(R.string.roadscore_calculation_info_1)))
    }

    /**
     * Job 32: the second trip's tag row (the backend gives it no tags: null) takes a purpose and notes and a tag; back on
     * the tab, the sync brings the changed trip again, and the personal tag replaces the business one.
     */
    @Test
    fun tagTripAndEditDetails() {
        val s = timeline { it.backend.state().byId("trips", "t-1").add("tags", JsonNull.INSTANCE) }
        s.scrollTo("#from_place 305 Harrison St, Seattle")
        s.taps("img_tag_mode")
        s.type("Purpose", "Client visit")
        s.settle()
        s.type("Notes", "Parking paid")
        s.settle()
        s.tap("business_tag")
        s.settle()
        s.tap("action_overview")
        s.settle()
        s.tap("action_timeline")
        s.settle()
        s.scrollTo("#from_place 305 Harrison St, Seattle")
        s.taps("img_tag_mode")
        assertTrue(s.show().contains("#purpose_edit_text [Client visit]\n  #add_notes_edit_text [Parking paid]"))
        s.tap("private_tag")
        s.settle()
        assertEquals("Client visit", trip(s, "t-1").get("purpose").asString)
        assertEquals("Parking paid", trip(s, "t-1").get("notes").asString)
        assertEquals("[\"personal\"]", trip(s, "t-1").get("tags").toString())
    }

    /** Job 33: the filter keeps the business trips, and their export is e-mailed as CSV and reported once. */
    @Test
    fun filterAndExport() {
        val s = timeline()
        s.tap("btn_filter")
        s.settle()
        s.tap("business_tag")
        s.tap("btn_apply")
        s.settle()
        assertTrue(s.top is TimelineFilterActivity)
        assertTrue(s.show().contains("1250 1st Ave S, Seattle"))
        assertFalse(s.show().contains("305 Harrison St, Seattle"))
        s.tap("btn_export_result")
        s.settle()
        s.tap("CSV")
        s.settle()
        val sent = s.show()
        assertTrue(sent, sent.contains("The trips were sent to your e-mail."))
        // the e-mail as the mailbox receives it: the CSV's header, then the business trip alone
        val mail = sent.substringAfter("-- message to alice@example.com (trip-summary-export): ").lines()
        val rows = mail.take(1) + mail.drop(1).takeWhile { it.startsWith("    ") }
        assertEquals(listOf("trip", "t-2"), rows.map { it.trim().substringBefore(',') })
        assertEquals("csv", s.backend.state().list("outbox").last().asJsonObject.get("format").asString)
        // the outcome is told once: a new filter screen shows no old message
        s.back()
        s.settle()
        s.taps("btn_filter", "btn_apply")
        assertFalse(s.show().contains("The trips were sent to your e-mail."))
    }

    /**
     * Job 33: a tag chosen while the trips of the one before are still on their way (the backend holds its answers
     * meanwhile) gives the trips of the tags chosen, each once.
     */
    @Test
    fun filterFollowsATagChosenWhileLoading() {
        val s = timeline()
        s.tap("btn_filter")
        s.settle()
        synchronized(s.backend.state()) {
            s.tap("private_tag")
            shadowOf(Looper.getMainLooper()).idle() // the personal trips are asked for
            s.tap("business_tag")
            s.tap("btn_apply")
            s.settle(maxMillis = 2000)
        }
        s.settle()
        val results = s.show()
        assertTrue(results, s.top is TimelineFilterActivity && results.split("#from_place 400 Pine St, Seattle").size == 2)
    }
}
