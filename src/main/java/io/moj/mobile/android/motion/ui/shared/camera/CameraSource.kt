/*
 * Opens a camera with the requested facing and streams its NV21 preview frames, wrapped as Frames,
 * into the detector. The Builder sets facing, size, focus and flash before start, because
 * openCamera reads them only at that point. start and stop guard the camera field with the
 * instance lock, and the preview callback keeps its rotation from the moment the camera opened.
 * release also releases the detector.
 */
package io.moj.mobile.android.motion.ui.shared.camera

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Camera
import android.view.Surface
import android.view.SurfaceHolder
import android.view.WindowManager

import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame

import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.abs

/**
 * Runs the device camera and hands each preview frame to a detector. The open camera is kept in a
 * field of type Camera, which the scan screen reaches by reflection to focus where it is tapped.
 */
@Suppress("DEPRECATION")
class CameraSource private constructor(private val context: Context, private val detector: Detector<*>) {

    /**
     * Defaults used when the Builder sets nothing: back camera, a 1024x768 size target, and no
     * focus or flash mode.
     */
    private var facing = CAMERA_FACING_BACK
    private var requestedPreviewWidth = 1024
    private var requestedPreviewHeight = 768
    private var focusMode: String? = null
    private var flashMode: String? = null

    private var camera: Camera? = null
    private var frameId = 0

    /**
     * Set by openCamera; frames are dropped while it is null.
     */
    var previewSize: Camera.Size? = null
        private set

    /**
     * Opens the camera and starts its preview on the given surface. Does nothing when already started.
     */
    @Throws(IOException::class)
    fun start(holder: SurfaceHolder): CameraSource {
        synchronized(this) {
            // Returns early when a camera is already open, so a second start does nothing.
            if (camera != null) return this
            val opened = openCamera()
            camera = opened
            opened.setPreviewDisplay(holder)
            opened.startPreview()
        }
        return this
    }

    fun stop() {
        synchronized(this) {
            camera?.apply {
                stopPreview()
                // The callback is cleared before release so no frame arrives for a released
                // camera.
                setPreviewCallback(null)
                release()
            }
            camera = null
        }
    }

    /**
     * Stops the camera and releases the detector; the source can't be started again.
     */
    fun release() {
        stop()
        detector.release()
    }

    private fun openCamera(): Camera {
        val info = Camera.CameraInfo()
        // The first camera whose facing matches wins. With none, IOException is thrown, as it is
        // when open returns null.
        val cameraId = (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == facing
        } ?: throw IOException("Could not find requested camera.")
        val opened = Camera.open(cameraId) ?: throw IOException("Could not open camera $cameraId.")
        val parameters = opened.parameters
        // The supported size nearest to the request, by summed width and height gaps, is chosen.
        // Example: for 1024x768, 1280x720 scores 256+48=304 and beats 800x600 at 224+168=392.
        val size = parameters.supportedPreviewSizes.orEmpty().minByOrNull {
            abs(it.width - requestedPreviewWidth) + abs(it.height - requestedPreviewHeight)
        }
        size?.let { parameters.setPreviewSize(it.width, it.height) }
        // Without any listed size, the camera's current preview size is used.
        previewSize = size ?: parameters.previewSize
        // Unsupported focus or flash modes are left unset rather than causing an error.
        focusMode?.takeIf { parameters.supportedFocusModes.orEmpty().contains(it) }?.let { parameters.focusMode = it }
        flashMode?.takeIf { parameters.supportedFlashModes.orEmpty().contains(it) }?.let { parameters.flashMode = it }
        parameters.previewFormat = ImageFormat.NV21
        opened.parameters = parameters
        // Computed once, so rotating the display after start does not change the rotation of later
        // frames.
        val rotation = frameRotation(info)
        opened.setPreviewCallback { data, _ -> onPreviewFrame(data, rotation) }
        return opened
    }

    private fun onPreviewFrame(data: ByteArray?, rotation: Int) {
        val size = previewSize ?: return
        data ?: return
        val frame = Frame.Builder()
            .setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21)
            .setId(frameId++)
            .setTimestampMillis(System.currentTimeMillis())
            .setRotation(rotation)
            .build()
        detector.receiveFrame(frame)
    }

    /**
     * The rotation of the camera image against the display, as a Frame rotation constant.
     */
    private fun frameRotation(info: Camera.CameraInfo): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val degrees = when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        // Example: a back camera with orientation 90 on a display rotated 90 gives (90-90+360)%360
        // = 0. A front camera at 270 rotated 90 gives (270+90)%360 = 0.
        val angle = if (info.facing == CAMERA_FACING_FRONT) (info.orientation + degrees) % 360
        else (info.orientation - degrees + 360) % 360
        // Turns 0, 90, 180 or 270 degrees into the Frame rotation values 0 to 3.
        return angle / 90
    }

    class Builder(context: Context, detector: Detector<*>) {
        private val source = CameraSource(context, detector)

        fun setFacing(facing: Int) = apply { source.facing = facing }

        fun setRequestedPreviewSize(width: Int, height: Int) = apply {
            source.requestedPreviewWidth = width
            source.requestedPreviewHeight = height
        }

        fun setFocusMode(mode: String?) = apply { source.focusMode = mode }

        fun setFlashMode(mode: String?) = apply { source.flashMode = mode }

        /**
         * Returns the one instance the Builder made; calling setters after build still changes it.
         */
        fun build() = source
    }

    companion object {
        const val CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK
        const val CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT
    }
}
