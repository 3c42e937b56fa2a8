package io.moj.mobile.android.motion.ui.splash

import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.start.acceptRoadsideTerms
import io.moj.mobile.android.motion.start.signIn
import io.moj.mobile.android.motion.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class StartJobTest {

    /** Job 1: the account is synced after sign-in and Home opens in its normal mode for a user with connected cars,
     * after the one-time roadside terms and the new user's car-picture prompt. */
    @Test
    fun signInSyncsTheAccountAndOpensHome() {
        val session = StartSession()
        session.launch()
        assertEquals("LoginActivity", session.top?.javaClass?.simpleName)
        session.signIn("alice@example.com", "secret12")
        assertEquals("RoadsideAssistanceActivity", session.top?.javaClass?.simpleName)
        session.acceptRoadsideTerms()
        assertEquals("CarImageSelectionActivity", session.top?.javaClass?.simpleName)
        session.back()
        session.settle()
        val home = session.top as HomeActivity
        assertEquals(1, home.intent.getIntExtra("EXTRA_MODE", 0))
    }
}
