/*
 * Base fragment whose options menu holds one close item. When the close view is clicked, the
 * fragment tracks an optional analytics event and then calls onExit, which finishes the host
 * activity unless overridden. Subclasses must handle dialog button clicks.
 */
package io.moj.mobile.android.motion.ui

import android.content.DialogInterface
import android.view.MenuItem
import android.view.View
import io.moj.mobile.android.motion.R
import io.moj.motion.base.analytics.Event

abstract class BaseExitFragment : BaseMenuFragment(), DialogInterface.OnClickListener {
    override fun getFragmentOptionMenuLayout(): Int = R.menu.menu_close

    override fun getMenuClickItems(): List<Int> = listOf(R.id.close)

    /**
     * Consumes close menu-item clicks without acting. Exit happens only through the view click
     * path below.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return true
    }

    override fun onClick(v: View) {
        // Only the btn_close view id is handled; other views are ignored.
        if (v.id == R.id.btn_close) {
            exitTappedEvent?.let {
                trackEvent(it)
            }
            onExit()
        }
    }

    open val exitTappedEvent: Event?
        get() = null

    open fun onExit() {
        activity?.finish()
    }

    abstract override fun onClick(dialogInterface: DialogInterface, i: Int)

    companion object {
        private val TAG_DISCARD_ACTIVATION_DIALOG = "TAG_DISCARD_ACTIVATION_DIALOG"
    }
}
