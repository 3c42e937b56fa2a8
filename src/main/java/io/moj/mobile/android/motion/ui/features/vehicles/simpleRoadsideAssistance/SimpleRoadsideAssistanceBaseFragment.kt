/*
 * Gives the flow's screens the hosting activity's navigator and a toolbar setup whose back arrow
 * routes through that navigator.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.doOnApplyWindowInsets
import io.moj.motion.base.core.BaseMVVMFragment
import io.moj.motion.base.core.BaseVM

abstract class SimpleRoadsideAssistanceBaseFragment<VM : BaseVM> : BaseMVVMFragment<VM>() {

    /**
     * Evaluated on every access; the cast throws ClassCastException under any other activity, and
     * requireActivity throws while detached.
     */
    protected val navigator: SimpleRoadsideAssistanceNavigator
        get() = (requireActivity() as SimpleRoadsideAssistanceActivity).navigator

    protected fun Toolbar.setupToolbar(toolbarTitle: String) {
        run {
            title = toolbarTitle
            navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_black_24dp)
            setNavigationOnClickListener {
                navigator.back()
            }
            // Pads the toolbar by the left, top and right system window insets so its content
            // clears the status bar, with bottom padding set to zero.
            doOnApplyWindowInsets { view, insets, _ ->
                view.setPadding(insets.systemWindowInsetLeft, insets.systemWindowInsetTop, insets.systemWindowInsetRight, 0)
                insets
            }
        }
    }
}
