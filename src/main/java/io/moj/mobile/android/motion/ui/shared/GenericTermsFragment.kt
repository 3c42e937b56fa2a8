/*
 * Terms screen that shows an alert with only an OK button when the user declines, and shows
 * nothing extra when they accept. The alert's title and message can be overridden through argument
 * keys. showAlertOnDecline registers this fragment as the alert's click listener and returns true.
 * The companion builds argument bundles through TermsFragment.newArguments.
 */
package io.moj.mobile.android.motion.ui.shared

import android.os.Bundle

import androidx.annotation.StringRes

import io.moj.mobile.android.motion.R

class GenericTermsFragment: TermsFragment() {
    /**
     * Starts from the tos_decline_dialog title and message resources and replaces each one only
     * when its own argument key is present.
     */
    override fun showAlertOnDecline(): Boolean {
        val arguments = arguments
        var declineDialogTitle = R.string.tos_decline_dialog_title
        var declineDialogMessage = R.string.tos_decline_dialog_message
        if (arguments != null) {
            if (arguments.containsKey("ARG_DECLINE_DIALOG_TITLE")) {
                declineDialogTitle = arguments.getInt("ARG_DECLINE_DIALOG_TITLE")
            }
            if (arguments.containsKey("ARG_DECLINE_DIALOG_MESSAGE")) {
                declineDialogMessage = arguments.getInt("ARG_DECLINE_DIALOG_MESSAGE")
            }
        }
        val fragment = AlertDialogFragment.Builder(requireContext())
            .title(declineDialogTitle)
            .message(requireContext().getString(declineDialogMessage))
            .positiveButton(R.string.ok)
            .build()
            .apply {
                setOnClickListener(this@GenericTermsFragment)
            }
        // The alert is shown in the parent fragment manager and tagged with its class's simple
        // name.
        fragment.show(parentFragmentManager, fragment::class.java.simpleName)
        return true
    }

    override fun showAlertOnAccept(): Boolean = false

    companion object {
        fun newArguments(url: String, subtitle: String): Bundle {
            return TermsFragment.newArguments(url, subtitle)
        }

        fun newArguments(
            url: String,
            subtitle: String,
            @StringRes declineDialogTitleResId: Int?,
            @StringRes declineDialogMessageResId: Int?,
        ): Bundle {
            // Passes false as the third argument and forwards nullable resource ids as given.
            return TermsFragment.newArguments(
                url,
                subtitle,
                false,
                declineDialogTitleResId,
                declineDialogMessageResId,
            )
        }

        fun newInstance(url: String, subtitle: String): GenericTermsFragment = GenericTermsFragment().apply {
            arguments = newArguments(url, subtitle)
        }
    }
}
