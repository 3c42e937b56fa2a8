/*
 * Lets callers read, set or flip the torch state and release the helper.
 */
package io.moj.mobile.android.motion.helper

/**
 * Switches the camera's torch.
 */
interface FlashHelper {
    fun isFlashEnabled(): Boolean

    fun setFlashEnabled(isEnabled: Boolean)

    fun toggleFlashEnabled()

    fun release()
}
