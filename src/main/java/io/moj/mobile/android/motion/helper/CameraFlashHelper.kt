/*
 * Switches the device torch through the legacy android.hardware.Camera API, doing the open and
 * release work off the calling thread. Each setFlashEnabled call records the requested state at
 * once and queues a SetFlashTask, so isFlashEnabled reports the last request before the hardware
 * has changed. The shared lock guards the camera field while a task runs and during a toggle.
 * release simply queues a disable.
 */
package io.moj.mobile.android.motion.helper

import android.hardware.Camera
import android.os.AsyncTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@Deprecated("")
class CameraFlashHelper : FlashHelper {
    private val lock = Any()
    /**
     * Single-thread executor, so enable and disable tasks run one at a time in the order they were
     * requested.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var camera: Camera? = null
    private var isFlashEnabled = false
    override fun isFlashEnabled(): Boolean {
        return isFlashEnabled
    }

    override fun setFlashEnabled(isEnabled: Boolean) {
        isFlashEnabled = isEnabled
        SetFlashTask(isEnabled).executeOnExecutor(executor, *arrayOfNulls(0))
    }

    @Synchronized
    override fun toggleFlashEnabled() {
        // Decides from the isFlashEnabled flag, which is set before the task that opens the camera runs.
        synchronized(lock) { setFlashEnabled(!isFlashEnabled) }
    }

    override fun release() {
        setFlashEnabled(false)
    }

    private inner class SetFlashTask(private val enabled: Boolean) : AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? {
            synchronized(lock) {
                if (enabled) {
                    // Opens the camera, sets torch mode and starts the preview that lights the
                    // flash. The camera stays held until a disable task releases it.
                    camera = Camera.open()
                    val parameters = camera!!.parameters
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                    camera!!.parameters = parameters
                    camera!!.startPreview()
                } else {
                    // A disable with no open camera does nothing.
                    if (camera != null) {
                        camera!!.stopPreview()
                        camera!!.release()
                        camera = null
                    }
                }
            }
            return null
        }
    }
}
