/*
 * Validates scanned barcode text as an IMEI or a VIN, trimming it and enforcing its exact length
 * before any other check. An IMEI must pass a doubling digit-sum check unless it matches the debug
 * pattern. A VIN is returned only when it matches the debug character pattern, and no check digit
 * is computed. Failures are reported as the two nested ParseException subclasses, with the error
 * offset set to the bad length or index.
 */
package io.moj.mobile.module.utility.android.validation

import java.text.ParseException

object BarcodeUtils {

    const val IMEI_LENGTH = 15

    @Throws(InvalidLengthException::class, CheckDigitException::class)
    fun parseIMEI(barcode: String?): String {
        // Null becomes an empty string and fails the length check with length 0; the trim drops
        // spaces and control characters from both ends.
        val imei = barcode.orEmpty().trim { it <= ' ' }

        if (imei.length != IMEI_LENGTH) {
            throw InvalidLengthException("IMEI '$imei' must be 15 digits ${imei.length}", imei.length)
        }

        if (imei.matches(IMEI_DEBUG_FORMAT.toRegex())) {
            // DEBUG: Don't perform IMEI checksum...
        } else {
            // APPLY IMEI CHECKSUM

            var sum = 0
            var digit = 0
            // Runs from the last index to the first, doubling odd indices, so the check digit at
            // index 14 is added as is.
            for (i in imei.indices.reversed()) {
                digit = Character.getNumericValue(imei[i])
                // getNumericValue returns -1 for non-digits and 10 or more for letters, so both
                // fail here with the offending index.
                if (digit !in 0..9) {
                    throw CheckDigitException("Check digit for '$imei' is not valid", i)
                }

                if (i % 2 == 1) {
                    digit *= 2
                    sum += digit % 10
                    // Adding digit % 10 plus one gives the digit sum of a doubled value, e.g. 7
                    // becomes 14, which adds 4 + 1 = 5.
                    if (digit >= 10) {
                        ++sum
                    }
                } else {
                    sum += digit
                }
            }

            if (sum % 10 != 0) {
                throw CheckDigitException("Check digit for '$imei' is not valid", imei.length - 1)
            }
        }

        return imei
    }


    /*
     * VIN Utils
     */
    private const val VIN_LENGTH: Int = 17
    @Throws(InvalidLengthException::class, CheckDigitException::class)
    fun parseVIN(barcode: String?): String? {
        val vin = barcode.orEmpty().trim { it <= ' ' }

        if (vin.length != VIN_LENGTH) {
            throw InvalidLengthException("VIN '$vin' must be 17 digits ${vin.length}", vin.length)
        }

        // The pattern accepts 17 digits or capital letters other than I, O and Q; any other
        // 17-character input returns null instead of throwing.
        return if (vin.matches(VIN_DEBUG_FORMAT.toRegex())) {
            // DEBUG: Don't perform VIN checksum...
            vin
        } else null
    }


    /*
     * Debug Regex Filters
     */
    private const val IMEI_DEBUG_FORMAT = "999\\d{12}|123456789012345"
    private const val VIN_DEBUG_FORMAT = "[A-HJ-NPR-Z0-9]{17}"


    /*
     * Exceptions
     */
    class InvalidLengthException(detailMessage: String, location: Int) :
        ParseException(detailMessage, location)
    class CheckDigitException(detailMessage: String, location: Int) :
        ParseException(detailMessage, location)
}
