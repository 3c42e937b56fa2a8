package io.moj.mobile.android.motion.ui.onboarding

import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.start.StartSession
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingDeviceActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class OnboardingExploreTest {
    @Test
    fun explore() {
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) { Exception("EXIT $status").printStackTrace(); System.err.flush() }
        })
        val s = StartSession(); s.launch()
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("UNCAUGHT in " + t.name); e.printStackTrace() }
        s.tap("txt_sign_in"); s.settle(); s.tap("txt_toggle"); s.settle()
        s.type("E-mail", "dana@example.com"); s.type("Password", "newcar12")
        s.tap("btn_sign_in"); s.settle()
        println(s.show())
        s.top!!.startActivity(OnboardingDeviceActivity.newIntent(s.top!!, true)); s.settle()
        println(s.show())
        println(s.tap("enter_manually")); s.settle()
        println(s.show())
        println(s.type("edit_imei", "359155070000053")); s.settle()
        println(s.show())
        println(s.tap("next")); s.settle()
        println(s.show())
        s.waitSeconds(31)
        println(s.show())
        println(s.backend.state().list("mojios"))
    }
}
