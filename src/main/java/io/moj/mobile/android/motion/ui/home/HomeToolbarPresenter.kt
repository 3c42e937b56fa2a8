/*
 * Wires the home toolbar's menu and selector buttons to a listener by view id. The toolbar stays
 * invisible from construction until setCutoutTopPadding makes it visible.
 */
package io.moj.mobile.android.motion.ui.home

import android.view.View
import io.moj.mobile.android.motion.R

class HomeToolbarPresenter(
    val toolbarContainer: View,
    val listener: OnClickListener
) : View.OnClickListener {
    private val menuButton = toolbarContainer.findViewById<View>(R.id.btn_menu)
    private val selectorButton = toolbarContainer.findViewById<View>(R.id.btn_selector)

    init {
        toolbarContainer.visibility = View.INVISIBLE
        menuButton.setOnClickListener(this)
        selectorButton.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_menu -> listener.onMenuClicked()
            R.id.btn_selector -> listener.onSelectionClicked()
        }
    }

    /**
     * Also reveals the toolbar. The top padding is the cutout value plus 24 pixels, so a cutout of
     * 80 gives 104.
     */
    fun setCutoutTopPadding(cutoutTopPadding: Int) {
        toolbarContainer.visibility = View.VISIBLE
        toolbarContainer.setPadding(
            0,
            cutoutTopPadding + 24,
            0,
            0
        )
    }

    interface OnClickListener {
        fun onMenuClicked()
        fun onSelectionClicked()
    }
}
