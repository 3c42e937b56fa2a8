/*
 * Applies a theme before creation, times how long the activity stays resumed, and sends back
 * presses and the toolbar home button to an optional fragment before falling back to default
 * handling. The timestamp stored in onResume is read in onPause to report screen time, but only
 * when getFragment returns null, so a hosted BaseFragment reports the screen instead.
 * onAttachedToWindow measures the top display cutout and passes it to FullScreenFragment instances
 * already in the fragment manager.
 */
package io.moj.motion.base.core

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import io.moj.motion.base.R
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.analytics.Screen
import io.moj.motion.base.util.LocalTimeUtils
import kotlin.math.roundToInt

open class BaseActivity : AppCompatActivity() {

    private var active = false
    private var resumedTimestamp: Long = 0
    var cutoutTopPadding= 0

    open protected val themeRes: Int?
        @StyleRes
        get() = R.style.BrandTheme_Branded

    override fun onCreate(savedInstanceState: Bundle?) {
        // Copied to a local because an open property cannot be smart cast to non-null.
        val themeRes = themeRes
        if(themeRes != null) {
            // Must run before super.onCreate so views inflated during creation use this theme; an
            // override returning null leaves the manifest theme in place.
            setTheme(themeRes)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        active = true
        resumedTimestamp = LocalTimeUtils.getCurrentLocalTime(getBaseContext())
    }

    // Converts the display cutout's top inset to dp and hands it to full-screen fragments
    override fun onAttachedToWindow() {
        // Holds pixels, not dp, until it is divided by density below; for example, a safeInsetTop
        // of 84 px at density 2.625 gives 32, and below API 28 the result stays 0.
        var densityDp = 0

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val cutout = window.decorView.rootWindowInsets.displayCutout
            densityDp = cutout?.safeInsetTop ?: 0
        }
        cutoutTopPadding = (densityDp / resources.displayMetrics.density).roundToInt()

        // Only fragments already added at attach time are visited; cutoutTopPadding keeps the
        // value for anything added later.
        supportFragmentManager.fragments.forEach {
            if(it is FullScreenFragment) {
                it.adjustPadding(cutoutTopPadding)
            }

        }
    }

    override fun onPause() {
        super.onPause()
        active = false
        if(getFragment() == null) {
            Screen.track(baseContext, getScreenKey(), LocalTimeUtils.getElapsedSeconds(baseContext, resumedTimestamp))
        }
    }

    override fun onBackPressed() {
        // A fragment returning true consumes the press, so neither the back event nor the default
        // back action runs.
        if(getFragment()?.onBackPressed() != true) {
            getBackTappedEvent()?.track(baseContext)
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        return if (id == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Without a Screen, a class named SettingsActivity reports as "SettingsScreen".
     */
    fun getScreenKey(): String = getScreen()?.key ?: javaClass.simpleName.replace("Activity", "Screen")

    protected open fun trackEvent(event: Event?): Unit? = event?.track(baseContext)

    protected fun addFragment(@IdRes containerRes: Int, fragment: Fragment, addToBackStack: Boolean, animate: Boolean) {
        // The class simple name is used as the tag, so getFragmentByTag can find the fragment by
        // that name; replace drops whatever the container held.
        var fragmentTransaction = supportFragmentManager.beginTransaction().replace(containerRes, fragment, fragment.javaClass.simpleName)
        if (addToBackStack) {
            fragmentTransaction = fragmentTransaction.addToBackStack(fragment.javaClass.simpleName)
        }
        if (animate) {
            fragmentTransaction = fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        }
        fragmentTransaction.commitAllowingStateLoss()
    }

    protected val isActive: Boolean
        get() = active

    protected open fun getBackTappedEvent(): Event? = null

    open fun getScreen(): Screen? = null

    protected fun getFragmentByTag(tag: String): Fragment? = supportFragmentManager.findFragmentByTag(tag)

    protected fun isDialogShown(tag: String): Boolean = supportFragmentManager.findFragmentByTag(tag) != null

    open fun getFragment(): BaseFragment? = null
}
