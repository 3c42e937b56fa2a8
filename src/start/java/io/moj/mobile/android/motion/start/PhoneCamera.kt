package io.moj.mobile.android.motion.start

import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamera
import java.io.ByteArrayOutputStream

/**
 * The phone's camera. Robolectric's sees nothing; this one keeps the cameras whose preview runs, so that a label
 * held before the lens ([StartSession.camera]) reaches their preview callbacks as NV21 frames, and a picture taken
 * shows the label held (plain grey when none is).
 */
@Implements(Camera::class)
class PhoneCamera : ShadowCamera() {

    @RealObject
    private lateinit var camera: Camera

    @Implementation
    override fun startPreview() {
        super.startPreview()
        running.add(this)
    }

    @Implementation
    override fun stopPreview() {
        super.stopPreview()
        running.remove(this)
    }

    @Implementation
    override fun release() {
        super.release()
        running.remove(this)
    }

    /** One preview frame of a CODE_128 label of the text. */
    fun see(text: String) {
        val size = parameters.previewSize
        invokePreviewCallback(label(text, size.width, size.height) + ByteArray(size.width * size.height / 2) { -128 })
    }

    /** A picture of the parameters' picture size, as a JPEG: the label held, or plain grey when none is. */
    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        shutter?.onShutter()
        val size = parameters.pictureSize
        val picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        val seen = held?.let { label(it, size.width, size.height) }
        if (seen == null) picture.eraseColor(Color.GRAY)
        else picture.setPixels(IntArray(seen.size) { (seen[it].toInt() and 0xFF).let { l -> Color.rgb(l, l, l) } }, 0, size.width, 0, 0, size.width, size.height)
        val out = ByteArrayOutputStream()
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out)
        jpeg?.onPictureTaken(out.toByteArray(), camera)
    }

    /** What the lens sees of a CODE_128 label of the text, as luminance: black bars on white across the middle. */
    private fun label(text: String, width: Int, height: Int): ByteArray {
        val bars = Code128Writer().encode(text, BarcodeFormat.CODE_128, width * 4 / 5, height / 3)
        val frame = ByteArray(width * height) { -1 }
        val left = maxOf(0, (width - bars.width) / 2)
        val top = (height - bars.height) / 2
        for (y in 0 until bars.height) for (x in 0 until minOf(bars.width, width)) {
            if (bars[x, y]) frame[(top + y) * width + left + x] = 0
        }
        return frame
    }

    companion object {
        val running = LinkedHashSet<PhoneCamera>()
        /** The text of the label held before the back camera, if any. */
        var held: String? = null
    }
}
