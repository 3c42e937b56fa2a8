/*
 * Finds the view btn_action inside the given root, labels it from a string resource and passes its
 * clicks to ActionClickListener.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import android.view.View
import android.widget.Button
import io.moj.mobile.android.motion.R

class MarkdownButtonPresenter(root: View, actionButtonResId: Int, buttonClickListener: ActionClickListener) {

    interface ActionClickListener {
        fun onActionButtonClicked()
    }

    private val actionButton: Button

    init {
        actionButton = root.findViewById(R.id.btn_action)
        actionButton.text = root.context.getString(actionButtonResId)
        actionButton.setOnClickListener {
            buttonClickListener.onActionButtonClicked()
        }
    }

    /**
     * Only ever enables the button. Its state before this call comes from the layout.
     */
    fun enableActionButton() {
        actionButton.isEnabled = true
    }
}
