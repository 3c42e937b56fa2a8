/*
 * Passes each detected text block or barcode to a BarcodeCaptureProcessor, which is held only
 * through a WeakReference. Digits are taken from text blocks with filterNonDigits; barcode raw
 * values are passed unchanged. Items of any other type and null values are skipped. Once the
 * presenter has been collected, detections are ignored.
 */
package io.moj.mobile.android.motion.util.barcode

import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.text.TextBlock
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.extension.filterNonDigits
import io.moj.mobile.android.motion.ui.shared.BarcodeCaptureProcessor
import io.moj.mobile.module.utility.android.validation.BarcodeUtils
import java.lang.ref.WeakReference

class ImeiDetectorProcessor<T>(presenter : BarcodeCaptureProcessor) : Detector.Processor<T> {

    /**
     * A WeakReference does not keep the presenter reachable. After the presenter is collected,
     * get() returns null and receiveDetections does nothing.
     */
    private val ref: WeakReference<BarcodeCaptureProcessor> = WeakReference(presenter)

    /**
     * Declares both BarcodeUtils exceptions for Java callers; Kotlin does not enforce them.
     */
    @Throws(BarcodeUtils.CheckDigitException::class, BarcodeUtils.InvalidLengthException::class)
    override fun receiveDetections(detections: Detector.Detections<T>) {
        ref.get()?.let { snapPresenter ->

            val items = detections.detectedItems
            run {
                var i = 0
                // Each index is visited in order, so one frame can make several processBarcode
                // calls.
                while (i < items.size()) {

                    val item: T = items.valueAt(i)
                    item?.also {
                        if(it is TextBlock){
                            it.value?.let { txt ->
                                Log.d(TAG, "Text detected! " + it.value)
                                // Only digits are passed: text "IMEI 35-2099" becomes "352099".
                                snapPresenter.processBarcode(txt.filterNonDigits())
                            }
                        }else if(it is Barcode) {
                            it.rawValue?.let { txt ->
                                Log.d(TAG, "Barcode detected! " + it.rawValue)
                                snapPresenter.processBarcode(txt)
                            }
                        }

                    }
                    ++i
                }
            }
        }
    }

    /**
     * Holds no resources of its own, so there is nothing to free.
     */
    override fun release() {}

    companion object {
        private const val TAG = "ImeiDetectorProcessor"
    }
}
