/*
 * Runs start-up jobs end to end through StartSession, which launches the app, signs in against a
 * backend whose state the tests read and change, and reports the screen on top. Each test follows
 * one path: sign-in through the roadside terms to Home, a notification tapped after signing out,
 * and a session revoked on the backend and caught by the next poll. Assertions check both the
 * visible text from show() and stored state: the local vehicle table, backend storage, the account
 * manager and preferences.
 */
package io.moj.mobile.android.motion.ui.splash

import android.accounts.AccountManager
import com.google.gson.JsonObject
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.start.acceptRoadsideTerms
import io.moj.mobile.android.motion.start.launchToHome
import io.moj.mobile.android.motion.start.signIn
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.login.LoginActivity
import io.moj.mobile.android.motion.ui.settings.taps
import io.moj.mobile.android.motion.util.AccountUtils
import io.moj.motion.base.preferences.Preference
import nl.qbusict.cupboard.ProviderCompartment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class StartJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Jobs 1, 42 and 68: the account is synced after sign-in, the user's vehicles stored (68); the one-time roadside
     * terms are read, accepted and kept in the user's storage (42); Home opens in its normal mode for a user with
     * connected cars (1). */
    @Test
    fun signInSyncsTheAccountAndOpensHome() {
        val session = StartSession()
        session.launch()
        assertEquals("LoginActivity", session.top?.javaClass?.simpleName)
        session.signIn("alice@example.com", "secret12")
        // Reads vehicles through the Cupboard ProviderCompartment held in Koin's global context,
        // so this checks what sign-in wrote locally. Comparing as an id-to-name map ignores row
        // order.
        val vehicles = GlobalContext.get().get<ProviderCompartment>().query(ContentUri.forEntity(Vehicle::class.java), Vehicle::class.java)
        assertEquals(mapOf("v-civic" to "Civic", "v-rav4" to "RAV4"), vehicles.list().associate { it.id to it.name })
        // The one-time roadside terms screen comes between sign-in and Home.
        assertEquals("RoadsideAssistanceActivity", session.top?.javaClass?.simpleName)
        val accepted = session.acceptRoadsideTerms()
        assertTrue(accepted, accepted.contains("#btn_action Call now"))
        assertEquals("accepted", session.backend.state().`object`("storage").getAsJsonObject("users/u-alice")
            .get("roadsideAssistanceTermsAcceptance").asString)
        val home = session.top as HomeActivity
        // getIntExtra falls back to 0, so a missing mode extra fails this check just as a wrong
        // value does.
        assertEquals(1, home.intent.getIntExtra("EXTRA_MODE", 0))
    }

    /** Job 8: an alert's notification tapped after signing out opens its screen without a session: the app says so. */
    @Test
    fun notificationAfterSignOutSaysTheSessionExpired() {
        val s = StartSession()
        s.launchToHome("alice@example.com", "secret12")
        s.push(JsonObject().apply { add("data", JsonObject().apply { addProperty("observer", "activities-all"); addProperty("entity",
            """{"id": "act-8", "type": "Add", "published": "2026-12-17T15:00:00Z", "actor": {"id": "u-alice"},
            "object": {"id": "P0420", "type": "DTC", "name": "P0420", "summaryMap": {"en": "Catalyst"}},
            "target": {"id": "v-civic", "type": "Vehicle"}, "nameMap": {"en": "Diagnostic code P0420"},
            "summaryMap": {"en": "Catalyst efficiency low"}}""") }) }.toString())
        // Opens the side menu, signs out from Account and confirms the dialog's positive button
        // (button1) before tapping the notification, so the alert's screen opens with no session.
        s.taps("btn_menu", "Account", "container_logout", "button1", "Diagnostic code P0420")
        assertTrue(s.show(), s.show().contains("Your session has expired"))
        s.taps("OK")
        assertTrue(s.show(), s.top is LoginActivity)
    }

    /** Job 8's other way: the backend ends the session; the next poll is refused, the app says so and signs out to the login screen. */
    @Test
    fun expiredSessionSignsOutCleanly() {
        val s = StartSession()
        s.launchToHome("alice@example.com", "secret12")
        s.backend.state().revokeTokens("u-alice")
        // Waits one polling period, rounded down to whole seconds, plus one second, so at least
        // one poll runs after the revocation. For example, a 2500 ms period gives 2 + 1 = 3 s.
        s.waitSeconds(app.resources.getInteger(R.integer.update_service_polling_period_ms) / 1000L + 1)
        assertTrue(s.show(), s.show().contains("Your session has expired"))
        s.tap("OK")
        s.settle()
        assertTrue(s.show(), s.top is LoginActivity)
        // Signing out must remove the account of the app's type and clear the stored primary user,
        // not just show the login screen.
        assertEquals(0, AccountManager.get(app).getAccountsByType(AccountUtils.getMojioAccountType(app)).size)
        assertNull(Preference.PRIMARY_USER.getValue(app))
    }
}
