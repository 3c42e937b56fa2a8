package io.moj.mobile.android.motion.ui.onboarding.devices

/**
 * Counts failed device connections per IMEI, so a repeated failure can lead to contact support.
 */
interface FailureAttemptManager {

    /** Calls onHandleFailure with whether this IMEI has failed before. */
    fun onNextFailure(imei: String, onHandleFailure: (isTiedToDevice: Boolean) -> Unit)

    fun addAttempts(imei: String)

    fun refreshAttempts(imei: String)
}
