/*
 * Turns an HTML string into a Spanned, choosing the framework call by API level.
 */
package io.moj.mobile.module.utility.android.os

import android.os.Build
import android.text.Html
import android.text.Spanned

object HtmlUtils {

    fun fromHtml(html: String?): Spanned {
        // API 24 and later pass the legacy mode flag; earlier levels use the deprecated
        // one-argument call.
        val result: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(html)
        }

        return result
    }

}
