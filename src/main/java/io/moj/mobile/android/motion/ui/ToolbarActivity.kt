/*
 * Base activity with an app bar layout and toolbar. Subclasses can supply a title and subtitle. An
 * intent passed through asNotification gets a close menu item that opens the home screen, and the
 * toolbar has no back navigation. The same extra key is read by AuthenticatedActivity to treat a
 * notification launch with no signed-in user as an expired session.
 */
package io.moj.mobile.android.motion.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.motion.base.util.setupActionBar

abstract class ToolbarActivity : AuthenticatedActivity() {

    private lateinit var appBarLayout: AppBarLayout

    open val toolbarTitle: String?
        get() = null

    open val toolbarSubtitle: String?
        get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before appBarLayout and the toolbar are looked up.
        setContentView(R.layout.activity_toolbar)
        appBarLayout = findViewById(R.id.appbar)
        setupToolbar()
    }

    private val isNotification: Boolean
        get() = intent.getBooleanExtra(EXTRA_IS_NOTIFICATION, false)


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        var returnValue = super.onCreateOptionsMenu(menu)
        if (isNotification) {
            menuInflater.inflate(R.menu.menu_close, menu)
            // The close item's action view is assumed to exist. Tapping it starts home in its
            // normal state without finishing this activity.
            menu.findItem(R.id.close).actionView.setOnClickListener {
                startActivity(HomeActivity.newNormalStateIntent(this@ToolbarActivity, null))
            }
            // Forces the menu to be shown when the close item was added.
            returnValue = true
        }
        return returnValue
    }

    fun showToolbarShadow(show: Boolean) {
        // Elevation comes from the dropshadow_height dimension when shown, otherwise 0.
        appBarLayout.elevation = (if (show) resources!!.getDimension(R.dimen.dropshadow_height) else 0).toFloat()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<View>(io.moj.motion.data.R.id.toolbar) as Toolbar
        // Back navigation is enabled only when the activity was not launched as a notification.
        toolbar.setupActionBar(this@ToolbarActivity, !isNotification, toolbarTitle, toolbarSubtitle)
    }

    companion object {
        private val EXTRA_IS_NOTIFICATION = "EXTRA_IS_NOTIFICATION"

        /**
         * Mutates the given intent and returns the same instance.
         */
        fun asNotification(intent: Intent): Intent {
            intent.putExtra(EXTRA_IS_NOTIFICATION, true)
            return intent
        }
    }
}
