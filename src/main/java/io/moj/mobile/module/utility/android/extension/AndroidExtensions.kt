/*
 * Turns a NetworkException into a localized title and message and shows them in a one-button alert
 * dialog, beside general one- and two-button dialog builders and small RecyclerView snap and
 * SwipeRefreshLayout color helpers. All the dialog helpers call requireContext, so they must run
 * while the fragment is attached.
 */
package io.moj.mobile.module.utility.android.extension

import android.content.Context
import android.content.DialogInterface
import android.util.TypedValue
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.moj.mobile.module.utility.android.R
import io.moj.mobile.module.utility.android.io.network.NetworkException

fun NetworkException.getTitleAndMessage(context: Context): Pair<String, String> {
    // Starts from the generic unknown-error pair, and any case below that does not overwrite it
    // keeps it: an SSL peer failure, or an HTTP client error other than unauthorized or bad
    // request.
    var titleAndMessage = Pair(context.getString(R.string.unknown_error), context.getString(R.string.error_try_again))
    when (this) {
        is NetworkException.HttpCallException -> {
            // Server errors are checked first and get a generic retry message.
            if (isServerError()) {
                titleAndMessage = Pair(context.getString(R.string.error), context.getString(R.string.error_try_again))
            } else if (isClientError()) {
                if (isUnauthorized()) {
                    titleAndMessage = Pair(
                        context.getString(R.string.error),
                        context.getString(R.string.error_unauthorized)
                    )
                } else if (isBadRequest()) {
                    // The server's error message is preferred over the exception's own, and a
                    // blank result becomes null so it falls back to unknown_error; for example a
                    // message of "  " shows unknown_error.
                    titleAndMessage = Pair(
                        context.getString(R.string.error),
                        (errorResponse?.message ?: exception.message()).ifBlank { null }
                        ?: context.getString(R.string.unknown_error)
                    )
                }
            }
        }

        is NetworkException.ServerUnreachableException -> {
            titleAndMessage = Pair(
                context.getString(R.string.dialog_network_title),
                context.getString(R.string.dialog_network_message)
            )
        }

        is NetworkException.TimedOutException -> {
            titleAndMessage = Pair(
                context.getString(R.string.dialog_timed_out_title),
                context.getString(R.string.dialog_timed_out_message)
            )
        }

        is NetworkException.SSLPeerException -> {
            // Don't change the default message.
        }
    }
    return titleAndMessage
}

@Suppress("UNUSED")
fun Fragment.showNetworkExceptionDialog(networkException: NetworkException, onDismissListener: DialogInterface.OnDismissListener? = null) {
    // The dialog is not cancelable, so it is closed through OK, and that dismissal still reaches
    // onDismissListener.
    val (title, message) = networkException.getTitleAndMessage(requireContext())
    showOneButtonAlertDialog(
        false,
        title,
        message,
        getString(R.string.ok),
        onButtonClick = { dialogInterface, _ ->
            dialogInterface.dismiss()
        },
        onDismissListener = onDismissListener
    )
}

fun Fragment.showOneButtonAlertDialog(
    cancelable: Boolean,
    title: String?,
    message: String,
    buttonText: String,
    onButtonClick: (DialogInterface, Int) -> Unit,
    onDismissListener: DialogInterface.OnDismissListener? = null
) {
    // Builds and shows the dialog in one chain, forwarding positive clicks with the dialog and
    // button identifier; the optional listener runs on any dismissal.
    AlertDialog.Builder(requireContext())
        .setTitle(title)
        .setMessage(message)
        .setCancelable(cancelable)
        .setPositiveButton(buttonText) { dialogInterface, i ->
            onButtonClick(dialogInterface, i)
        }
        .setOnDismissListener(onDismissListener)
        .show()
}

fun Fragment.showTwoButtonAlertDialog(
    cancelable: Boolean,
    title: String?,
    message: String,
    positiveButtonText: String,
    onPositiveButtonClick: (DialogInterface, Int) -> Unit,
    negativeButtonText: String,
    onNegativeButtonClick: (DialogInterface, Int) -> Unit,
    onDismissListener: DialogInterface.OnDismissListener? = null
) {
    // Same as the one-button builder, plus a negative button whose clicks go to
    // onNegativeButtonClick.
    AlertDialog.Builder(requireContext())
        .setTitle(title)
        .setMessage(message)
        .setCancelable(cancelable)
        .setPositiveButton(positiveButtonText) { dialogInterface, i ->
            onPositiveButtonClick(dialogInterface, i)
        }
        .setNegativeButton(negativeButtonText) { dialogInterface, i ->
            onNegativeButtonClick(dialogInterface, i)
    }
        .setOnDismissListener(onDismissListener)
        .show()
}

@Suppress("UNUSED")
fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    // Returns NO_POSITION when there is no layout manager or no snap view is found, for example on
    // an empty list.
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(snapView)
}

@Suppress("UNUSED")
fun SwipeRefreshLayout.setupSecondaryColor(context: Context) {
    val typedValue = TypedValue()
    // With references resolved, data is used as the raw color value of the refresh indicator.
    context.theme.resolveAttribute(R.attr.colorSecondary, typedValue, true)
    setColorSchemeColors(typedValue.data)
}
