package io.moj.motion.logger

import android.widget.ListView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.ui.settings.home
import io.moj.mobile.android.motion.ui.settings.menu
import io.moj.mobile.android.motion.ui.settings.taps
import io.moj.motion.base.preferences.Preference
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class DebugLogsJobTest {

    /**
     * The hidden environment dialog (seven taps on the landing screen's logo) turns debug info on after ten taps on one
     * environment; that resets the custom URLs to it, so they are typed back to this machine's backend, and the custom
     * environment (last of the list, swiped up to) is set.
     */
    private fun StartSession.debugInfoOn() {
        val app = RuntimeEnvironment.getApplication()
        val fields = mapOf("txt_environment_url_identity" to Preference.ENVIRONMENT_URL_IDENTITY,
            "txt_environment_url_v1_api" to Preference.ENVIRONMENT_URL_V1_API, "txt_environment_url_legacy_api" to Preference.ENVIRONMENT_URL_LEGACY_API,
            "txt_environment_url_sf_api" to Preference.ENVIRONMENT_URL_SF_API, "txt_environment_url_push" to Preference.ENVIRONMENT_URL_PUSH,
            "txt_environment_url_service" to Preference.ENVIRONMENT_URL_SERVICE, "txt_environment_url_servicelink" to Preference.ENVIRONMENT_URL_SERVICELINK,
            "txt_environment_url_websocket" to Preference.ENVIRONMENT_URL_WEBSOCKET, "txt_environment_url_image" to Preference.ENVIRONMENT_URL_IMAGE)
            .mapValues { it.value.getValue(app) }
        repeat(7) { taps("container_env") }
        repeat(10) { taps("PROD") }
        fields.forEach { (field, url) -> type(field, url!!)?.let { throw AssertionError(it + "\n" + show()) } }
        ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.list).let { it.scrollListBy(it.height) }
        settle()
        taps("CUSTOM", "button1")
    }

    /** Job 64: with debug info on, the side menu opens the network log (a call's request shown) and the analytics log. */
    @Test
    fun job64_debugNetworkAndAnalyticsLogs() {
        val s = home(landing = { debugInfoOn() })
        s.menu("Network")
        s.taps("txt_debug_title")
        assertTrue(s.show(), s.show().contains("GET http://127.0.0.1:") && s.show().contains("Response 200 OK"))
        s.back()
        s.settle()
        s.menu("Analytics")
        assertTrue(s.show(), s.show().contains("HomeScreen"))
    }
}
