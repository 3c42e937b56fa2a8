/*
 * Checks the countdown view model's arithmetic: startTimer takes a crash time in milliseconds, and
 * the seconds left are counted from it on Robolectric's shadow clock. Each view model uses a stub
 * interactor and the main dispatcher. The main looper is idled after startTimer so the first
 * countdown value is emitted before it is read.
 */
package io.moj.mobile.android.motion.ui.ecall

import android.app.Application
import android.os.Looper
import io.moj.java.sdk.model.values.Location
import io.moj.mobile.android.motion.ui.ecall.countdown.CrashCallCountdownViewModel
import io.moj.mobile.android.motion.ui.ecall.countdown.interactor.EmergencyInteractor
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.motion.data.model.emergency.Incident
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystem

/** The countdown window: 30 s counted from the crash's server time on the phone's clock, not from when the screen opens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashCallCountdownRulesTest {

    /**
     * The stub answers any cancel with success; triggering a call throws, and these cases do not
     * need it.
     */
    private val interactor = object : EmergencyInteractor {
        override suspend fun cancelECall(incidentId: String): BaseResult<Unit> = BaseResult.Success(Unit)
        override suspend fun triggerECall(location: Location): BaseResult<Incident> = throw UnsupportedOperationException()
    }

    private fun countdownFrom(secondsAgo: Double) = CrashCallCountdownViewModel(interactor, Dispatchers.Main).apply {
        // For example, secondsAgo 12.5 puts the start 12,500 ms before the shadow clock's now.
        startTimer(ShadowSystem.currentTimeMillis() - (secondsAgo * 1000).toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theCountdownShowsTheSecondsLeftSinceTheCrashAndEndsAtOnceWhenTheyAreGone() {
        val running = countdownFrom(12.5)
        // 30 − 12.5 leaves 17.5 s, shown as "17": the fraction is dropped, not rounded up.
        assertEquals("17", running.countdown.value)
        // assertNotEquals also accepts a finished flag that was never set while time remains.
        assertNotEquals(true, running.timerFinished.value)
        val late = countdownFrom(31.0)
        // 31 s is past the 30 s window, so the timer ends after the first idle and shows "0", not
        // a negative count.
        assertEquals(true, late.timerFinished.value)
        assertEquals("0", late.countdown.value)
    }
}
