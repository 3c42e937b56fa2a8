package io.moj.mobile.android.motion.service.shared

/**
 * Implemented by activities that show update errors; the code is the HTTP status, or null when no
 * response came.
 */
interface NetworkErrorListener {
    fun onUpdateError(responseCode: Int?)
}
