/*
 * Switches the torch with camera2's CameraManager.setTorchMode on the first listed camera,
 * synchronously under a lock. isFlashEnabled changes only when that call succeeds. On
 * CameraAccessException the error is logged and the flag keeps its old value.
 */
package io.moj.mobile.android.motion.helper

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import io.moj.java.sdk.logging.Log

class CameraManagerFlashHelper(private var context: Context?) : FlashHelper {
    private val lock = Any()
    private var isFlashEnabled = false
    override fun isFlashEnabled(): Boolean {
        return isFlashEnabled
    }

    override fun setFlashEnabled(isEnabled: Boolean) {
        synchronized(lock) {
            val cameraManager = context!!.getSystemService(Context.CAMERA_SERVICE) as CameraManager

            try {
                val cameraId = cameraManager.cameraIdList[0]
                cameraManager.setTorchMode(cameraId, isEnabled)
                isFlashEnabled = isEnabled
            } catch (e: CameraAccessException) {
                Log.e(TAG, "Error trying to enable torch", e)
            }
        }
    }

    override fun toggleFlashEnabled() {
        // JVM monitors are reentrant, so the nested synchronized(lock) inside setFlashEnabled does
        // not block this thread.
        synchronized(lock) { setFlashEnabled(!isFlashEnabled()) }
    }

    override fun release() {
        synchronized(lock) {
            // release turns the torch off and then drops the context. Because context is null
            // afterwards, a second release does nothing.
            if (context != null) {
                setFlashEnabled(false)
                context = null
            }
        }
    }

    companion object {
        private const val TAG = "CameraManagerFlashHelper"
    }
}
