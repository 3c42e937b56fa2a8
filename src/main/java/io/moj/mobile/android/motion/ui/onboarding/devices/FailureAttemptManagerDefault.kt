/*
 * Keeps an in-memory count of failed attempts per IMEI for the whole process; onNextFailure only
 * reports whether any attempt is recorded for that IMEI, not how many, and refreshAttempts clears
 * it.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

object FailureAttemptManagerDefault: FailureAttemptManager {
    /**
        imei - number of attempts for that imei
     */
    private val errorAttempts = mutableMapOf<String, Int>()

    override fun onNextFailure(imei: String, onHandleFailure: (isTiedToDevice: Boolean) -> Unit) {
        if (errorAttempts[imei] != null) {
            onHandleFailure(true)
        } else {
            onHandleFailure(false)
        }
    }

    override fun addAttempts(imei: String) {
        val attempts = errorAttempts[imei] ?: 0
        errorAttempts[imei] = attempts + 1
    }

    override fun refreshAttempts(imei: String) {
        errorAttempts.remove(imei)
    }
}
