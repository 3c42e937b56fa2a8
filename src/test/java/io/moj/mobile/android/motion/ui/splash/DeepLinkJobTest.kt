package io.moj.mobile.android.motion.ui.splash

import android.content.Intent
import android.net.Uri
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.start.launchToHome
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.settings.cars.edit.CarActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class DeepLinkJobTest {

    /** Job 2: a link to the app's car screen, opened as the phone opens one (a view intent of the app's scheme and
     * host), shows that car's profile; leaving it lands on Home. */
    @Test
    fun deepLinkOpensTheCarProfile() {
        val s = StartSession()
        s.launchToHome("alice@example.com", "secret12")
        RuntimeEnvironment.getApplication().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("motion://open/edit_car?assetId=v-rav4"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        s.settle()
        assertTrue(s.show(), s.top is CarActivity && s.show().contains("[RAV4]"))
        s.back()
        s.settle()
        assertTrue(s.show(), s.top is HomeActivity)
    }
}
