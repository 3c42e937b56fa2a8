/*
 * Hosts one debug screen under a toolbar, chosen by the SCREEN extra that newIntent sets. The same
 * string becomes the toolbar title, and it picks the network or analytics fragment for the content
 * container.
 */
package io.moj.motion.logger

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import io.moj.motion.base.core.AuthenticatedActivity
import io.moj.motion.base.util.setupActionBar

class DebugInfoActivity : AuthenticatedActivity() {
    companion object {
        /**
         * Key of the extra; its value must equal NETWORK or ANALYTICS exactly for a fragment to be
         * shown.
         */
        const val SCREEN = "SCREEN"
        const val NETWORK = "Network"
        const val ANALYTICS = "Analytics"
        fun newIntent(context: Context, screen: String): Intent {
            return Intent(context, DebugInfoActivity::class.java).apply {
                putExtra(SCREEN, screen)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_toolbar)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val screen = intent.getStringExtra(SCREEN)
        toolbar.setupActionBar(this, true, screen)
        // Adds the fragment only on first creation, so recreation keeps the restored fragment
        // instead of adding a second one; any other screen value, including a missing extra,
        // leaves the container empty.
        if (savedInstanceState == null) {
            when (screen) {
                NETWORK -> addFragment(R.id.container_content, DebugNetworkFragment.newInstance(), false, true)
                ANALYTICS -> addFragment(
                    R.id.container_content,
                    DebugAnalyticsFragment.newInstance(),
                    false,
                    true
                )
            }
        }
    }
}
