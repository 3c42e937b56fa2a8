/*
 * Builds an alert dialog whose title, message and up to three buttons all come from its arguments
 * bundle. Callers fill that bundle through the Builder or a newInstance overload, and every route
 * ends in the seven-argument newInstance and newArguments. onCreateDialog reads the bundle back
 * and adds only the parts that are non-empty. Every button click goes through onClick, which
 * clears isShown, reports the button to onResult and then calls any listener set with
 * setOnClickListener; cancelling takes the same path through onCancel.
 */
package io.moj.mobile.android.motion.ui.shared

import io.moj.motion.base.core.shared.ResultDialogFragment
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnCancelListener
import android.content.DialogInterface.OnClickListener
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.extension.getDefaultString

open class AlertDialogFragment : ResultDialogFragment(), OnClickListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder =
            AlertDialog.Builder(requireActivity(), R.style.Widget_Dialog_Customized)

        // getInt returns 0 for a missing key, so this is null only when arguments is null. ID 0
        // means no title and becomes an empty string. Otherwise any stored placeholder is
        // formatted into the string: for example, title(R.string.app_review_title, appName) puts
        // appName into that string's format argument.
        title = arguments?.getInt(ARG_TITLE_RES_ID)?.let { titleResId ->
            if (titleResId == 0) {
                ""
            } else {
                arguments?.getString(ARG_OPTIONAL_PLACEHOLDER)
                    ?.let { placeholder -> context?.getString(titleResId, placeholder) }
                    ?: context?.getString(titleResId)
            }
        }

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }

        val message = arguments?.getString(ARG_MESSAGE)
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message)
        }

        // A button is added only when its text is non-empty. All three buttons use this fragment
        // as listener, so onClick receives DialogInterface.BUTTON_POSITIVE, BUTTON_NEUTRAL or
        // BUTTON_NEGATIVE.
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

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The flag is cleared before onResult and the listener run, so listener code already sees
        // isShown as false.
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
        // This is the only place the flag becomes true. Only onClick and onCancel set it back to
        // false.
        isShown = true

        super.show(manager, tag)
    }

    /**
     * Returns null only when there are no arguments, and an empty string for title ID 0. Otherwise
     * the title resource goes to getDefaultString, and the placeholder is not passed.
     */
    override fun getScreenSuffix(): String? {
        val titleResId = arguments?.getInt(ARG_TITLE_RES_ID)
        return when {
            titleResId == null -> null
            titleResId == 0 -> ""
            else -> context?.getDefaultString(titleResId)
        }
    }

    //region Properties
    var isShown = false
        /**
         * True from show() until a button click or a cancel.
         */
        private set

    private var title: String? = null
    /**
     * The listeners are plain fields and are not stored in the arguments bundle.
     */
    private var clickListener: OnClickListener? = null
    private var cancelListener: OnCancelListener? = null
    //endregion

    //region Public Methods
    fun setOnClickListener(clickListener: OnClickListener) {
        this.clickListener = clickListener
    }

    fun setOnCancelListener(cancelListener: OnCancelListener) {
        this.cancelListener = cancelListener
    }
    //endregion

    //region Builder
    class Builder(private val context: Context) {

        /**
         * 0 means no title. build() stores it as 0, and onCreateDialog turns it into an empty
         * title that is skipped.
         */
        private var titleResId = 0
        private var optionalPlaceholder: String? = null
        private var cancelable: Boolean = true
        private var message: String? = null
        private var positiveButtonText: String? = null
        private var neutralButtonText: String? = null
        private var negativeButtonText: String? = null
        private var targetFragment: Fragment? = null
        private var requestCode: Int? = null

        fun title(titleResId: Int, optionalPlaceholder: String? = null): Builder {
            this.titleResId = titleResId
            this.optionalPlaceholder = optionalPlaceholder
            return this
        }

        fun message(text: String): Builder {
            message = text
            return this
        }

        fun message(textResId: Int): Builder {
            // This and the other resource-ID setters resolve the text at once with the Builder's
            // context, so the arguments hold final strings.
            return message(context.getString(textResId))
        }

        fun positiveButton(text: String): Builder {
            positiveButtonText = text
            return this
        }

        fun positiveButton(textResId: Int): Builder {
            return positiveButton(context.getString(textResId))
        }

        fun negativeButton(text: String): Builder {
            negativeButtonText = text
            return this
        }

        fun negativeButton(textResId: Int): Builder {
            return negativeButton(context.getString(textResId))
        }

        fun neutralButton(text: String): Builder {
            neutralButtonText = text
            return this
        }

        fun neutralButton(textResId: Int): Builder {
            return neutralButton(context.getString(textResId))
        }

        fun target(target: Fragment, requestCode: Int): Builder {
            this.targetFragment = target
            this.requestCode = requestCode
            return this
        }

        fun cancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * This uses the seven-argument newInstance, and titleResId stays 0 when title() was never
         * called.
         */
        fun build(): AlertDialogFragment {
            val fragment =
                newInstance(
                    titleResId,
                    message,
                    positiveButtonText,
                    neutralButtonText,
                    negativeButtonText,
                    cancelable,
                    optionalPlaceholder
                )

            if (targetFragment != null) {
                // target() sets requestCode together with targetFragment, so requestCode is
                // non-null here.
                fragment.setTargetFragment(targetFragment, requestCode!!)
            }
            return fragment
        }

        /**
         * A new fragment is built on every call, and no click or cancel listener is attached to
         * it.
         */
        fun show(fragmentManager: FragmentManager, tag: String) {
            build().show(fragmentManager, tag)
        }
    }

    //endregion


    //region Companions
    companion object {

        /**
         * These keys are read back by onCreateDialog and getScreenSuffix.
         */
        protected const val ARG_TITLE_RES_ID = "ARG_TITLE_RES_ID"
        protected const val ARG_MESSAGE = "ARG_MESSAGE"
        protected const val ARG_POSITIVE_TEXT = "ARG_POSITIVE_TEXT"
        protected const val ARG_NEUTRAL_TEXT = "ARG_NEUTRAL_TEXT"
        protected const val ARG_NEGATIVE_TEXT = "ARG_NEGATIVE_TEXT"
        protected const val ARG_OPTIONAL_PLACEHOLDER = "ARG_OPTIONAL_PLACEHOLDER"

        fun newInstance(
            message: String?,
            positiveText: String?,
            neutralText: String?,
            negativeText: String?,
            cancelable: Boolean,
            optionalPlaceholder: String? = null
        ): AlertDialogFragment {
            // Dialogs made this way have title ID 0, so they have no title.
            return newInstance(
                0,
                message,
                positiveText,
                neutralText,
                negativeText,
                cancelable,
                optionalPlaceholder
            )
        }

        fun newInstance(
            titleResId: Int?,
            message: String?,
            positiveText: String?,
            negativeText: String?,
            cancelable: Boolean = true
        ): AlertDialogFragment {
            return newInstance(
                titleResId,
                message,
                positiveText,
                null,
                negativeText,
                cancelable,
                null
            )
        }

        fun newInstance(
            titleResId: Int?,
            message: String?,
            positiveText: String?,
            neutralText: String?,
            negativeText: String?,
            cancelable: Boolean,
            optionalPlaceholder: String? = null
        ): AlertDialogFragment {
            val fragment =
                AlertDialogFragment()
            val args = newArguments(
                titleResId,
                message,
                positiveText,
                neutralText,
                negativeText,
                optionalPlaceholder
            )
            fragment.arguments = args
            // Cancelability is set on the fragment itself, not in the arguments.
            fragment.isCancelable = cancelable
            return fragment
        }

        fun newArguments(
            titleResId: Int?,
            message: String?,
            positiveText: String?,
            neutralText: String?,
            negativeText: String?,
            optionalPlaceholder: String?
        ): Bundle {
            val args = Bundle()
            // The title ID and placeholder are written only when non-null. The text entries are
            // always written, and a null one reads back as null, which onCreateDialog skips.
            titleResId?.let { args.putInt(ARG_TITLE_RES_ID, it) }
            optionalPlaceholder?.let {
                args.putString(ARG_OPTIONAL_PLACEHOLDER, optionalPlaceholder)
            }
            args.putString(ARG_MESSAGE, message)
            args.putString(ARG_POSITIVE_TEXT, positiveText)
            args.putString(ARG_NEUTRAL_TEXT, neutralText)
            args.putString(ARG_NEGATIVE_TEXT, negativeText)
            return args
        }
    }
    //endregion

}
