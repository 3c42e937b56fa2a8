package io.moj.mobile.module.utility.android.encoding

import android.util.Base64
import io.moj.java.sdk.model.interfaces.Base64Decoder
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/**
 * An Android-specific implementation of the [Base64Decoder]
 */
class AndroidBase64Decoder : Base64Decoder {
    /**
     * Null input returns null. Invalid Base64 throws IllegalArgumentException from decode, which
     * is outside the try, so it reaches the caller.
     */
    override fun decodeBase64(encodedBase64: String?): String? {
        return encodedBase64?.let {
            // Decode string to bytes
            val decodedBytes = Base64.decode(it, Base64.DEFAULT)

            // Only the bytes-to-String conversion is guarded here.
            return try {
                // Return bytes to string
                String(decodedBytes, Charset.forName("UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                // Should never happen
                null
            } catch (e: IllegalArgumentException) {
                // Charset lookup may reject the charset name
                null
            }
        }
    }
}
