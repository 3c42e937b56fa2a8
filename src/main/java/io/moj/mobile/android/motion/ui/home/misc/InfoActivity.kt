/*
 * Shows the help and info screen for an authenticated user. onCreate inflates a toolbar layout,
 * titles the toolbar with the help string and puts an InfoFragment in the content container. The
 * toolbar's home arrow goes back, the same as the back button.
 */
package io.moj.mobile.android.motion.ui.home.misc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.motion.base.util.setupActionBar

class InfoActivity : AuthenticatedActivity() {

    companion object {
        fun newIntent(context: Context) = Intent(context, InfoActivity::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)

        // Setup the back / home arrow in the toolbar
        val toolbar: Toolbar = findViewById(io.moj.motion.data.R.id.toolbar)

        toolbar.setupActionBar(this, true, R.string.nav_help)

        // Display our fragment.
        if (savedInstanceState == null) {
            // The fragment is added only on a fresh start. After recreation the fragment manager
            // restores the existing fragment, so adding it again would stack a duplicate.
            addFragment(R.id.container_content, InfoFragment.newInstance(), false, false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
}
