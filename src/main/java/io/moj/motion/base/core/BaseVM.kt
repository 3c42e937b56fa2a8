/*
 * Base view model that publishes loading state and one-off toasts as LiveData for the fragment to
 * observe. It also owns a coroutine scope for subclass work, which is cancelled when the view
 * model is cleared.
 */
package io.moj.motion.base.core

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider
import io.moj.mobile.module.utility.android.arch.livedata.SingleLiveEvent
import io.moj.mobile.module.utility.android.extension.TAG
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

open class BaseVM : ViewModel() {

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Log.d(TAG, "Caught an exception", exception)
    }
    private val viewModelJob = SupervisorJob()
    /**
     * With a SupervisorJob, one failed child coroutine does not cancel the others, and the handler
     * logs uncaught exceptions instead of crashing.
     */
    protected val viewModelScope = CoroutineScope(viewModelJob + CoroutineContextProvider.main + exceptionHandler)

    private val _loadingProgress = MutableLiveData<Progress>()
    val loadingProgress: LiveData<Progress> = _loadingProgress

    private val _toastEvent = SingleLiveEvent<ToastVO>()
    val toastEvent: LiveData<ToastVO> = _toastEvent

    override fun onCleared() {
        viewModelJob.cancel()
    }

    /**
     * postValue may be called from any thread. Values posted before the main thread handles them
     * collapse to the last one, so a quick Loading then Nothing may deliver only Nothing.
     */
    protected fun setLoading(text: String) {
        _loadingProgress.postValue(Progress.Loading(text))
    }

    protected fun setError(exception: Exception) {
        _loadingProgress.postValue(Progress.Error(exception))
    }

    protected fun clearLoading() {
        _loadingProgress.postValue(Progress.Nothing)
    }

    protected fun setToast(message: String, duration: Int = Toast.LENGTH_LONG) {
        _toastEvent.postValue(ToastVO(message, duration))
    }
}
