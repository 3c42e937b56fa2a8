package io.moj.mobile.android.motion.ui.shared

import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode

import io.moj.mobile.module.utility.android.validation.BarcodeUtils

import java.lang.ref.WeakReference

/**
 * Passes the raw value of each newly detected barcode to the capture processor. No tracker is
 * created for the barcode.
 */
class BarcodeTrackerFactory(barcodeCaptureFragment: BarcodeCaptureProcessor) : MultiProcessor.Factory<Barcode> {
    /**
     * Held weakly so the factory does not keep the capture processor alive.
     */
    private val ref: WeakReference<BarcodeCaptureProcessor> = WeakReference(barcodeCaptureFragment)

    @Throws(BarcodeUtils.CheckDigitException::class, BarcodeUtils.InvalidLengthException::class)
    override fun create(barcode: Barcode): Tracker<Barcode>? {
        // A null raw value skips processing. Null is always returned, so no barcode is tracked
        // after it is reported.
        ref.get()?.takeIf { barcode.rawValue != null }.also {
            it?.processBarcode(barcode.rawValue)
        }
        return null
    }
}
