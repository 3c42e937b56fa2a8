/*
 * Sends each detected text block's value or barcode's raw value unchanged to a
 * BarcodeCaptureProcessor, which is held weakly. Unlike ImeiDetectorProcessor, text is not reduced
 * to digits, so letters, spaces and punctuation reach processBarcode. Null items, null values and
 * types other than TextBlock or Barcode are skipped. Detections are ignored once the presenter has
 * been collected.
 */
package io.moj.mobile.android.motion.util.barcode

import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.text.TextBlock
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.ui.shared.BarcodeCaptureProcessor
import io.moj.mobile.module.utility.android.validation.BarcodeUtils
import java.lang.ref.WeakReference

class TextDetectorProcessor<T>(presenter : BarcodeCaptureProcessor) : Detector.Processor<T> {

    private val ref: WeakReference<BarcodeCaptureProcessor> = WeakReference(presenter)

    @Throws(BarcodeUtils.CheckDigitException::class, BarcodeUtils.InvalidLengthException::class)
    override fun receiveDetections(detections: Detector.Detections<T>) {
        // get() returns null after the presenter is collected, and then the whole batch is
        // skipped.
        ref.get()?.let { snapPresenter ->

            val items = detections.detectedItems
            run {
                var i = 0
                while (i < items.size()) {

                    val item: T = items.valueAt(i)
                    item?.also {
                        if(it is TextBlock){
                            it.value?.let { txt ->
                                Log.d(TAG, "Text detected! " + it.value)
                                // The full recognized string is passed, for example "IMEI 35-2099"
                                // as it stands.
                                snapPresenter.processBarcode(txt)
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
        private const val TAG = "TextDetectorProcessor"
    }
}
