/*
 * Explains the emergency call service for one incident. newIntent stores the incident id, and
 * onCreate sets up the toolbar and then puts a CrashAlertFragment for that id into the content
 * container.
 */
package io.moj.mobile.android.motion.ui.ecall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.ecall.alert.CrashAlertFragment
import io.moj.motion.base.core.BaseActivity
import io.moj.motion.base.util.setupActionBar

class CrashAlertActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        findViewById<Toolbar>(R.id.toolbar).setupActionBar(
                this,
                true,
                R.string.crash_e_call_what_is_emergency_service)

        // A missing extra becomes an empty string, so the fragment always receives a non-null id.
        var incidentId = intent.getStringExtra(INCIDENT_ID)
        incidentId = incidentId ?: ""
        showFragment(incidentId)
    }

    private fun showFragment(incidentId: String) {
        val fragment = CrashAlertFragment.newInstance(incidentId)
        // replace swaps out whatever the container holds, so a new fragment built on every
        // onCreate, including after recreation, ends up as the only one shown.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container_content, fragment)
                .commit()
    }

    companion object {
        private const val INCIDENT_ID = "INCIDENT_ID"

        fun newIntent(context: Context, incidentId: String): Intent = Intent(context, CrashAlertActivity::class.java)
                .apply {
                    putExtra(INCIDENT_ID, incidentId)
                }
    }
}
