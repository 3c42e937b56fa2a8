/*
 * Base fragment that inflates its layout and sets up an optional toolbar as the activity's action
 * bar. It then sets the title and turns on the options menu when the subclass supplies a non-zero
 * menu layout. The listed menu item ids are wired either to onClick, when they have an action
 * view, or to onMenuItemClick. The host activity must be an AppCompatActivity.
 */
package io.moj.mobile.android.motion.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.util.setupActionBar
import io.moj.motion.data.R

abstract class BaseMenuFragment : BaseFragment(), View.OnClickListener, MenuItem.OnMenuItemClickListener {
    protected lateinit var root: View

    abstract fun getFragmentLayout(): Int

    abstract fun getFragmentOptionMenuLayout(): Int

    abstract fun getMenuClickItems(): List<Int>

    @StringRes
    abstract fun getFragmentTitle(): Int

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // root must be assigned before setUpToolbar and onResume, which both read it.
        root = inflater.inflate(getFragmentLayout(), container, false)
        setUpToolbar()
        // A title id of 0 means the title is left as is.
        if (getFragmentTitle() != 0) {
            setTitle(resources.getString(getFragmentTitle()))
        }
        // A menu layout id of 0 means onCreateOptionsMenu is not requested.
        if (getFragmentOptionMenuLayout() != 0) {
            setHasOptionsMenu(true)
        }
        return root
    }

    open fun isBackEnabled(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Window insets are requested again on each resume.
        ViewCompat.requestApplyInsets(root)
    }

    public override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(getFragmentOptionMenuLayout(), menu)
        // Ids not found in the inflated menu are skipped by the null-safe calls.
        for (item in getMenuClickItems()) {
            val menuItem = menu.findItem(item)
            val actionView = menuItem?.actionView
            if (actionView == null) {
                menuItem?.setOnMenuItemClickListener(this)
            } else {
                actionView.setOnClickListener(this)
            }
        }
    }

    private fun setUpToolbar() {
        // Layouts without a toolbar view skip action bar setup.
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.let {
            it.setupActionBar(activity as AppCompatActivity, isBackEnabled(), getFragmentTitle())
        }
    }

    /**
     * The cast throws if the host is not an AppCompatActivity; a missing action bar is ignored.
     */
    fun setTitle(title: String) {
        (activity as AppCompatActivity).supportActionBar?.let {
            it.title = title
        }
    }
}
