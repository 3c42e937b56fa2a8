/*
 * Holds a menu item's editable text and an optional format string resource. formattedText returns
 * null for missing or empty text, the plain text when there is no format, or otherwise the
 * formatted string.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import android.content.Context

import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType

open class DocumentTextMenuItem(
    override val type: DocumentMenuItemType,
    var text: String?,
    val formatPatternRes: Int? = null,
    val additionalArgs: Array<Any>? = null
) : DocumentMenuItem(type) {
    open fun formattedText(context: Context): String? = text?.takeIf {
        it.isNotEmpty()
    }?.let {
        // The text is the first format argument, followed by additionalArgs; for example, text "5"
        // with args [x] calls getString(pattern, "5", x).
        formatPatternRes?.let { formatPattern ->
            context.getString(formatPattern, it, *(additionalArgs ?: arrayOf<Any>()))
        } ?: it
    }
}
