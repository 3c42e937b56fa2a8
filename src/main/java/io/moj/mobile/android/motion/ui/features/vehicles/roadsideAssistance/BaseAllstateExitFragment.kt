package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import io.moj.mobile.android.motion.R

/**
 * A request screen that can be left with the close action: the activity then asks whether to
 * discard the request. Subclasses call setHasOptionsMenu(true) and may give another menu.
 */
abstract class BaseAllstateExitFragment : BaseAllstateFragment(), View.OnClickListener {

    open val menuResource: Int
        get() = R.menu.menu_close

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(menuResource, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.close) return super.onOptionsItemSelected(item)
        allstateActivity.onExit()
        return true
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_close) allstateActivity.onExit()
    }
}
