/*
 * Checks timeline rules under Robolectric. The tests cover how the timelineTransformer of
 * BizExpensingTimelinePagerAdapter turns TimelineItems into list rows, how the adapter keeps a
 * row's chosen view by item id, how a trip's start is derived from its end and duration, and how
 * two binding adapters set a score text and a filter tag's selection. Items come from item, which
 * parses JSON with Gson. Every test uses the application context, and the adapters are built for
 * an empty Vehicle.
 */
package io.moj.motion.timeline

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.utils.TimeUtils
import io.moj.motion.data.cache.timeline.TimelineItem
import io.moj.motion.timeline.extension.getTripStartTimestamp
import io.moj.motion.timeline.view.adapterdelegate.BizExpensingTimelinePagerAdapter
import io.moj.motion.timeline.view.adapterdelegate.TimelineItemViewState
import io.moj.motion.timeline.view.adapterdelegate.TimelineListItemModel
import io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter
import io.moj.motion.timeline.view.bindingadapter.TripCompletedFilterBindingAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TimelineRulesTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * An absent summary or duration is written as the literal null, so Gson sees a JSON null.
     * published and startTime share the one time, and the result's id is "r" plus the item id.
     */
    private fun item(id: String, type: String, time: String, summary: String? = null, duration: String? = null): TimelineItem =
        Gson().fromJson(
            """{"id":"$id","timelineType":"$type","published":"$time","startTime":"$time",
               "summary":${summary?.let { "\"$it\"" }},"result":{"id":"r$id","duration":${duration?.let { "\"$it\"" }}}}""",
            TimelineItem::class.java
        )

    /**
     * The trailing lambda does nothing.
     */
    private fun adapter() = BizExpensingTimelinePagerAdapter(context, Vehicle()) {}

    @Test
    fun timelineIsGroupedByDayNewestFirst() {
        // Four items over two days: three on May 2 (12:00, 13:00, 14:00) and one on May 1.
        val items = arrayListOf(
            item("older", "EnteredGeofence", "2024-05-01T12:00:00.000Z"),
            item("first", "TripCompleted", "2024-05-02T12:00:00.000Z"),
            item("latest", "TripCompleted", "2024-05-02T14:00:00.000Z"),
            item("fuel", "LowFuel", "2024-05-02T13:00:00.000Z", summary = "We recommend you fill up gas soon")
        )

        val rows = adapter().timelineTransformer.transform(items)

        // Five rows, not six: the test expects the LowFuel item with this summary to yield no row
        // at all, leaving two date headers and three items.
        assertEquals(5, rows.size)
        assertTrue(rows[0] is TimelineListItemModel.DateItemModel)
        // Within a day, newest first: latest (14:00), then first (12:00).
        assertEquals("latest", (rows[1] as TimelineListItemModel.TimelineItemModel).timelineItem.id)
        assertEquals("first", (rows[2] as TimelineListItemModel.TimelineItemModel).timelineItem.id)
        assertTrue(rows[3] is TimelineListItemModel.DateItemModel)
        // The two headers differ, so the rows are grouped by day.
        assertTrue((rows[0] as TimelineListItemModel).formattedDate != (rows[3] as TimelineListItemModel).formattedDate)
        // A geofence event becomes an EventItemModel, while trips become TimelineItemModels.
        assertEquals("older", (rows[4] as TimelineListItemModel.EventItemModel).timelineItem.id)
    }

    @Test
    fun chosenRowViewIsKeptAcrossPages() {
        val adapter = adapter()
        val items = arrayListOf(item("trip", "TripCompleted", "2024-05-02T12:00:00.000Z"))
        adapter.setItems(adapter.timelineTransformer.transform(items))

        // Position 1 is the trip, because row 0 is its date header; the timeline_view_tag string
        // selects the tag view.
        adapter.notifyViewStateChanged(1, context.getString(R.string.timeline_view_tag))

        // The chosen state is keyed by the item's id, not by its position.
        assertEquals(TimelineItemViewState.TAG, adapter.itemsState["trip"])
        // A fresh transform of a new item with the same id yields a tag-model row, so the choice
        // survives reloaded pages.
        val again = adapter.timelineTransformer.transform(arrayListOf(item("trip", "TripCompleted", "2024-05-02T12:00:00.000Z")))
        assertTrue(again[1] is TimelineListItemModel.TimelineItemTagModel)
    }

    @Test
    fun tripStartIsItsEndLessItsDuration() {
        val end = "2024-05-02T12:00:00.000Z"
        val trip = item("trip", "TripCompleted", end, duration = "00:30:15")
        // "00:30:15" is 30 min 15 s, which is 1815 s or 1,815,000 ms subtracted from the end's
        // epoch millis.
        assertEquals(TimeUtils.convertTimestampToMillis(end) - (30 * 60 + 15) * 1000L, trip.getTripStartTimestamp())
        // An item that is not a trip gives 0.
        assertEquals(0L, item("fence", "EnteredGeofence", end).getTripStartTimestamp())
    }

    @Test
    fun tripScoreIsItsFractionInWholePercentAndHiddenWithoutOne() {
        val text = TextView(context)
        val scored = item("trip", "TripCompleted", "2024-05-02T12:00:00.000Z").apply { driverScore = 0.876f }
        TripCompletedBindingAdapter.setupTripScoreText(text, TimelineListItemModel.TimelineItemDriverScoreModel(scored))
        // 0.876 gives 87.6 %, shown as "87", so the fraction is truncated, not rounded.
        assertEquals("87", text.text.toString())

        val unscored = item("other", "TripCompleted", "2024-05-02T12:00:00.000Z")
        TripCompletedBindingAdapter.setupTripScoreText(text, TimelineListItemModel.TimelineItemDriverScoreModel(unscored))
        // The same TextView is reused; with no driverScore it is hidden with GONE.
        assertEquals(View.GONE, text.visibility)
    }

    @Test
    fun filterTagIsSelectedOnlyWhileChosen() {
        val label = TextView(context)
        TripCompletedFilterBindingAdapter.setupBusinessTag(label, arrayListOf("personal", "business"))
        // Selected while "business" is among the chosen tags, whatever else they hold.
        assertTrue(label.isSelected)
        TripCompletedFilterBindingAdapter.setupBusinessTag(label, arrayListOf("personal"))
        assertFalse(label.isSelected)
    }
}
