/*
 * Shows a bottom-sheet dialog with an optional description and three tappable labels, all read
 * from the arguments bundle that newInstance fills. onCreateDialog inflates the layout, applies
 * the texts and one shared typeface, sends every label's clicks to onClick, and adds a callback so
 * that dragging the sheet to hidden also closes the dialog. A tap calls the matching listener
 * method and then dismisses, so setListener has to be called before the user can tap.
 */
package io.moj.motion.base.core.shared

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.moj.motion.base.R

class ThreeOptionBottomSheetFragment : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Callbacks for the three labels; a tap on a label calls only its matching method, just before
     * the dialog is dismissed.
     */
    interface OnDeviceOptionListener {
        fun onOptionOneSelected()
        fun onOptionTwoSelected()
        fun onOptionThreeSelected()
    }

    /**
     * Assigned only through setListener, and onClick relies on that call having happened first.
     */
    private lateinit var listener: OnDeviceOptionListener
    private lateinit var root: View
    /**
     * Closes the dialog once the sheet reaches STATE_HIDDEN, so swiping it down ends it the same
     * way a tap does; slide progress is ignored.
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
        // Inflated with a null parent because setContentView on the next line supplies the
        // container.
        root = View.inflate(context, R.layout.fragment_bottom_dialog_three_option_selector, null)
        dialog.setContentView(root)

        val description = root.findViewById<TextView>(R.id.txt_description)
        val info = arguments?.getString(ARG_TITLE)
        // A null or empty description hides the view entirely instead of leaving a blank gap.
        if (info.isNullOrEmpty()) {
            description.visibility = View.GONE
        } else {
            description.text = info
        }

        // A missing flag reads as false and gives the normal face; newInstance defaults the flag
        // to true.
        val typeface = if (arguments?.getBoolean(ARG_OPTION_USE_BOLD_FONT_FOR_LABELS) == true) {
            Typeface.DEFAULT_BOLD
        } else {
            Typeface.DEFAULT
        }

        root.findViewById<TextView>(R.id.txt_option_one).apply {
            text = arguments?.getString(ARG_OPTION_ONE_LABEL)
            this.typeface = typeface
        }

        root.findViewById<TextView>(R.id.txt_option_two).apply {
            text = arguments?.getString(ARG_OPTION_TWO_LABEL)
            this.typeface = typeface
        }

        root.findViewById<TextView>(R.id.txt_option_three).apply {
            text = arguments?.getString(ARG_OPTION_THREE_LABEL)
            this.typeface = typeface
        }

        // All three labels share this fragment as their click handler, and onClick tells them
        // apart by view id.
        root.findViewById<View>(R.id.txt_option_one).setOnClickListener(this)
        root.findViewById<View>(R.id.txt_option_two).setOnClickListener(this)
        root.findViewById<View>(R.id.txt_option_three).setOnClickListener(this)

        // After setContentView the root sits inside the dialog's sheet container, whose
        // CoordinatorLayout params carry the behavior; the callback is added only if that behavior
        // is a BottomSheetBehavior.
        val parent = root.parent as View
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior is BottomSheetBehavior<*>) {
            val bottomSheetBehavior = behavior as BottomSheetBehavior<*>
            bottomSheetBehavior.addBottomSheetCallback(callback)
        }

        return dialog
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The listener is called first; dismiss then runs for any id, including one that
            // matches none of the branches.
            R.id.txt_option_one -> listener.onOptionOneSelected()
            R.id.txt_option_two -> listener.onOptionTwoSelected()
            R.id.txt_option_three -> listener.onOptionThreeSelected()
        }
        dismiss()
    }

    fun setListener(listener: OnDeviceOptionListener) {
        this.listener = listener
    }

    companion object {
        val TAG: String = ThreeOptionBottomSheetFragment::class.java.simpleName
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_OPTION_ONE_LABEL = "ARG_OPTION_ONE_LABEL"
        private const val ARG_OPTION_TWO_LABEL = "ARG_OPTION_TWO_LABEL"
        private const val ARG_OPTION_THREE_LABEL = "ARG_OPTION_THREE_LABEL"
        private const val ARG_OPTION_USE_BOLD_FONT_FOR_LABELS = "ARG_OPTION_USE_BOLD_FONT_FOR_LABELS"

        /**
         * Every value goes into the arguments bundle, which the framework keeps when it recreates
         * the fragment; for example, boldFont = true makes onCreateDialog use
         * Typeface.DEFAULT_BOLD for all three labels.
         */
        fun newInstance(
            description: String,
            optionOneLabel: String,
            optionTwoLabel: String,
            optionThreeLabel: String,
            boldFont: Boolean = true
        ): ThreeOptionBottomSheetFragment {
            val fragment = ThreeOptionBottomSheetFragment()
            val args = Bundle()
            args.putString(ARG_TITLE, description)
            args.putString(ARG_OPTION_ONE_LABEL, optionOneLabel)
            args.putString(ARG_OPTION_TWO_LABEL, optionTwoLabel)
            args.putString(ARG_OPTION_THREE_LABEL, optionThreeLabel)
            args.putBoolean(ARG_OPTION_USE_BOLD_FONT_FOR_LABELS, boldFont)
            fragment.arguments = args
            return fragment
        }
    }
}
