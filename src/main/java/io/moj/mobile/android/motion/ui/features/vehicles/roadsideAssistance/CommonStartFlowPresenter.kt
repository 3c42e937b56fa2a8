/*
 * Binds the shared start-flow layout to one SimilarScreenType, filling the title, message and both
 * option labels from that type's string ids. It shows the link only when the type defines one.
 * Taps on the two options and the link are forwarded to an OnOptionsClickListener, which
 * CommonStartFlowFragment implements.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.content.Context
import android.view.View
import android.widget.TextView

import io.moj.mobile.android.motion.R

/**
 * All binding happens once in init, and only root's context is kept afterwards.
 */
class CommonStartFlowPresenter(root: View, screenType: CommonStartFlowFragment.SimilarScreenType, private val listener: OnOptionsClickListener) : View.OnClickListener {

    val context: Context

    init {
        context = root.context
        root.findViewById<TextView>(R.id.txt_allstate_service_title).text = root.context.getText(screenType.screenTitleResId)
        root.findViewById<TextView>(R.id.txt_allstate_service_msg).text = root.context.getText(screenType.screenMsgResId)
        root.findViewById<TextView>(R.id.option_one).apply {
            text = context.getText(screenType.screenOption1ResId)
            setOnClickListener(this@CommonStartFlowPresenter)
        }
        root.findViewById<TextView>(R.id.option_two).apply {
            text = context.getText(screenType.screenOption2ResId)
            setOnClickListener(this@CommonStartFlowPresenter)
        }
        // The link is only shown for screens that define one
        if (screenType.screenLinkResId != 0) {
            root.findViewById<TextView>(R.id.txt_allstate_service_link).apply {
                text = context.getText(screenType.screenLinkResId)
                setOnClickListener(this@CommonStartFlowPresenter)
                // The link's visibility is changed only here, so a step with link id 0 keeps
                // whatever the layout declares.
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * This presenter listens on all three views and dispatches by view id; taps from any other id
     * are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.option_one -> listener.onFirstOptionClicked()
            R.id.option_two -> listener.onSecondOptionClicked()
            R.id.txt_allstate_service_link -> listener.onLinkClicked()
        }
    }

    /**
     * Implemented by CommonStartFlowFragment, which decides what each tap means for its current
     * step.
     */
    interface OnOptionsClickListener {

        fun onFirstOptionClicked()

        fun onSecondOptionClicked()

        fun onLinkClicked()
    }
}
