/*
 * Writes and reads the Room cache through its DAOs: network logs, and timeline items with their
 * nested elements. Blocking DAO calls run on a worker thread through offMain. LiveData queries are
 * observed and waited on with await, which pumps the main looper. Each test first clears the table
 * it uses, so rows from earlier writes do not count.
 */
package io.moj.motion.data.cache

import android.os.Looper
import androidx.lifecycle.LiveData
import io.moj.java.sdk.model.TirePressureObject
import io.moj.motion.data.cache.logging.NetworkLog
import io.moj.motion.data.cache.timeline.TimelineElement
import io.moj.motion.data.cache.timeline.TimelineItem
import io.moj.motion.data.cache.timeline.TimelineType
import io.moj.motion.data.cache.timeline.TripDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/** The app's Room cache (MotionDB) opened as the app opens it, written and read back off the main thread. */
@RunWith(RobolectricTestRunner::class)
class MainDatabaseTest {

    private val db = MainDatabase.getDatabase(RuntimeEnvironment.getApplication())

    /**
     * Submits the block to a new single-thread executor and blocks until it ends. An exception
     * inside reaches the test wrapped in an ExecutionException.
     */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /**
     * observeForever makes the LiveData active so that Room runs its query. The loop then idles
     * the main looper to deliver the result, for up to 500 rounds of 10 ms, and returns the first
     * non-null value, so an empty list returns at once.
     */
    private fun <T> LiveData<T>.await(): T {
        observeForever { }
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no value")
    }

    /**
     * Every element has the same coordinates and tags, and its notes are built from its name.
     */
    private fun element(name: String, tripDetails: TripDetails? = null, tires: TirePressureObject? = null) =
        TimelineElement(null, name, null, 49.28, -123.12, null, null, null, listOf("work", "client"), tripDetails,
            null, tires, "notes of $name", null)

    /**
     * Every item has the same timestamps and a driver score of 87.5, which the read-back test
     * checks.
     */
    private fun item(id: String, type: TimelineType, vehicleId: String, actor: TimelineElement?) = TimelineItem(
        id, type, null, "summary $id", actor, null, null, null, null, null, null, "2021-03-01T10:00:00Z",
        vehicleId, 1614592800000L, null, null, null, 87.5f, null
    )

    @Test
    fun networkLogsAreStoredAndReadBack() {
        val dao = db.networkLogDao()
        val logs = offMain {
            dao.deleteAll()
            dao.save(NetworkLog(1L, "Home", "getVehicles", "GET /v2/vehicles", "Accept: json", 200, "Response 200 OK", 35L,
                listOf("--- 1/2 ---\n{\"a\":1,\"b\":2}", "--- 2/2 ---\n{}")))
            // Named arguments leave the other fields at their defaults. The next save reuses
            // timestamp 2, so three saves yield only two rows.
            dao.save(NetworkLog(2L, "Home", "getMojios", code = 999, body = null))
            dao.save(NetworkLog(2L, "Home", "getMojios", code = 500))
            dao.load()
        }
        assertEquals(2, logs.size)
        val first = logs.single { it.timestamp == 1L }
        assertEquals("getVehicles", first.methodName)
        assertEquals("Accept: json", first.requestHeaders)
        assertEquals(35L, first.roundTripTimeInMs)
        assertEquals(listOf("--- 1/2 ---\n{\"a\":1,\"b\":2}", "--- 2/2 ---\n{}"), first.body)
        // the same timestamp replaces the row
        assertEquals(500, logs.single { it.timestamp == 2L }.code)
        assertTrue(offMain { dao.deleteAll(); dao.load() }.isEmpty())
    }

    @Test
    fun timelineItemsAreReadBackByVehicleWithTheirNestedElements() {
        val dao = db.timelineDAO()
        val tires = TirePressureObject().apply { rftpSt = "Low"; tpWrn = true }
        offMain {
            dao.deleteAll()
            dao.save(listOf(
                item("t1", TimelineType.TRIP_COMPLETED, "v1", element("Trip", TripDetails("v1", "Business", "client visit"), tires)),
                item("g1", TimelineType.ENTERED_GEOFENCE, "v1", null),
                item("t2", TimelineType.TRIP_COMPLETED, "v2", null)))
        }
        // load with a vehicle id returns only that vehicle's rows, so t2 is left out. Sorting by
        // id removes any dependence on query order.
        val items = dao.load("v1").await().sortedBy { it.id }
        assertEquals(listOf("g1", "t1"), items.map { it.id })
        val trip = items[1]
        assertEquals(TimelineType.TRIP_COMPLETED, trip.type)
        assertEquals(87.5f, trip.driverScore)
        assertNull(items[0].actor)
        val actor = trip.actor!!
        assertEquals("Trip", actor.name)
        // The tag list, the nested trip details and the tire readings all come back intact from
        // the one stored item.
        assertEquals(listOf("work", "client"), actor.tags)
        assertEquals("Business", actor.tripDetails?.purpose)
        assertEquals("Low", actor.tirePressureObject?.rftpSt)
        assertEquals(true, actor.tirePressureObject?.tpWrn)
        assertNull(trip.origin)
    }

    @Test
    fun timelineWritesFollowTheirConflictRules() {
        val dao = db.timelineDAO()
        offMain {
            dao.deleteAll()
            dao.save(listOf(item("t1", TimelineType.TRIP_COMPLETED, "v1", null), item("s1", TimelineType.SPEED_LIMIT, "v1", null)))
            // insert keeps the stored row; update replaces it
            dao.insert(item("t1", TimelineType.TRIP_COMPLETED, "v1", null).apply { summary = "inserted" })
            dao.update(item("s1", TimelineType.SPEED_LIMIT, "v1", null).apply { summary = "updated" })
        }
        val stored = dao.load().await().associateBy { it.id }
        assertEquals("summary t1", stored.getValue("t1").summary)
        assertEquals("updated", stored.getValue("s1").summary)

        // deleteByType removes the SPEED_LIMIT row and leaves the trip in place.
        offMain { dao.deleteByType(TimelineType.SPEED_LIMIT) }
        assertEquals(listOf("t1"), dao.load().await().map { it.id })
    }
}
