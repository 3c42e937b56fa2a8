/*
 * Wraps a CODE_128 barcode detector and a text recognizer as one Detector. Each frame is run
 * through both, and their results are merged into a single SparseArray. Each inner detector gets a
 * processor that ignores what it receives, so results come only from the values that detect
 * returns. release frees both inner detectors and then the base Detector.
 */
package io.moj.mobile.android.motion.util.barcode

import android.content.Context
import android.util.SparseArray
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.android.gms.vision.text.TextBlock
import com.google.android.gms.vision.text.TextRecognizer

class BarcodeOrTextDetector (context: Context) : Detector<Any>() {
    private val barcodeRecognizer: Detector<Barcode>
    private val textRecognizer: Detector<TextBlock>

    init {

        barcodeRecognizer = BarcodeDetector.Builder(context)
            .setBarcodeFormats(Barcode.CODE_128)
            .build()
        // Only detect is called on the inner detectors, so this processor discards anything pushed
        // to it.
        barcodeRecognizer.setProcessor(BlankProcessor())

        textRecognizer = TextRecognizer.Builder(context).build()
        textRecognizer.setProcessor(BlankProcessor())
    }

    override fun detect(frame: Frame): SparseArray<Any> {

        val out = SparseArray<Any>()

        val barcodeResults = barcodeRecognizer.detect(frame)
        val textResults = textRecognizer.detect(frame)

        // A null result from either detector is skipped, and the other's results are still
        // returned.
        if (barcodeResults != null) {
            run {
                var i = 0
                while (i < barcodeResults.size()) {
                    val key = barcodeResults.keyAt(i)
                    val value = barcodeResults.get(key)
                    // Barcodes are added first, so their keys set the order before any text blocks
                    // are added.
                    out.append(key, value)
                    ++i
                }
            }
        }
        if (textResults != null) {
            run {
                var i = 0
                while (i < textResults.size()) {
                    val key = textResults.keyAt(i)
                    val value = textResults.get(key)
                    // If a key is not larger than the last key, append falls back to put. A text
                    // key equal to a barcode key therefore replaces that barcode's entry.
                    out.append(key, value)
                    ++i
                }
            }
        }

        return out
    }

    override fun release() {
        barcodeRecognizer.release()
        textRecognizer.release()
        // The inner detectors are released before the base class's own release.
        super.release()
    }

    private class BlankProcessor<T> : Detector.Processor<T> {

        override fun receiveDetections(detections: Detector.Detections<T>) {
        }

        override fun release() {

        }
    }
}
