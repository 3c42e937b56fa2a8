/*
 * Base activity for signed-in screens: onCreate sets the shared toolbar layout, keeps the app bar,
 * then passes the toolbar, the subclass's title and subtitle, and a flag to ToolbarUtils. The
 * notification extra on the launching intent controls two things: that flag is its inverse, and
 * when it is set a close item is added to the options menu.
 */
package io.moj.motion.base.core

import android.os.Bundle
import android.view.Menu
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import io.moj.mobile.module.utility.android.view.ToolbarUtils
import io.moj.motion.base.R
import io.moj.motion.base.helper.BaseHelper

abstract class ToolbarActivityNew : AuthenticatedActivity() {

    open fun getToolbarTitle() : String? {
        return null
    }
    open fun getToolbarSubtitle() : String? {
        return null
    }

    private lateinit var appBarLayout: AppBarLayout

    /**
     * Read from the launching intent on every access; a missing extra counts as false.
     */
    private val isNotification: Boolean
        get() = intent.getBooleanExtra(EXTRA_IS_NOTIFICATION, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        // Must be assigned before showToolbarShadow runs, or the lateinit field throws.
        appBarLayout = findViewById(R.id.appbar)
        setupToolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Keeps the superclass result unless the close item is added, which forces true so the
        // menu is shown.
        var result = super.onCreateOptionsMenu(menu)
        if (isNotification) {
            val inflater = menuInflater
            inflater.inflate(R.menu.menu_close, menu)
            val close = menu.findItem(R.id.close)
            close.actionView.setOnClickListener { BaseHelper.baseModuleCallback.startActivityWith(this@ToolbarActivityNew, true) }
            result = true
        }
        return result
    }

    /**
     * Shows or hides the toolbar shadow
     */
    fun showToolbarShadow(show: Boolean) {
        appBarLayout.elevation = if (show) resources.getDimension(R.dimen.dropshadow_height) else 0f
    }

    /**
     * Setup toolbar
     */
    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        ToolbarUtils.setupActionBar(this, toolbar, !isNotification, getToolbarTitle(), getToolbarSubtitle())
    }

    companion object {

        private const val EXTRA_IS_NOTIFICATION = "EXTRA_IS_NOTIFICATION"
    }
}
