/*
 * Shows a bottom sheet with a description and two tappable option labels, all read from the
 * arguments that newInstance packs. onCreateDialog inflates the layout, fills in the texts, wires
 * both labels to onClick and hooks the sheet's behavior so that dragging it hidden dismisses the
 * dialog. A tap reports option one or two to the listener given through setListener and then
 * dismisses, so setListener has to be called before the sheet can be tapped.
 */
package io.moj.mobile.android.motion.ui.shared

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.moj.mobile.android.motion.R

class TwoOptionBottomSheetFragment : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Lateinit with no default, so a tap that arrives before setListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: OnDeviceOptionListener
    private lateinit var root: View
    /**
     * Registered in onCreateDialog; it turns a drag into the hidden state into a real dismiss, so
     * hiding the sheet by hand also ends the dialog fragment.
     */
    private val callback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Inflated with a null parent, because the view gets its container only through
        // setContentView on the next line.
        root = View.inflate(context, R.layout.fragment_bottom_dialog_two_option_selector, null)
        dialog.setContentView(root)

        root.findViewById<TextView>(R.id.txt_description)
                .text = arguments?.getString(ARG_TITLE)

        root.findViewById<TextView>(R.id.txt_option_one)
                .text = arguments?.getString(ARG_OPTION_ONE_LABEL)

        root.findViewById<TextView>(R.id.txt_option_two)
                .text = arguments?.getString(ARG_OPTION_TWO_LABEL)

        root.findViewById<View>(R.id.txt_option_one).setOnClickListener(this)
        root.findViewById<View>(R.id.txt_option_two).setOnClickListener(this)

        // Only valid after setContentView, which places root inside the bottom sheet container of
        // a coordinator layout; the sheet behavior is read from that container's layout params.
        val layoutParams = (root.parent as View).layoutParams as CoordinatorLayout.LayoutParams

        val behavior = layoutParams.behavior
        // If the container's behavior is not a BottomSheetBehavior, no callback is added and
        // hiding the sheet by drag triggers no dismiss from here.
        if (behavior is BottomSheetBehavior<*>) {
            behavior.addBottomSheetCallback(callback)
        }

        return dialog
    }

    override fun onClick(view: View?) {
        // Only the two option labels have this listener set; every click ends in dismiss, so the
        // sheet closes right after either choice.
        when (view!!.id) {
            R.id.txt_option_one -> listener.onOptionOneSelected()
            R.id.txt_option_two -> listener.onOptionTwoSelected()
        }
        dismiss()
    }

    fun setListener(listener: OnDeviceOptionListener) {
        this.listener = listener
    }

    interface OnDeviceOptionListener {
        fun onOptionOneSelected()
        fun onOptionTwoSelected()
    }

    companion object {

        val TAG: String = TwoOptionBottomSheetFragment::class.java.simpleName

        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_OPTION_ONE_LABEL = "ARG_OPTION_ONE_LABEL"
        private const val ARG_OPTION_TWO_LABEL = "ARG_OPTION_TWO_LABEL"

        fun newInstance(description: String, optionOneLabel: String, optionTwoLabel: String): TwoOptionBottomSheetFragment {
            val fragment = TwoOptionBottomSheetFragment()
            val args = Bundle()
            args.putString(ARG_TITLE, description)
            args.putString(ARG_OPTION_ONE_LABEL, optionOneLabel)
            args.putString(ARG_OPTION_TWO_LABEL, optionTwoLabel)
            fragment.arguments = args
            return fragment
        }
    }
}
