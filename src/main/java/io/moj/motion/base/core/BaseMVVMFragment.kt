/*
 * Connects a fragment to a BaseVM: once the activity is created, executeBindings observes the view
 * model's progress and toast streams on the view lifecycle. ProgressObserver turns each Progress
 * state into showing or dismissing the progress dialog and sends network failures to
 * handleNetworkException. handleNetworkException picks a retry, timeout or network dialog for each
 * exception type. Subclasses supply viewModel and may extend the bindings or the error handling.
 */
package io.moj.motion.base.core

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Observer
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.io.network.NetworkException
import io.moj.motion.base.analytics.Event
import java.util.HashSet

abstract class BaseMVVMFragment<VM : BaseVM> : BaseFragment() {

    companion object {
        /**
         * Request code used by the default loading observer; it is handed on to the error dialogs
         * shown for network failures.
         */
        const val DEFAULT_REQUEST_CODE = -1
    }

    abstract val viewModel: VM

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Bindings run here because they observe on viewLifecycleOwner, which only exists once the
        // view is created; the observers are removed when that view is destroyed.
        executeBindings(viewModel)
    }

    override fun onRetryRequest(requestCodes: HashSet<Int>) {
        // Extend if needed
    }

    override fun onCancelRequest(requestCodes: HashSet<Int>) {
        // Extend if needed
    }

    /**
     * Overrides should call super to keep the progress and toast bindings. The default observer
     * counts as user-triggered and uses the no-op exception handler, so non-network errors are
     * only logged.
     */
    open fun executeBindings(viewModel: VM) {
        viewModel.loadingProgress.observe(viewLifecycleOwner, ProgressObserver(true, DEFAULT_REQUEST_CODE))
        viewModel.toastEvent.observe(viewLifecycleOwner) { toast ->
            context?.let {
                Toast.makeText(it, toast.message, toast.duration).show()
            }
        }
    }

    fun showProgress(text: String) {
        dialogHelper?.showProgress(text)
    }

    fun dismissProgress() {
        dialogHelper?.dismissProgress()
    }

    /**
     * Each branch dismisses progress before its dialog, and only timeouts are also tracked as an
     * event. HTTP errors that are not server errors, and any other NetworkException subtype, show
     * nothing here, so overrides must handle them.
     */
    open fun handleNetworkException(isUserTriggered: Boolean, requestCode: Int, networkException: NetworkException) {
        when (networkException) {
            is NetworkException.SSLPeerException -> {
                dialogHelper?.dismissProgress()
                dialogHelper?.showSslErrorRetryError(isUserTriggered, requestCode)
            }
            is NetworkException.TimedOutException -> {
                dialogHelper?.dismissProgress()
                dialogHelper?.showTimedOutError(isUserTriggered, requestCode)
                trackEvent(Event.TIMEOUT)
            }
            is NetworkException.ServerUnreachableException -> {
                dialogHelper?.dismissProgress()
                dialogHelper?.showNetworkError(isUserTriggered, requestCode)
            }
            is NetworkException.HttpCallException -> {
                if (networkException.isServerError()) {
                    dialogHelper?.dismissProgress()
                    dialogHelper?.showRetryError(isUserTriggered, requestCode)
                }
            }
        }
    }

    /**
     * exceptionHandler receives every Progress.Error whose exception is not a NetworkException; by
     * default it ignores it.
     */
    inner class ProgressObserver(
        private val triggeredByUser: Boolean,
        private val requestCode: Int,
        private val exceptionHandler: (Exception) -> Unit = {},
    ) : Observer<Progress> {
        override fun onChanged(progress: Progress) {
            if (progress is Progress.Loading)
                showProgress(progress.text)
            else if (progress is Progress.Error) {
                Log.d(TAG, "Caught Progress.Error", progress.exception)
                // Error dismisses progress before handing the exception on.
                dismissProgress()
                if (progress.exception is NetworkException)
                    handleNetworkException(triggeredByUser, requestCode, progress.exception)
                else
                    exceptionHandler(progress.exception)
            } else if (progress is Progress.Nothing)
                dismissProgress()
        }
    }
}
