package io.moj.mobile.android.motion.ui.settings

import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.ui.home.HomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Home's car-picture prompt, which shows once a process: a class (a process) of its own. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class CarPicturePromptJobTest {

    /** Job 52: Home's first prompt picks the car's stock picture by its year, make and model and a colour (the first swatch). */
    @Test
    fun job52_pickAStockPictureOfTheCar() {
        val s = signedIn()
        s.taps("check_tos", "webview", "btn_accept")
        s.back()
        s.settle()
        assertTrue(s.show(), s.show().contains("#txt_year 2018  (tap)\n  #txt_make_label Make\n  #txt_make Honda")) // from the car's VIN details
        s.taps("btn_select_color")
        // the picture loads behind a progress dialog
        repeat(20) { if (s.show().contains("Loading")) s.settle() }
        s.taps("btn_next")
        assertTrue(s.show(), s.top is HomeActivity)
        val kept = s.backend.state().`object`("storage").getAsJsonObject("users/u-alice").get("Motion.Vehicles").asString
        assertTrue(kept, kept.contains("\"VehicleId\": \"v-civic\"") && kept.contains("2018-Honda-Civic-F2F2EE.png"))
    }
}
