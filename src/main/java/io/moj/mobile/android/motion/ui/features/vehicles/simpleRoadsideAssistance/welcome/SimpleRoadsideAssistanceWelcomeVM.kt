/*
 * Loads the roadside assistance enrollment status when the view model is created, and turns a
 * "next" action into one of two one-shot navigation events. loadEnrollStatus calls the interactor
 * on the IO dispatcher, stores the result in enrollResult, and raises nextLoading for the length
 * of the call. next reads that stored result and sends enrolled users, or any error, to the call
 * screen, and users who are not enrolled to the enroll screen.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance.welcome

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import io.moj.mobile.android.motion.data.interactor.simpleRoadsideAssistance.SimpleRoadsideAssistanceEnrollStatusEntity
import io.moj.mobile.android.motion.data.interactor.simpleRoadsideAssistance.SimpleRoadsideAssistanceInteractor
import io.moj.mobile.module.utility.android.arch.livedata.SingleLiveEvent
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.extension.launchSilent
import io.moj.motion.base.core.BaseVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class SimpleRoadsideAssistanceWelcomeVM(
    private val context: Context,
    private val simpleRoadsideAssistanceInteractor: SimpleRoadsideAssistanceInteractor
) : BaseVM() {

    /**
     * Null until the first load completes; next and reloadEnrollStatus both treat null as "not
     * loaded yet".
     */
    private var enrollResult: BaseResult<SimpleRoadsideAssistanceEnrollStatusEntity>? = null

    private val _nextLoading = MutableStateFlow(false)
    val nextLoading: Flow<Boolean> = _nextLoading

    private val _navigateToEnrollScreen = SingleLiveEvent<Unit>()
    val navigateToEnrollScreen: LiveData<Unit> = _navigateToEnrollScreen

    private val _navigateToCallScreen = SingleLiveEvent<Unit>()
    val navigateToCallScreen: LiveData<Unit> = _navigateToCallScreen

    init {
        viewModelScope.launchSilent {
            loadEnrollStatus()
        }
    }

    fun reloadEnrollStatus() {
        viewModelScope.launchSilent {
            // Skips the reload before a first result exists or while a load is still running, so
            // this path never starts overlapping loads.
            if (enrollResult != null && !_nextLoading.value) {
                loadEnrollStatus()
            }
        }
    }

    fun next() {
        viewModelScope.launchSilent {
            if (enrollResult == null) {
                Log.d(TAG, "Trying to navigating next without getting enrollment result")
                return@launchSilent
            }

            // An error still leads to the call screen; any other result kind triggers no
            // navigation.
            when (val enrollmentResult = enrollResult) {
                is BaseResult.Success -> {
                    if (enrollmentResult.data.enrolled) {
                        _navigateToCallScreen.call()
                    } else {
                        _navigateToEnrollScreen.call()
                    }
                }

                is BaseResult.Error -> {
                    _navigateToCallScreen.call()
                }

                else -> {}
            }
        }
    }

    private suspend fun loadEnrollStatus() {
        // Set before switching to IO so observers see loading for the whole request.
        _nextLoading.value = true

        withContext(Dispatchers.IO) {
            simpleRoadsideAssistanceInteractor.getEnrollStatus()
        }.also {
            if (it is BaseResult.Error) {
                Log.e(TAG, "Error happened while trying to get enroll status", it.exception)
            }
            // Every outcome, error included, replaces the previous result.
            enrollResult = it
        }

        _nextLoading.value = false
    }
}
