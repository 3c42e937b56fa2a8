/*
 * Screen that shows the tire sizing layout under a toolbar whose up button is drawn as a close
 * icon; callers build its launch intent with the companion's newIntent.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tires

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.motion.base.util.setupActionBar

class TireSizingActivity : AuthenticatedActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, TireSizingActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tire_sizing)

        setupToolbar()
    }

    private fun setupToolbar() {
        // The toolbar id comes from the io.moj.motion.data R class, not this module's R.
        val toolbar = findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)
        toolbar.setupActionBar(this, true, getString(R.string.tire_sizing_toolbar_title))

        // supportActionBar is nullable, so without an action bar these settings are skipped.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_icon_app_bar)
        }
    }
}
