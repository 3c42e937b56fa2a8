/*
 * Runs the enrollment step behind the roadside-assistance terms screen. accept() calls the
 * interactor's enroll() off the main thread and raises a busy flag while the call runs. It then
 * fires a one-shot navigation event. The enroll result is only logged, so navigation follows both
 * a success and an error result.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance.termsAndConditions

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData

import io.moj.mobile.android.motion.data.interactor.simpleRoadsideAssistance.SimpleRoadsideAssistanceInteractor
import io.moj.mobile.module.utility.android.arch.livedata.SingleLiveEvent
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.extension.launchSilent
import io.moj.motion.base.core.BaseVM

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * Roadside assistance view model
 */
class SimplerRoadsideAssistanceTermsNConditionsVM(
    private val context: Context,
    private val simpleRoadsideAssistanceInteractor: SimpleRoadsideAssistanceInteractor
) : BaseVM() {
    /**
     * Starts false and is true only while an enroll call is in flight; callers observe it as a
     * read-only Flow.
     */
    private val _progress = MutableStateFlow(false)
    val progress: Flow<Boolean> = _progress
    private val _navigateToCall = SingleLiveEvent<Unit>()
    val navigateToCall: LiveData<Unit> = _navigateToCall

    fun accept() {
        viewModelScope.launchSilent {
            _progress.value = true
            // enroll() runs on Dispatchers.IO; the flag updates before and after it happen in the
            // launching coroutine.
            val result = withContext(Dispatchers.IO) {
                simpleRoadsideAssistanceInteractor.enroll()
            }
            when (result) {
                is BaseResult.Success -> {
                    Log.d(TAG, "Enroll result: ${result.data.enrolled}")
                }
                is BaseResult.Error -> Log.e(TAG, "Error while trying to enroll", result.exception)
            }
            // Cleared after either branch, so an error result does not leave the busy flag stuck
            // at true.
            _progress.value = false
            // Fired whatever the result, so a failed enrollment still moves on.
            _navigateToCall.call()
        }
    }
}
