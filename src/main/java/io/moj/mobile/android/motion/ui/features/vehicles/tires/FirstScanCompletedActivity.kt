/*
 * Shows the congratulation screen that follows a first tire scan. Its toolbar's up button uses a
 * close icon, and the SHOW_FIRST_TIRE_SCAN_COMPLETED_SCREEN preference is cleared once the screen
 * is visible.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tires

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.setupActionBar

class FirstScanCompletedActivity : AuthenticatedActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, FirstScanCompletedActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_scan_completed)
        setupToolbar()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)
        toolbar.setupActionBar(
            this,
            true,
            getString(R.string.tire_scan_first_scan_congratulations_title)
        )
        // This is applied after setupActionBar, so the close icon is the up indicator that stays
        // in place.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_icon_app_bar)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on each resume, so the flag is cleared even when the user returns to the
        // screen rather than opening it fresh.
        Preference.SHOW_FIRST_TIRE_SCAN_COMPLETED_SCREEN.setValue(this, false)
    }
}
