/*
 * Shows a bottom sheet with two choices: the car's location or another location. Both rows are
 * wired to this fragment's onClick. A click dismisses the sheet and then forwards the choice to
 * the listener given through setListener. setListener must be called before the user taps, because
 * with no listener a click does nothing and the sheet stays open. Swiping the sheet away also
 * dismisses the fragment, through a callback on its BottomSheetBehavior.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.moj.mobile.android.motion.R

/**
 * Dialog bottom sheet that prompts the user with a selector to send a help location to
 */
class AllstateSendHelpToFragment: BottomSheetDialogFragment(), View.OnClickListener {

    companion object {
        val TAG = AllstateSendHelpToFragment::class.java.simpleName

        /**
         * These arguments are always an empty Bundle, since the sheet takes no input.
         */
        fun newArguments(): Bundle {
            return Bundle()
        }

        fun newInstance(): AllstateSendHelpToFragment {
            val fragment = AllstateSendHelpToFragment()
            fragment.arguments = newArguments()
            return fragment
        }
    }

    private var listener: OnClickListener? = null

    /**
     * Builds the sheet's content here. setContentView has to run before the behavior lookup below,
     * because only then does contentView have a parent.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        
        // Config dialog to be a bottom sheet
        val contentView = View.inflate(context, R.layout.fragment_send_help_to_layout, null)
        dialog.setContentView(contentView)

        // Setup clicks
        contentView.findViewById<View>(R.id.send_to_my_car_location_layout).setOnClickListener(this)
        contentView.findViewById<View>(R.id.send_to_another_location_layout).setOnClickListener(this)

        // Behavior
        val parent = contentView.parent as View
        // The sheet container's CoordinatorLayout params carry the BottomSheetBehavior. The
        // callback is attached only when the behavior really is one.
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior is BottomSheetBehavior<*>) {
            behavior.addBottomSheetCallback(callback)
        }
    }

    override fun onClick(v: View) {
        // Returning early skips both the dismiss and the callback, so without a listener the sheet
        // ignores clicks.
        if (listener == null) {
            return
        }

        when (v.id) {
            R.id.send_to_my_car_location_layout -> {
                // The sheet is dismissed first and the listener is told afterwards, in both
                // branches.
                this.dismiss()
                listener?.onSendToMyCarSelected()
            }
            R.id.send_to_another_location_layout -> {
                this.dismiss()
                listener?.onSendToAnotherLocationSelected()
            }
        }
    }

    fun setListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * Created when the fragment is constructed, so it already exists when setupDialog attaches it.
     */
    private val callback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // A sheet dragged to STATE_HIDDEN is only hidden on screen. Calling dismiss removes
            // the dialog fragment as well.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    interface OnClickListener {
        /**
         * Called when the user selects the car's location
         */
        fun onSendToMyCarSelected()

        /**
         * Called when the user selects another location
         */
        fun onSendToAnotherLocationSelected()
    }
}
