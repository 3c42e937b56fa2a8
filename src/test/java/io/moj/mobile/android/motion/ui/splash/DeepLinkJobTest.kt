package io.moj.mobile.android.motion.ui.splash

import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.start.launchToHome
import io.moj.mobile.android.motion.start.link
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.settings.cars.edit.CarActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class DeepLinkJobTest {

    /** Job 2: a link to the app's car screen, tapped outside the app (the phone hands its view intent to the activity
     * whose filter takes it), shows that car's profile; leaving it lands on Home. */
    @Test
    fun deepLinkOpensTheCarProfile() {
        val s = StartSession()
        s.launchToHome("alice@example.com", "secret12")
        s.link("motion://open/edit_car?assetId=v-rav4")
        s.settle()
        assertTrue(s.show(), s.top is CarActivity && s.show().contains("[RAV4]"))
        s.back()
        s.settle()
        assertTrue(s.show(), s.top is HomeActivity)
    }
}
