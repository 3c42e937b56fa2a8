package io.moj.mobile.android.motion

import io.moj.mobile.android.motion.start.launchToHome
import io.moj.mobile.android.motion.start.signIn
import io.moj.mobile.android.motion.start.link
import backend.State
import android.accounts.AccountManager
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.service.auth.MojioAccountAuthenticator
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.util.AccountUtils
import io.moj.motion.base.analytics.AnalyticEventPersist
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.preferences.Preference
import nl.qbusict.cupboard.ProviderCompartment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.Duration

/** The app's background jobs, from the start (the first sync's local data: StartJobTest): polling, the account's tokens, analytics and the rating prompt. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class BackgroundJobsTest {

    private val app get() = RuntimeEnvironment.getApplication() as App

    private fun storedVehicles(): Map<String, String?> = GlobalContext.get().get<ProviderCompartment>()
        .query(ContentUri.forEntity(Vehicle::class.java), Vehicle::class.java).list().associate { it.id to it.name }

    private fun storedDevices(): Map<String, String?> = GlobalContext.get().get<ProviderCompartment>()
        .query(ContentUri.forEntity(Mojio::class.java), Mojio::class.java).list().associate { it.id to it.name }

    /** Job 66: while Home is shown the update services poll; a car and a device renamed on the server are
     * stored. */
    @Test
    fun vehiclesAndDevicesAreKeptUpToDateWhileTheAppIsVisible() {
        val s = StartSession().apply { launchToHome("alice@example.com", "secret12") }
        s.backend.state().byId("vehicles", "v-civic").addProperty("name", "Daily driver")
        s.backend.state().byId("mojios", "m-1").addProperty("name", "Dash unit")
        s.waitSeconds(app.resources.getInteger(R.integer.update_service_polling_period_ms) / 1000L + 1)
        assertEquals("Daily driver", storedVehicles()["v-civic"])
        assertEquals("Dash unit", storedDevices()["m-1"])
    }

    /** Job 67: once the phone's clock passes the token's lifetime, the app renews the token and signs its next calls
     * with the new one. */
    @Test
    fun theTokenIsRenewedOnceItsLifetimeHasPassed() {
        val s = StartSession().apply { launchToHome("alice@example.com", "secret12") }
        val manager = AccountManager.get(app)
        val type = AccountUtils.getMojioAccountType(app)
        val account = manager.getAccountsByType(type).single()
        val token = manager.peekAuthToken(account, type)
        val refresh = manager.getUserData(account, MojioAccountAuthenticator.KEY_REFRESH_TOKEN)
        s.waitSeconds(State.TOKEN_LIFETIME_SECONDS + 60)
        val renewed = manager.peekAuthToken(account, type)
        assertNotEquals(token, renewed)
        assertNotEquals(refresh, manager.getUserData(account, MojioAccountAuthenticator.KEY_REFRESH_TOKEN))
        assertEquals(renewed, app.authenticator.accessToken?.accessToken) // what the client signs its calls with
        assertEquals("u-alice", State.str(s.backend.state().userForToken(renewed), "id"))
    }

    /** Job 67: while the server can't be reached, the token can't be renewed; the account keeps its refresh token
     * (the person stays signed in). */
    @Test
    fun theRefreshTokenIsKeptWhileTheServerCannotBeReached() {
        val s = StartSession().apply { launchToHome("alice@example.com", "secret12") }
        val manager = AccountManager.get(app)
        val account = manager.getAccountsByType(AccountUtils.getMojioAccountType(app)).single()
        val refresh = manager.getUserData(account, MojioAccountAuthenticator.KEY_REFRESH_TOKEN)
        s.backend.stop()
        s.waitSeconds(State.TOKEN_LIFETIME_SECONDS + 60)
        s.waitSeconds(60) // the polls since have asked for a new token
        assertEquals(refresh, manager.getUserData(account, MojioAccountAuthenticator.KEY_REFRESH_TOKEN))
    }

    /** Job 69: the rating prompt shows at a launch (a link is one) once 14 days have passed since the first and the app
     * has been launched three times; analytics record the events. */
    @Test
    fun theRatingPromptShowsWhenDueAndEventsAreRecorded() {
        Preference.SHOW_DEBUG_INFO.setValue(app, true)
        val prompt = app.getString(R.string.app_review_text)
        val s = StartSession()
        s.launch()
        s.link("motion://open/notifications")
        s.settle()
        assertFalse(s.show().contains(prompt))
        s.waitSeconds(Duration.ofDays(14).seconds)
        s.link("motion://open/notifications")
        s.settle()
        assertTrue(s.show().contains(prompt))
        s.signIn("alice@example.com", "secret12")
        val events = runBlocking(Dispatchers.IO) { GlobalContext.get().get<AnalyticEventPersist>().load().map { it.analytics } }
        assertTrue(events.toString(), Event.APP_REFRESH_USER_EVENT.key in events)
    }
}
