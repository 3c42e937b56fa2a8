/*
 * Stretches one SurfaceView over the whole view and starts the camera when a start request meets a
 * live surface. Whichever arrives second, start or surfaceCreated, triggers it through
 * startIfReady. A failure to start is logged when it happens in surfaceCreated and thrown when it
 * happens in start.
 */
package io.moj.mobile.android.motion.ui.shared.camera

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup

import java.io.IOException

/**
 * Shows a camera source's preview. The camera starts once both a source is given and the preview
 * surface exists.
 */
class CameraSourcePreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    private val surfaceView = SurfaceView(context)
    private var surfaceAvailable = false
    /**
     * Set by start and cleared once the camera has started. Recreating the surface later does not
     * restart the camera unless start is called again.
     */
    private var startRequested = false
    private var cameraSource: CameraSource? = null

    init {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceAvailable = true
                try {
                    startIfReady()
                } catch (e: IOException) {
                    Log.e(TAG, "Could not start camera source.", e)
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

            // Only the flag changes here; the camera keeps running until stop or release.
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                surfaceAvailable = false
            }
        })
        addView(surfaceView)
    }

    @Throws(IOException::class)
    fun start(cameraSource: CameraSource) {
        this.cameraSource = cameraSource
        startRequested = true
        startIfReady()
    }

    fun stop() {
        // Leaves the source in place so start can open it again. release also releases the
        // detector and drops the source.
        cameraSource?.stop()
    }

    fun release() {
        cameraSource?.release()
        cameraSource = null
    }

    @Throws(IOException::class)
    private fun startIfReady() {
        if (startRequested && surfaceAvailable) {
            cameraSource?.start(surfaceView.holder)
            startRequested = false
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (i in 0 until childCount) {
            // Every child fills the view, whatever the preview's aspect ratio.
            getChildAt(i).layout(0, 0, right - left, bottom - top)
        }
    }

    companion object {
        private const val TAG = "CameraSourcePreview"
    }
}
