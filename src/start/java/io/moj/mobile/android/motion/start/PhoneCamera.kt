package io.moj.mobile.android.motion.start

import android.hardware.Camera
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera

/**
 * The phone's camera. Robolectric's sees nothing; this one keeps the cameras whose preview runs, so that a label
 * held before the lens ([StartSession.camera]) reaches their preview callbacks as NV21 frames.
 */
@Implements(Camera::class)
class PhoneCamera : ShadowCamera() {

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

    /** One preview frame of a CODE_128 label of the text, black bars on white across the middle. */
    fun see(text: String) {
        val size = parameters.previewSize
        val (width, height) = size.width to size.height
        val bars = Code128Writer().encode(text, BarcodeFormat.CODE_128, width * 4 / 5, height / 3)
        val frame = ByteArray(width * height * 3 / 2) { if (it < width * height) -1 else -128 }
        val left = maxOf(0, (width - bars.width) / 2)
        val top = (height - bars.height) / 2
        for (y in 0 until bars.height) for (x in 0 until minOf(bars.width, width)) {
            if (bars[x, y]) frame[(top + y) * width + left + x] = 0
        }
        invokePreviewCallback(frame)
    }

    companion object {
        val running = LinkedHashSet<PhoneCamera>()
    }
}
