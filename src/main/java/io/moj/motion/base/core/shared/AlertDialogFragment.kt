/*
 * Shows an alert dialog whose title, message and up to three buttons are all read from the
 * fragment arguments. Builder and every newInstance overload end in newArguments filling a Bundle,
 * and onCreateDialog later reads that Bundle back, adding only the parts that are non-empty. A
 * button click or a cancel clears isShown, then reaches the optional listener set by
 * setOnClickListener or setOnCancelListener. Clicks also go to onResult first.
 */
package io.moj.motion.base.core.shared

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.moj.motion.base.R
import io.moj.motion.base.extention.getDefaultString

open class AlertDialogFragment : ResultDialogFragment(), DialogInterface.OnClickListener {

    /**
     * Extra listener invoked after onResult on each button click; it is held only in a field, not
     * in arguments, so a recreated instance starts without it.
     */
    private var clickListener: DialogInterface.OnClickListener? = null

    private var cancelListener: DialogInterface.OnCancelListener? = null

    private var title: String? = null

    /**
     * True from show until a button click or cancel; only onClick and onCancel clear it, so other
     * dismissals leave it set.
     */
    var isShown = false
        private set

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!, R.style.Widget_Dialog_Customized)

        // A missing title key reads as 0 from getInt, the same as an explicit 0, and gives an
        // empty title that the check below skips.
        title = arguments?.let {
            val titleResId = it.getInt(ARG_TITLE_RES_ID)
            when {
                titleResId == 0 -> ""
                else -> {
                    // With a placeholder the resource is formatted: a title resource "Rate %1$s"
                    // with placeholder "X" becomes "Rate X"; without one it is read plain.
                    arguments?.getString(ARG_OPTIONAL_PLACEHOLDER).let { placeholder ->
                        when (placeholder) {
                            null -> context?.getString(titleResId)
                            else -> context?.getString(titleResId, placeholder)
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }

        val message = arguments?.getString(ARG_MESSAGE)
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message)
        }

        // Each button is added only when its text is non-empty, and all use this fragment as
        // listener, so every click goes through onClick.
        val positiveText = arguments?.getString(ARG_POSITIVE_TEXT)
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, this)
        }

        val neutralText = arguments?.getString(ARG_NEUTRAL_TEXT)
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, this)
        }

        val negativeText = arguments?.getString(ARG_NEGATIVE_TEXT)
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, this)
        }

        return builder.create()
    }

    /**
     * The pressed button id goes to onResult with an empty Intent before the extra listener runs,
     * so onResult is called even when no listener was set.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        isShown = false
        onResult(which, Intent())
        clickListener?.onClick(dialog, which)
    }

    override fun onCancel(dialog: DialogInterface) {
        isShown = false
        super.onCancel(dialog)
        cancelListener?.onCancel(dialog)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        isShown = true
        super.show(manager, tag)
    }

    /**
     * The suffix is the title resource text from getDefaultString; it is empty when the title id
     * is 0 or missing, and null without arguments or context.
     */
    override fun getScreenSuffix() = arguments?.getInt(ARG_TITLE_RES_ID)?.let {
        when (it) {
            0 -> ""
            else -> context?.let { context -> context.getDefaultString(it) }
        }
    }

    fun setOnClickListener(clickListener: DialogInterface.OnClickListener) {
        this.clickListener = clickListener
    }

    fun setOnCancelListener(cancelListener: DialogInterface.OnCancelListener) {
        this.cancelListener = cancelListener
    }

    /**
     * Collects options and passes them to newInstance; the textResId overloads resolve strings at
     * once with this context, while the title stays a resource id resolved in onCreateDialog.
     */
    class Builder(private val context: Context) {

        private var titleResId: Int = 0
        private var optionalPlaceholder: String? = null
        private var message: String? = null
        private var positiveButtonText: String? = null
        private var neutralButtonText: String? = null
        private var negativeButtonText: String? = null
        private var targetFragment: Fragment? = null
        /**
         * Set only together with targetFragment, so the non-null assertion in build is reached
         * only when a target exists.
         */
        private var requestCode: Int? = null
        private var cancelable: Boolean = true

        fun title(titleResId: Int, optionalPlaceholder: String? = null) = apply {
            this.titleResId = titleResId
            this.optionalPlaceholder = optionalPlaceholder
        }

        fun message(text: String) = apply { message = text }

        fun message(textResId: Int) = message(context.getString(textResId))

        fun positiveButton(text: String) = apply { positiveButtonText = text }

        fun positiveButton(textResId: Int) = positiveButton(context.getString(textResId))

        fun negativeButton(text: String) = apply { negativeButtonText = text }

        fun negativeButton(textResId: Int) = negativeButton(context.getString(textResId))

        fun neutralButton(text: String) = apply { neutralButtonText = text }

        fun neutralButton(textResId: Int) = neutralButton(context.getString(textResId))

        fun target(target: Fragment, requestCode: Int) = apply {
            this.targetFragment = target
            this.requestCode = requestCode
        }

        fun cancelable(cancelable: Boolean) = apply {
            this.cancelable = cancelable
        }

        fun build(): AlertDialogFragment =
            newInstance(
                titleResId = titleResId,
                message = message,
                positiveText = positiveButtonText,
                neutralText = neutralButtonText,
                negativeText = negativeButtonText,
                cancelable = cancelable,
                optionalPlaceholder = optionalPlaceholder
            ).apply {
                // The target and request code are set on the new instance after its arguments, and
                // only when target was called.
                this@Builder.targetFragment?.let {
                    setTargetFragment(it, requestCode!!)
                }
            }

        fun show(fragmentManager: FragmentManager, tag: String) {
            build().show(fragmentManager, tag)
        }
    }

    companion object {

        /**
         * Keys into the arguments Bundle; onCreateDialog and getScreenSuffix read every value back
         * through them rather than from Builder fields.
         */
        protected const val ARG_TITLE_RES_ID = "ARG_TITLE_RES_ID"
        protected const val ARG_MESSAGE = "ARG_MESSAGE"
        protected const val ARG_POSITIVE_TEXT = "ARG_POSITIVE_TEXT"
        protected const val ARG_NEGATIVE_TEXT = "ARG_NEGATIVE_TEXT"
        protected const val ARG_NEUTRAL_TEXT = "ARG_NEUTRAL_TEXT"
        protected const val ARG_OPTIONAL_PLACEHOLDER = "ARG_OPTIONAL_PLACEHOLDER"

        fun newInstance(
            message: String?,
            positiveText: String?,
            neutralText: String?,
            negativeText: String?,
            cancelable: Boolean,
            optionalPlaceholder: String? = null
        ) = newInstance(
            titleResId = 0,
            message = message,
            positiveText = positiveText,
            neutralText = neutralText,
            negativeText = negativeText,
            cancelable = cancelable,
            optionalPlaceholder = optionalPlaceholder
        )

        fun newInstance(
            titleResId: Int?,
            message: String?,
            positiveText: String?,
            negativeText: String?,
            cancelable: Boolean = true
        ) = newInstance(
            titleResId = titleResId,
            message = message,
            positiveText = positiveText,
            neutralText = null,
            negativeText = negativeText,
            cancelable = cancelable,
            optionalPlaceholder = null
        )

        /**
         * Every other factory ends here; isCancelable decides whether back press or touching
         * outside can cancel the dialog and reach onCancel.
         */
        fun newInstance(
            titleResId: Int?,
            message: String?,
            positiveText: String?,
            neutralText: String?,
            negativeText: String?,
            cancelable: Boolean,
            optionalPlaceholder: String? = null
        ) = AlertDialogFragment().apply {
            arguments = newArguments(titleResId, message, positiveText, neutralText, negativeText, optionalPlaceholder)
            isCancelable = cancelable
        }

        /**
         * Text entries are stored even when null; a null reads back as null and is skipped as
         * empty.
         */
        fun newArguments(
            titleResId: Int?,
            message: String?,
            positiveText: String?,
            neutralText: String?,
            negativeText: String?,
            optionalPlaceholder: String?
        ) = Bundle().apply {
            // A null title id or placeholder leaves the key out; getInt then yields 0 and
            // getString null, the same as no title and no placeholder.
            titleResId?.let { putInt(ARG_TITLE_RES_ID, it) }
            optionalPlaceholder?.let { putString(ARG_OPTIONAL_PLACEHOLDER, it) }
            putString(ARG_MESSAGE, message)
            putString(ARG_POSITIVE_TEXT, positiveText)
            putString(ARG_NEUTRAL_TEXT, neutralText)
            putString(ARG_NEGATIVE_TEXT, negativeText)
        }
    }
}
