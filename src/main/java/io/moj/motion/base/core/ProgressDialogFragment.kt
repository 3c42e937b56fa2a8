/*
 * Indeterminate progress dialog that is cancelable by default. Its message is stored in the
 * fragment arguments, so it is restored when the fragment is recreated. newInstance or the Builder
 * create it, and onCreateDialog builds a themed ProgressDialog from those arguments. The Builder
 * can also attach a target fragment and request code before building or showing.
 */
package io.moj.motion.base.core

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.moj.motion.base.R
import io.moj.motion.base.analytics.Screen
import io.moj.motion.base.core.shared.ResultDialogFragment

class ProgressDialogFragment : ResultDialogFragment() {

    companion object {
        const val TAG = "ProgressDialogFragment"
        private const val ARG_MESSAGE = "ARG_MESSAGE"

        /**
         * JvmOverloads gives Java callers a one-argument form with cancelable true. Only the
         * message goes into the arguments; isCancelable is set directly on the fragment.
         */
        @JvmOverloads
        fun newInstance(message: String?, cancelable: Boolean = true): ProgressDialogFragment {
            val arguments = Bundle().apply {
                putString(ARG_MESSAGE, message)
            }
            return ProgressDialogFragment().apply {
                isCancelable = cancelable
                setArguments(arguments)
            }
        }
    }

    override val screen: Screen get() = Screen.DO_NOT_TRACK

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val typedValue = TypedValue()
        // The attribute is resolved with references followed, so typedValue.data holds the style
        // resource id that ProgressDialog takes as its theme.
        requireActivity().theme.resolveAttribute(R.attr.widgetDialogProgress, typedValue, true)
        return ProgressDialog(activity, typedValue.data).apply {
            setMessage(requireArguments().getString(ARG_MESSAGE))
            isIndeterminate = true
            // Touching outside closes the dialog only when the fragment itself is cancelable.
            setCanceledOnTouchOutside(isCancelable)
        }
    }

    class Builder(private val context: Context) {

        private var message: String? = null
        private var targetFragment: Fragment? = null
        /**
         * target() sets this together with targetFragment, so build relies on it being non-null
         * whenever a target exists.
         */
        private var requestCode: Int? = null
        private var cancelable = true

        fun message(text: String) = apply {
            message = text
        }

        /**
         * Resolves the string resource through the builder's context at call time.
         */
        fun message(textResId: Int): Builder {
            return message(context.getString(textResId))
        }

        fun target(target: Fragment, requestCode: Int) = apply {
            targetFragment = target
            this.requestCode = requestCode
        }

        fun cancelable(cancelable: Boolean) = apply {
            this.cancelable = cancelable
        }

        @Suppress("DEPRECATION")
        fun build(): ProgressDialogFragment {
            return newInstance(message, cancelable).apply {
                this@Builder.targetFragment?.let {
                    setTargetFragment(it, this@Builder.requestCode!!)
                }
            }
        }

        /**
         * Builds a new fragment on every call; the message stays null unless one was set.
         */
        fun show(fragmentManager: FragmentManager, tag: String) = build().show(fragmentManager, tag)
    }
}
