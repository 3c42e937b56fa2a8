package io.moj.mobile.android.motion

import io.moj.mobile.android.motion.start.launchToHome
import io.moj.mobile.android.motion.start.signIn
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
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView
import java.time.Duration

/** The app's background jobs, from the start (the first sync's local data: StartJobTest): polling, the account's tokens, analytics and the rating prompt. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class BackgroundJobsTest {

    private val app get() = RuntimeEnvironment.getApplication() as App

    // the first sync, up to the roadside terms
    private fun signedIn(): StartSession = StartSession().apply { launch(); signIn("alice@example.com", "secret12") }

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

    @Test
    fun theAccountHoldsTheTokensAndTheAuthenticatorRefreshesThem() {
        signedIn()
        val manager = AccountManager.get(app)
        val account = manager.getAccountsByType(AccountUtils.getMojioAccountType(app)).single()
        val type = AccountUtils.getMojioAccountType(app)
        val token = manager.peekAuthToken(account, type)
        val refresh = manager.getUserData(account, MojioAccountAuthenticator.KEY_REFRESH_TOKEN)
        assertTrue(token != null && refresh != null)
        // the token expires and is dropped; the phone's account manager asks the app's authenticator for a new one
        manager.setUserData(account, MojioAccountAuthenticator.KEY_EXPIRES_TIMESTAMP, (System.currentTimeMillis() - 1).toString())
        manager.invalidateAuthToken(type, token)
        val renewed = manager.blockingGetAuthToken(account, type, false)
        assertNotEquals(token, renewed)
        assertEquals(renewed, manager.peekAuthToken(account, type))
        assertNotEquals(refresh, manager.getUserData(account, MojioAccountAuthenticator.KEY_REFRESH_TOKEN))
        assertTrue(manager.getUserData(account, MojioAccountAuthenticator.KEY_EXPIRES_TIMESTAMP).toLong() > System.currentTimeMillis())
    }

    @Test
    fun theRatingPromptShowsWhenDueAndEventsAreRecorded() {
        Preference.SHOW_DEBUG_INFO.setValue(app, true)
        Preference.APP_REVIEW_LAUNCH_COUNT.setValue(app, 2L)
        Preference.APP_REVIEW_FIRST_LAUNCH.setValue(app, System.currentTimeMillis() - Duration.ofDays(15).toMillis())
        val s = StartSession()
        s.launch()
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.app_review_text), prompt.findViewById<TextView>(android.R.id.message).text.toString())
        s.signIn("alice@example.com", "secret12")
        val events = runBlocking(Dispatchers.IO) { GlobalContext.get().get<AnalyticEventPersist>().load().map { it.analytics } }
        assertTrue(events.toString(), Event.APP_REFRESH_USER_EVENT.key in events)
    }
}
