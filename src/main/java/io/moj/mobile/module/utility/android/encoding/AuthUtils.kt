package io.moj.mobile.module.utility.android.encoding

import android.util.Base64

object AuthUtils {

    /**
     * The value of an HTTP Basic authorization header for the given client id and secret.
     */
    fun encodeForBasicAuthentication(id: String, secret: String): String {
        val credentials = "$id:$secret"
        return "Basic " + Base64.encodeToString(credentials.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }
}
