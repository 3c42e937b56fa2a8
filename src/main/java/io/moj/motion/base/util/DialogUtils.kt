/*
 * Builds ready-made dialog builders for common cases: network error, error with retry, plain
 * error, and confirmation. Most return an AlertDialogFragment.Builder that the caller finishes and
 * shows. The deprecated overload instead returns a platform AlertDialog.Builder with the click
 * handlers wired in directly.
 */
package io.moj.motion.base.util

import android.content.Context
import androidx.appcompat.app.AlertDialog
import io.moj.motion.base.R
import io.moj.motion.base.core.shared.AlertDialogFragment

object DialogUtils {

    /**
     * Title and message both come from fixed resources, leaving a single OK button.
     */
    fun newNetworkErrorDialog(context: Context) = AlertDialogFragment.Builder(context)
            .title(R.string.dialog_network_error_title)
            .message(R.string.dialog_network_error_message)
            .positiveButton(R.string.ok)

    /**
     * Offers Retry as the positive button and Cancel as the negative button. How to react to each
     * button is left to whoever shows the dialog.
     */
    fun newRetryErrorDialog(context: Context, titleResId: Int, message: String) = AlertDialogFragment.Builder(context)
        .title(titleResId)
        .message(message)
        .positiveButton(R.string.retry)
        .negativeButton(R.string.cancel)

    fun newErrorDialog(context: Context, titleResId: Int, message: String) = AlertDialogFragment.Builder(context)
        .title(titleResId)
        .message(message)
        .positiveButton(R.string.ok)

    /**
     * optionalTitlePlaceholder is passed to title together with the resource id, and defaults to
     * null when the caller has nothing to add.
     */
    fun newConfirmationDialog(context: Context,
                              titleResId: Int,
                              message: String,
                              positiveButtonText: String,
                              negativeButtonText: String,
                              optionalTitlePlaceholder: String? = null
    ) = AlertDialogFragment.Builder(context)
        .title(titleResId, optionalTitlePlaceholder)
        .message(message)
        .positiveButton(positiveButtonText)
        .negativeButton(negativeButtonText)

    @Deprecated("This currently does not allow analytics tracking")
    fun newConfirmationDialog(context: Context,
                              title: String? = null,
                              message: String? = null,
                              positiveActionTitle: String? = null,
                              positiveAction: (() -> Unit)? = null,
                              negativeActionTitle: String? = null,
                              negativeAction: (() -> Unit)? = null
    ): AlertDialog.Builder {
        // Builds an AlertDialog directly, so the lambdas below are the only reaction to the
        // buttons.
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .apply {
                // Each button is added only when its title is non-null. A button whose action is
                // null still appears, but tapping it runs nothing beyond the dialog's default
                // handling.
                if (positiveActionTitle != null) {
                    setPositiveButton(positiveActionTitle) { _, _ ->
                        positiveAction?.invoke()
                    }
                }
                if (negativeActionTitle != null) {
                    setNegativeButton(negativeActionTitle) { _, _ ->
                        negativeAction?.invoke()
                    }
                }
            }
    }
}
