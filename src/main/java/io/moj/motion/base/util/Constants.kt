/*
 * Shared request-code integers and two fixed string codes, read by name.
 */
package io.moj.motion.base.util

object Constants {
    const val REQUEST_CODE_PERMISSION = 7011
    const val REQUEST_CODE_OTHER = 7022
    const val COUNTRY = "ID"
    const val LANGUAGE = "id"
}
