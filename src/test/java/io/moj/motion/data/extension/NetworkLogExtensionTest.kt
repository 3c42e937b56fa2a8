/*
 * Checks, under Robolectric with a fresh Koin graph of the app's base, Room and network modules
 * plus a Gson single, what the saveToDb extensions of a Response and of an IOException leave in
 * the NetworkLogPersist store. Each test starts from an emptied store. The request and response
 * helpers build a GET that carries an optional DebugInfo tag, and a 200 reply with fixed send and
 * receive times. The tests read the store back through logs, and every store access goes through
 * offMain, on a separate thread.
 */
package io.moj.motion.data.extension

import android.content.Context
import com.google.gson.Gson
import io.moj.motion.base.di.appBaseModule
import io.moj.motion.base.preferences.Preference
import io.moj.motion.data.api.DebugInfo
import io.moj.motion.data.cache.logging.NetworkLog
import io.moj.motion.data.cache.logging.NetworkLogPersist
import io.moj.motion.data.di.networkModule
import io.moj.motion.data.di.roomModule
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.util.concurrent.Executors

/** The network log of the debug screen: what a call to the backend leaves in the database. */
@RunWith(RobolectricTestRunner::class)
class NetworkLogExtensionTest {

    /**
     * The Robolectric application is both Koin's Android context and the context given to saveToDb
     * and to Preference.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun startDependencies() {
        stopKoin() // the app started its own graph
        // startKoin throws while a Koin application is still running, so the stop above has to
        // come first.
        startKoin {
            androidContext(context)
            modules(appBaseModule, roomModule, networkModule, module { single { Gson() } })
        }
        // Emptying the store before each test means that logs(count) counts only the entries this
        // test made.
        offMain { get<NetworkLogPersist>(NetworkLogPersist::class.java).deleteAll() }
    }

    @After
    fun stopDependencies() = stopKoin()

    /**
     * The tag is keyed by the DebugInfo class, and a null tag leaves the request untagged: the
     * case that the first test expects not to be logged.
     */
    private fun request(tag: DebugInfo?) = Request.Builder().url("https://api.example/v2/vehicles?top=5")
        .tag(DebugInfo::class.java, tag).build()

    /**
     * Sent at 1000 ms and received at 1042 ms gives the 42 ms round trip that the first test
     * expects; the body's data array holds two items.
     */
    private fun response(request: Request) = Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
        .code(200).message("OK").body("""{"data":[{"id":"v1"},{"id":"v2"}]}""".toResponseBody())
        .sentRequestAtMillis(1000L).receivedResponseAtMillis(1042L).build()

    /**
     * Each call makes a new single-thread executor and blocks on get until the block ends; get
     * rethrows a failure wrapped in an ExecutionException.
     */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /** The saves run in the background: waits until [count] logs are stored. */
    private fun logs(count: Int): List<NetworkLog> {
        val persist = get<NetworkLogPersist>(NetworkLogPersist::class.java)
        val load = { offMain { persist.load() } }
        // Polls up to 300 times with 10 ms sleeps, about three seconds plus load time. After the
        // last poll it returns one final load of whatever size, so the caller's assertion reports
        // the shortfall. For count 0 the first load returns at once.
        repeat(300) {
            val logs = load()
            // Returning on at least count lets extra logs through, so callers' single() still
            // catches a duplicate.
            if (logs.size >= count) return logs
            Thread.sleep(10)
        }
        return load()
    }

    @Test
    fun aTaggedCallIsLoggedWithItsItemsOnlyWhileDebugInfoIsShown() {
        response(request(DebugInfo("Home", "getVehicles"))).saveToDb(context)
        assertTrue(logs(0).isEmpty())

        // With debug info shown, both calls below are saved, but only the tagged one is expected
        // to be stored, which single() checks.
        Preference.SHOW_DEBUG_INFO.setValue(context, true)
        response(request(null)).saveToDb(context)
        response(request(DebugInfo("Home", "getVehicles"))).saveToDb(context)
        val log = logs(1).single()
        assertEquals("Home", log.screenName)
        assertEquals("getVehicles", log.methodName)
        assertEquals("GET https://api.example/v2/vehicles?top=5", log.request)
        assertEquals(200, log.code)
        // 1042 - 1000 = 42 ms.
        assertEquals(42L, log.roundTripTimeInMs)
        // Each item of the data array becomes its own body entry, headed "--- i/n ---" with its
        // position and the item count.
        assertEquals(listOf("--- 1/2 ---\n{\"id\":\"v1\"}", "--- 2/2 ---\n{\"id\":\"v2\"}"), log.body)
    }

    @Test
    fun aFailedCallIsLoggedWithItsError() {
        Preference.SHOW_DEBUG_INFO.setValue(context, true)
        IOException("timeout").saveToDb(context, request(DebugInfo("Home", "getMojios")))
        val log = logs(1).single()
        // A failure is stored with code 999 in place of an HTTP status, and with the exception's
        // message as its only body entry.
        assertEquals(999, log.code)
        assertEquals("getMojios", log.methodName)
        assertEquals(listOf("timeout"), log.body)
    }
}
