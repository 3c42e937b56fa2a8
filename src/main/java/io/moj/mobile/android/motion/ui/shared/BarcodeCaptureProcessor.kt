package io.moj.mobile.android.motion.ui.shared

import io.moj.mobile.module.utility.android.validation.BarcodeUtils
import kotlin.jvm.Throws

/**
 * Implementations signal a bad scan by throwing the check-digit or length exceptions.
 */
interface BarcodeCaptureProcessor {

    /**
     * Process barcode scan result
     *
     * @param barcode barcode scan result text
     */
    @Throws(BarcodeUtils.CheckDigitException::class, BarcodeUtils.InvalidLengthException::class)
    fun processBarcode(barcode: String)

}
