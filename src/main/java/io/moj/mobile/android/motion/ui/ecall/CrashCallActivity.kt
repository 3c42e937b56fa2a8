/*
 * Runs the crash call countdown for an incident. newIntent stores the incident id and a server
 * time, and onCreate passes both to a CrashCallCountdownFragment that replaces the container's
 * content. When back is pressed, the activity checks how many activities its task holds and starts
 * the home screen first if this one looks like the last, so the user is not left with nothing
 * after it closes.
 */
package io.moj.mobile.android.motion.ui.ecall

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.ecall.countdown.CrashCallCountdownFragment
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.motion.base.core.BaseActivity
import io.moj.motion.base.preferences.Preference

class CrashCallActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.crash_call_activity)
        val currentTime = System
                .currentTimeMillis()
        // Falls back to the device's current time when no server time was supplied.
        val serverTime = intent.getLongExtra(SERVER_TIME, currentTime)
        var incidentId = intent.getStringExtra(INCIDENT_ID)
        // A null incident id is turned into an empty string before it reaches the fragment.
        incidentId = incidentId ?: ""
        openCrashCallFragment(serverTime, incidentId)
    }

    private fun openCrashCallFragment(serverTime: Long, incidentId: String) {
        val fragment = CrashCallCountdownFragment.newInstance(serverTime, incidentId)
        // replace keeps a single countdown fragment even though it is created again on every
        // onCreate.
        supportFragmentManager
                .beginTransaction()
                .replace(
                        R.id.container,
                        fragment)
                .commit()
    }

    override fun onBackPressed() {
        // When this is the last activity in the task, open home before leaving
        when {
            // The check is <= 1 rather than == 1 so a count of 0 also opens home; with only this
            // activity in the task, numActivities is 1 and home starts before super finishes this
            // screen.
            backStackSize() <= 1 -> startActivity(
                    HomeActivity.newNormalStateIntent(
                            this, Preference.SELECTED_ASSET.getValue(this)))
        }
        super.onBackPressed()
    }

    /**
     * Before API 23 it reads the first of up to five running tasks and fails if that list is
     * empty; from API 23 it reads the app's first task and returns 0 when none or no task info is
     * available.
     */
    private fun backStackSize(): Int = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                .getRunningTasks(5)[0].numActivities
    } else {
        (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                .appTasks.firstOrNull()?.taskInfo?.numActivities ?: 0
    }

    companion object {
        private const val INCIDENT_ID = "INCIDENT_ID"
        /**
         * Public, unlike INCIDENT_ID, so other code can refer to this key.
         */
        const val SERVER_TIME = "SERVER_TIME"

        fun newIntent(
                context: Context,
                incidentId: String,
                serverTime: Long = System.currentTimeMillis()
        ): Intent = Intent(context, CrashCallActivity::class.java)
                .apply {
                    putExtra(SERVER_TIME, serverTime)
                    putExtra(INCIDENT_ID, incidentId)
                }
    }
}
