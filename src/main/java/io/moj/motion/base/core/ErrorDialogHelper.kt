/*
 * Coordinates the progress dialog, error dialogs and error snackbars for one fragment, and holds
 * back any request made while that fragment is paused. While resumed, dialog shows and dismissals
 * are posted to a main-thread handler, and snackbars are shown at once. While paused, they are
 * recorded in dismissedDialogs, queuedDialogs and queuedSnackbars, and onResume replays them in
 * that order. Request codes passed with retry-style errors build up in failedRequests. They go to
 * the fragment's Listener on retry, on cancel or on resume, and the set is then cleared. The
 * fragment must forward its onResume and onPause here so that isResumed matches its real state.
 */
package io.moj.motion.base.core

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.Snackbar
import io.moj.mobile.module.utility.android.extension.hideKeyboard
import io.moj.motion.base.R
import io.moj.motion.base.core.shared.AlertDialogFragment
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.DialogUtils
import io.moj.motion.base.util.LocalTimeUtils

/**
 * The cast behind listener throws ClassCastException at construction unless the fragment
 * implements Listener.
 */
class ErrorDialogHelper(private val context: Context,
                        private val baseFragment: BaseFragment) : DialogInterface.OnClickListener,
    DialogInterface.OnCancelListener {

    companion object {
        private val TAG = ErrorDialogHelper::class.java.simpleName
        private const val TAG_SNACKBAR = "TAG_SNACKBAR"
        private const val TAG_SNACKBAR_NO_INTERNET = "TAG_SNACKBAR_NO_INTERNET"
        private const val TAG_DIALOG_ERROR = "TAG_DIALOG_ERROR"
        private const val TAG_DIALOG_NETWORK_ERROR = "TAG_DIALOG_NETWORK_ERROR"
        private const val TAG_DIALOG_TIMED_OUT_ERROR = "TAG_DIALOG_TIMED_OUT_ERROR"

        private const val STATUS_CODE_NETWORK_ERROR = 0
        private const val STATUS_CODE_TIMEOUT_ERROR = 1
    }

    /**
     * Read once at construction. getDialog asserts it is non-null, while show and dismiss silently
     * skip their work when it is null.
     */
    private val fragmentManager: FragmentManager? = baseFragment.fragmentManager
    /**
     * A set, so several dismissals of one tag while paused replay as a single dismissal.
     */
    private val dismissedDialogs = HashSet<String>()
    /**
     * Kept in request order, so dialogs queued while paused appear in the order they were asked
     * for.
     */
    private val queuedDialogs = ArrayList<QueuedDialog>()
    private val queuedSnackbars = ArrayList<QueuedSnackbar>()
    /**
     * Holds the codes of failed requests waiting for a retry or cancel. Being a set, a code
     * reported twice is retried once. -1 means "no code" and is never added.
     */
    private val failedRequests = HashSet<Int>()
    /**
     * Posting every dialog show and dismiss lookup to this one main-looper handler makes them run
     * in the order they were called.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val listener = baseFragment as Listener

    /**
     * Starts false, so anything requested before the first onResume is queued rather than shown.
     */
    private var isResumed = false

    // Reflective access to the message currently shown by a ProgressDialog
    private val progressDialogMessageField by lazy {
        // If the field does not exist, this yields null, and showProgress then treats every
        // message as new and always replaces the dialog.
        try {
            ProgressDialog::class.java.getDeclaredField("mMessage").apply { isAccessible = true }
        } catch (e: NoSuchFieldException) {
            null
        }
    }

    /**
     * Besides replaying pending work, this re-attaches this helper as click listener on any
     * network, error or timed-out dialog still found by tag. Dialogs that are still present then
     * report button presses here.
     */
    fun onResume() {
        isResumed = true
        if (dismissedDialogs.isNotEmpty()) {
            // Pending dismissals run before queued shows. A dismissal has already removed the
            // shows with its tag queued before it, so only shows queued after it are replayed.
            for (dialog in dismissedDialogs) {
                dismiss(dialog)
            }
            dismissedDialogs.clear()
        }
        if (queuedDialogs.isNotEmpty()) {
            for (dialog in queuedDialogs) {
                show(dialog.dialog, dialog.tag)
            }
            queuedDialogs.clear()
        }
        if (queuedSnackbars.isNotEmpty()) {
            for (snackbar in queuedSnackbars) {
                show(snackbar.snackbar, snackbar.tag)
            }
            queuedSnackbars.clear()
        }
        // Requests that failed while the fragment was paused are retried automatically on resume,
        // without the user pressing retry.
        if (failedRequests.isNotEmpty()) {
            listener.onRetryRequest(failedRequests)
            failedRequests.clear()
        }

        (getDialog(TAG_DIALOG_NETWORK_ERROR) as? AlertDialogFragment)?.setOnClickListener(this)
        (getDialog(TAG_DIALOG_ERROR) as? AlertDialogFragment)?.setOnClickListener(this)
        (getDialog(TAG_DIALOG_TIMED_OUT_ERROR) as? AlertDialogFragment)?.setOnClickListener(this)
    }

    /**
     * Only flips the flag. From now on, shows and dismissals go to the queues until onResume.
     */
    fun onPause() {
        isResumed = false
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            // Neutral leaves failedRequests untouched, so a later retry or cancel still covers
            // those codes.
            DialogInterface.BUTTON_NEUTRAL -> listener.onNetworkSettings()
            // Positive retries with failedRequests, then clears them. Any other button besides
            // neutral cancels with the set, then clears it.
            DialogInterface.BUTTON_POSITIVE -> {
                listener.onRetryRequest(failedRequests)
                failedRequests.clear()
            }
            else -> {
                listener.onCancelRequest(failedRequests)
                failedRequests.clear()
            }
        }
    }

    /**
     * Cancelling by back or outside touch clears the codes before notifying, and uses the
     * no-argument callback, so the listener is not told which requests failed.
     */
    override fun onCancel(dialog: DialogInterface?) {
        failedRequests.clear()
        listener.onCancelRequest()
    }

    fun getDialog(tag: String): DialogFragment? {
        return fragmentManager!!.findFragmentByTag(tag) as? DialogFragment
    }

    fun showProgress(@StringRes messageResId: Int) =
        showProgress(context.getString(messageResId))

    fun showProgress(@StringRes messageResId: Int, cancelable: Boolean) =
        showProgress(context.getString(messageResId), cancelable)

    fun showProgress(message: String): String {
        return showProgress(message, false)
    }

    /**
     * Clears every queued dialog, not only progress ones, so an error dialog waiting for resume is
     * dropped as well.
     */
    fun showSingleProgress(@StringRes messageResId: Int) : String {
        queuedDialogs.clear()
        return showProgress(context.getString(messageResId))
    }

    /**
     * Re-showing the same text is a no-op that returns the tag. Example: "Loading" then "Loading"
     * keeps one dialog, while "Loading" then "Saving" dismisses the old dialog and shows a new
     * one. The dismissal's lookup is posted before the new show, so the old dialog goes first.
     */
    fun showProgress(message: String, cancelable: Boolean): String {
        baseFragment.activity?.hideKeyboard()
        val dialog = getDialog(ProgressDialogFragment.TAG)
        // This is null when no progress dialog exists, when the field is unavailable, or when the
        // stored message is not a String. Each of these counts as a different message.
        val currentMessage = dialog?.dialog?.let { progressDialogMessageField?.get(it) } as? String
        return if (currentMessage != message) {
            dismissProgress()
            show(ProgressDialogFragment.newInstance(message, cancelable))
        } else {
            ProgressDialogFragment.TAG
        }
    }

    fun dismissProgress() {
        dismiss(ProgressDialogFragment.TAG)
    }

    /**
     * @param modal Show an error dialog or a snackbar
     * @return Tag of the error dialog or snackbar
     */
    fun showNetworkError(modal: Boolean): String? {
        // -1 is the "no request code" marker, so nothing is added to failedRequests.
        return if (modal) {
            showNetworkErrorDialog(-1)
        } else {
            showNetworkErrorSnackbar(-1)
        }
    }

    /**
     * @param modal Show an error dialog or a snackbar
     * @return Tag of the error dialog or snackbar
     */
    fun showNetworkError(modal: Boolean, requestCode: Int): String? {
        return if (modal) {
            showNetworkErrorDialog(requestCode)
        } else {
            showNetworkErrorSnackbar(requestCode)
        }
    }

    /**
     * A dialog already on screen under this tag is reused, so its request code is still recorded.
     * Otherwise a fresh dialog is built and wired to onClick and onCancel.
     */
    private fun showNetworkErrorDialog(requestCode: Int): String {
        var dialog = getDialog(TAG_DIALOG_NETWORK_ERROR) as? AlertDialogFragment
        if (dialog == null || !dialog.isShown) {
            dialog = DialogUtils.newNetworkErrorDialog(context).build()
            dialog.setOnClickListener(this)
            dialog.setOnCancelListener(this)
        }
        return showRetryErrorDialog(dialog, TAG_DIALOG_NETWORK_ERROR, requestCode)
    }

    private fun showNetworkErrorSnackbar(requestCode: Int): String? {
        // With no view, this returns null and records nothing. If any snackbar is already shown or
        // queued, or network snackbars are suppressed, it returns the tag without showing anything
        // and without recording the request code.
        baseFragment.view?.let {
            val currentSnackbar = baseFragment.snackbar
            if (currentSnackbar?.isShownOrQueued == true) {
                return TAG_SNACKBAR
            } else if (!isNetworkSnackbarSuppressed) {
                var snackbar = ThemedSnackbar.PRIMARY.make(it, R.string.error_network, Snackbar.LENGTH_INDEFINITE)
                // The dismiss action stores the current time, which keeps network snackbars
                // suppressed until a later session starts.
                snackbar.setAction(
                    R.string.dismiss,
                    View.OnClickListener { onNetworkSnackbarDismissed() })
                snackbar.addCallback(networkSnackbarCallBack)
                return showErrorSnackbar(snackbar, TAG_SNACKBAR, requestCode)
            }
        } ?: return null

        return TAG_SNACKBAR
    }

    fun showNoInternetAvailableSnackbar(): String? {
        baseFragment.view?.let {
            val currentSnackbar = baseFragment.snackbar
            // This tag is returned even when the snackbar already on screen is a different one.
            if (currentSnackbar?.isShownOrQueued == true) {
                return TAG_SNACKBAR_NO_INTERNET
            } else if (!isNetworkSnackbarSuppressed) {
                var snackbar = ThemedSnackbar.PRIMARY.make(
                    it,
                    R.string.error_no_internet_connection,
                    Snackbar.LENGTH_INDEFINITE
                )
                snackbar.setAction(
                    R.string.dismiss,
                    View.OnClickListener { onNetworkSnackbarDismissed() })
                snackbar.addCallback(networkSnackbarCallBack)
                return showErrorSnackbar(snackbar, TAG_SNACKBAR_NO_INTERNET, -1)
            }
        } ?: return null

        return TAG_SNACKBAR_NO_INTERNET
    }

    /**
     * Resetting the dismiss time to 0 lifts the suppression, because 0 never exceeds a
     * non-negative session start time.
     */
    fun hideNoInternetAvailableSnackbar(){
        dismiss(TAG_SNACKBAR_NO_INTERNET)
        resetNetworkSnackbarDismiss()
    }

    fun showTimedOutError(modal: Boolean, requestCode: Int): String? {
        return if (modal) {
            showTimedOutDialog(requestCode)
        } else {
            showTimedOutSnackbar(requestCode)
        }
    }

    private fun showTimedOutDialog(requestCode: Int): String {
        var dialog = getDialog(TAG_DIALOG_TIMED_OUT_ERROR) as? AlertDialogFragment
        if (dialog == null || !dialog.isShown) {
            val message = context.getString(R.string.dialog_timed_out_error_message)
            dialog = DialogUtils.newRetryErrorDialog(context, R.string.dialog_timed_out_error_title, message).build()
            dialog.setOnClickListener(this)
            dialog.setOnCancelListener(this)
        }
        return showRetryErrorDialog(dialog, TAG_DIALOG_TIMED_OUT_ERROR, requestCode)
    }

    /**
     * Unlike the other snackbar paths, this one ignores the network-snackbar suppression.
     */
    private fun showTimedOutSnackbar(requestCode: Int): String? {
        val currentSnackbar = baseFragment.snackbar
        baseFragment.view?.let {
            if (currentSnackbar?.isShownOrQueued == true) {
                return TAG_SNACKBAR
            }
            val snackbar = ThemedSnackbar.PRIMARY.make(it, R.string.dialog_timed_out_snackbar_message, Snackbar.LENGTH_INDEFINITE)
            // The retry action hands the live set to the listener and then empties it.
            snackbar.setAction(R.string.retry) {
                listener.onRetryRequest(failedRequests)
                failedRequests.clear()
            }
            snackbar.addCallback(retrySnackbarCallBack)
            return showErrorSnackbar(snackbar, TAG_SNACKBAR, requestCode)
        } ?: return null
    }

    /**
     * The passed context is used only to resolve the message string. The dialog itself is built
     * with the helper's own context.
     */
    fun showErrorMessageDialog(context: Context, @StringRes errorTitleResId: Int, @StringRes errorMessageResId: Int, cancelSameAsDismiss: Boolean): String {
        val message = context.getString(errorMessageResId)
        return showErrorMessageDialog(errorTitleResId, message, cancelSameAsDismiss)
    }

    /**
     * This shares TAG_DIALOG_ERROR with the retry dialogs, so while any of them is shown, nothing
     * new appears and only the tag is returned. No click listener is set, so its buttons never
     * reach onClick.
     */
    fun showErrorMessageDialog(@StringRes errorTitleResId: Int, errorMessage: String, cancelSameAsDismiss: Boolean): String {
        var dialog = getDialog(TAG_DIALOG_ERROR) as? AlertDialogFragment
        if (dialog == null || !dialog.isShown) {
            dialog = DialogUtils.newErrorDialog(context, errorTitleResId, errorMessage).build()
            // With this flag set, cancelling the dialog clears failedRequests and calls
            // onCancelRequest.
            if (cancelSameAsDismiss) {
                dialog.setOnCancelListener(this)
            }
            show(dialog, TAG_DIALOG_ERROR)

        }
        return TAG_DIALOG_ERROR
    }

    fun showServerErrorMessageDialog(additionalMessage: String? = null): String {
        var dialog = getDialog(TAG_DIALOG_ERROR) as? AlertDialogFragment
        if (dialog == null || !dialog.isShown) {
            // A non-null additionalMessage is appended after a blank line. For example, "code 503"
            // gives the server text, then "\n\ncode 503". Null appends nothing.
            dialog = DialogUtils.newErrorDialog(context, R.string.dialog_network_error_title,
                context.getString(R.string.error_server_long) + (additionalMessage?.let { "\n\n$it" } ?: "")).build()
            dialog.setOnCancelListener(this)
            show(dialog, TAG_DIALOG_ERROR)

        }
        return TAG_DIALOG_ERROR
    }

    /**
     * @param modal Show an error dialog or a snackbar
     * @return Tag of the error dialog or snackbar
     */
    fun showRetryError(modal: Boolean): String? {
        return if (modal) {
            showRetryErrorDialog(-1)
        } else {
            showRetryErrorSnackbar(-1)
        }
    }

    /**
     * @param modal Show an error dialog or a snackbar
     * @return Tag of the error dialog or snackbar
     */
    fun showRetryError(modal: Boolean, requestCode: Int): String? {
        return if (modal) {
            showRetryErrorDialog(requestCode)
        } else {
            showRetryErrorSnackbar(requestCode)
        }
    }

    /**
     * Uses the same tag as the plain error dialog, so at most one of them is on screen at a time.
     */
    private fun showRetryErrorDialog(requestCode: Int): String {
        var dialog = getDialog(TAG_DIALOG_ERROR) as? AlertDialogFragment
        if (dialog == null || !dialog.isShown) {
            val errorMessage = context.getString(R.string.error_server_long)
            dialog = DialogUtils.newRetryErrorDialog(context, R.string.dialog_network_error_title, errorMessage).build()
            dialog.setOnClickListener(this)
            dialog.setOnCancelListener(this)
        }
        return showRetryErrorDialog(dialog, TAG_DIALOG_ERROR, requestCode)
    }

    private fun showRetryErrorSnackbar(requestCode: Int): String? {
        val currentSnackbar = baseFragment.snackbar
        baseFragment.view?.let {
            if (currentSnackbar?.isShownOrQueued == true) {
                return TAG_SNACKBAR
            } else if (!isNetworkSnackbarSuppressed) {
                val snackbar =
                    ThemedSnackbar.PRIMARY.make(it, R.string.error_server, Snackbar.LENGTH_INDEFINITE)
                snackbar.setAction(R.string.retry) {
                    listener.onRetryRequest(failedRequests)
                    failedRequests.clear()
                }
                snackbar.addCallback(retrySnackbarCallBack)
                return showErrorSnackbar(snackbar, TAG_SNACKBAR, requestCode)
            }
        } ?: return null
        return TAG_SNACKBAR
    }

    fun showSslErrorRetryError(modal: Boolean, requestCode: Int): String? {
        return if (modal) {
            showSslErrorRetryErrorDialog(requestCode)
        } else {
            showSslErrorRetryErrorSnackbar(requestCode)
        }
    }

    private fun showSslErrorRetryErrorDialog(requestCode: Int): String {
        var dialog = getDialog(TAG_DIALOG_ERROR) as? AlertDialogFragment
        if (dialog == null || !dialog.isShown) {
            val errorMessage = context.getString(R.string.dialog_ssl_error_message)
            dialog = DialogUtils.newRetryErrorDialog(context, R.string.dialog_network_error_title, errorMessage).build()
            dialog.setOnClickListener(this)
            dialog.setOnCancelListener(this)
        }
        return showRetryErrorDialog(dialog, TAG_DIALOG_ERROR, requestCode)
    }

    private fun showSslErrorRetryErrorSnackbar(requestCode: Int): String? {
        val currentSnackbar = baseFragment.snackbar
        baseFragment.view?.let {
            if (currentSnackbar?.isShownOrQueued == true) {
                return TAG_SNACKBAR
            } else if (!isNetworkSnackbarSuppressed) {
                val snackbar = ThemedSnackbar.PRIMARY.make(it, R.string.dialog_ssl_snackbar_message, Snackbar.LENGTH_INDEFINITE)
                snackbar.setAction(R.string.retry) {
                    listener.onRetryRequest(failedRequests)
                    failedRequests.clear()
                }
                snackbar.addCallback(retrySnackbarCallBack)
                return showErrorSnackbar(snackbar, TAG_SNACKBAR, requestCode)
            }
        } ?: return null
        return TAG_SNACKBAR
    }

    /**
     * Dismissing the progress dialog first makes the error replace the spinner. The request code
     * is recorded even if the dialog ends up queued.
     */
    private fun showRetryErrorDialog(dialog: DialogFragment, tag: String, requestCode: Int): String {
        dismissProgress()
        if (requestCode != -1) {
            failedRequests.add(requestCode)
        }
        return show(dialog, tag)
    }

    /**
     * Same steps as the dialog variant: the spinner is removed, then the code is recorded, then
     * the snackbar is shown or queued.
     */
    private fun showErrorSnackbar(snackbar: Snackbar, tag: String, requestCode: Int): String {
        dismissProgress()
        if (requestCode != -1) {
            failedRequests.add(requestCode)
        }
        return show(snackbar, tag)
    }

    /**
     * The tag is the class's simple name, so two dialogs of the same class share a tag and replace
     * each other for lookups.
     */
    fun show(dialog: DialogFragment): String {
        val tag = dialog.javaClass.simpleName
        return show(dialog, tag)
    }

    /**
     * Even when resumed, the show is posted, so the returned tag names a dialog that is not yet
     * added to the fragment manager.
     */
    fun show(dialog: DialogFragment, tag: String): String {
        if (isResumed) {
            handler.post {
                fragmentManager?.let { dialog.show(it, tag) }
            }
        } else {
            enqueue(dialog, tag)
        }
        return tag
    }

    /**
     * Returns false when the fragment has no context, for example when it is detached.
     */
    fun setEditDialogError(@StringRes errorResId: Int): Boolean {
        baseFragment.context?.let { return setEditDialogError(it.getString(errorResId)) } ?: return false
    }

    fun setEditDialogError(errorString: String): Boolean {
        // This throws ClassCastException if a fragment of another type holds this tag.
        val dialog = getDialog(EditTextDialogFragment.TAG) as EditTextDialogFragment?
        if (dialog != null) {
            dialog.setError(errorString)
            return true
        } else {
            Log.w(TAG, "Tried setting error on null EditTextDialogFragment")
        }
        return false
    }

    /**
     * A tag matching the one stored on the current snackbar's view dismisses that snackbar at once
     * and forgets it. Any other tag is treated as a dialog. While paused, the tag is recorded and
     * queued dialog shows with that tag are dropped.
     */
    fun dismiss(tag: String) {
        if (isResumed) {
            val statusCode = baseFragment.snackbar?.view?.getTag(R.id.tag_statusCode)
            if (statusCode == tag) {
                baseFragment.snackbar?.dismiss()
                baseFragment.snackbar = null
            } else {
                // The lookup is posted too, after the shows posted before it, and their dialogs
                // are added first, so a dialog whose show is still on its way is dismissed as well.
                handler.post {
                    fragmentManager?.takeIf { !it.isDestroyed }?.executePendingTransactions()
                    getDialog(tag)?.dismissAllowingStateLoss()
                }
            }
        } else {
            dismissedDialogs.add(tag)
            queuedDialogs.removeAll { it.tag == tag }
        }
    }

    private fun enqueue(dialog: DialogFragment, tag: String) {
        queuedDialogs.add(QueuedDialog(dialog, tag))
    }

    private fun show(snackbar: Snackbar, tag: String): String {
        if (isResumed) {
            // Raising translationZ keeps the bar drawn above sibling views that have their own
            // elevation.
            snackbar.view.translationZ = 10F
            // Stamping the tag on the view is what lets dismiss(tag) recognise this snackbar
            // later.
            snackbar.view.setTag(R.id.tag_statusCode, tag)
            // Only one snackbar is tracked. Showing another replaces the reference without
            // dismissing the earlier bar.
            baseFragment.snackbar = snackbar
            snackbar.show()
        } else {
            enqueue(snackbar, tag)
        }
        return tag
    }

    private fun enqueue(snackbar: Snackbar, tag: String) {
        queuedSnackbars.add(QueuedSnackbar(snackbar, tag))
    }
    /**
     * A swipe counts the same as the dismiss button and records the time. Timeouts, action clicks
     * and programmatic dismissals do not.
     */
    private val networkSnackbarCallBack = object: Snackbar.Callback() {
        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
            super.onDismissed(transientBottomBar, event)
            if (event == DISMISS_EVENT_SWIPE) {
                onNetworkSnackbarDismissed()
            }
        }
    }

    /**
     * A swipe discards the pending request codes without telling the listener.
     */
    private val retrySnackbarCallBack = object : Snackbar.Callback() {
        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
            super.onDismissed(transientBottomBar, event)
            if (event == DISMISS_EVENT_SWIPE) {
                failedRequests.clear()
            }
        }
    }

    private fun resetNetworkSnackbarDismiss() {
        Preference.NETWORK_ERROR_DISMISS_TIME.setValue(context, 0L)

    }

    private fun onNetworkSnackbarDismissed() {
        // Stores the current local time. isNetworkSnackbarSuppressed compares it against the
        // session start time.
        Preference.NETWORK_ERROR_DISMISS_TIME.setValue(context, LocalTimeUtils.getCurrentLocalTime(context))
    }

    // Suppressed while the network snackbar was dismissed after the current session started
    private val isNetworkSnackbarSuppressed: Boolean
        get() {
            // Example: dismissed at 1000 with the session started at 900 means suppressed. Once a
            // new session starts at 1100, snackbars show again.
            val networkErrorDismissTime: Long = Preference.NETWORK_ERROR_DISMISS_TIME.getLongValue(context)
            val sessionStartTime: Long = Preference.SESSION_START_TIME.getLongValue(context)
            return networkErrorDismissTime > sessionStartTime
        }

    /**
     * This class calls only the set-taking retry and both cancel variants. It passes its live
     * failedRequests set and clears it right after the call, so a listener that keeps the codes
     * must copy them.
     */
    interface Listener {
        fun onRetryRequest()
        fun onRetryRequest(requestCodes: HashSet<Int>)
        fun onCancelRequest()
        fun onCancelRequest(requestCodes: HashSet<Int>)
        fun onNetworkSettings()
    }

    /**
     * Holds the already-built fragment instance, which onResume shows under the saved tag.
     */
    private class QueuedDialog(val dialog: DialogFragment,
                               val tag: String)

    private class QueuedSnackbar(val snackbar: Snackbar,
                                 val tag: String)

}
