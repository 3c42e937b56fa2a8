/*
 * Runs a 30-second countdown anchored to an externally supplied start time and cancels the
 * emergency call through the interactor. startTimer stores that time and starts a lazily built
 * CountDownTimer. Each tick recomputes the remaining seconds from the wall clock, not from
 * millisUntilFinished. Results reach the fragment through four LiveData values: countdown text,
 * loading, timerFinished and canceled. onCleared stops the timer.
 */
package io.moj.mobile.android.motion.ui.ecall.countdown

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.moj.mobile.android.motion.ui.ecall.countdown.interactor.EmergencyInteractor
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CrashCallCountdownViewModel(
    private val interactor: EmergencyInteractor,
    private val backgroundDispatcher: CoroutineDispatcher) : ViewModel() {

    internal val INTERVAL = 1000L
    internal val COUNTDOWN_TIME = 30000L
    internal var serverTime = System.currentTimeMillis()

    val countdown = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()
    val timerFinished = MutableLiveData<Boolean>()
    val canceled = MutableLiveData<Boolean>()

    internal val timer: CountDownTimer by lazy {
        object : CountDownTimer(COUNTDOWN_TIME, INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                // Remaining seconds are measured from the server-provided start time
                val tick = COUNTDOWN_TIME - (System.currentTimeMillis() - serverTime)
                // For example, if serverTime was 12.5 s ago, tick is 17500 and sec is 17. If it
                // was 31 s ago, tick is -1000 and sec is -1.
                val sec = tick / INTERVAL
                // Integer division makes any remainder under one second count as zero, so the
                // countdown finishes on that tick rather than waiting for the timer's own end.
                if (sec == 0L || sec < 0) {
                    // The timer is cancelled before onFinish is called directly, so CountDownTimer
                    // does not deliver a second onFinish later.
                    timer.cancel()
                    onFinish()
                    return
                }
                countdown.value = (sec).toString()
            }

            override fun onFinish() {
                countdown.value = "0"
                timerFinished.value = true
            }
        }
    }

    fun startTimer(serverTime : Long){
        this.serverTime = serverTime
        timer.start()
    }

    fun cancelECall(incidentId: String){
            viewModelScope.launch(backgroundDispatcher) {
                // postValue is used because this runs on the background dispatcher.
                loading.postValue(true)
                val result = interactor.cancelECall(incidentId)
                // The timer is cancelled first, so it cannot report finished after cancellation.
                // A failed cancel leaves the countdown running.
                withContext(Dispatchers.Main){
                    if (result is BaseResult.Success) {
                        timer.cancel()
                        canceled.value = true
                    }
                    loading.postValue(false)
                }
            }


    }

    /**
     * Stops further tick callbacks once the view model is discarded.
     */
    override fun onCleared() {
        timer.cancel()
        super.onCleared()
    }
}
