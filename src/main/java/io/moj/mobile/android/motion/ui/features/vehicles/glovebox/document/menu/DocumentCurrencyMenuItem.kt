/*
 * Formats a money value with two decimals before it is placed into the item's optional pattern.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import android.content.Context
import androidx.annotation.StringRes
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType

class DocumentCurrencyMenuItem(type: DocumentMenuItemType, value: String?, @StringRes formatPatternRes: Int? = null, additionalArgs: Array<Any>? = null) : DocumentTextMenuItem(type, value, formatPatternRes, additionalArgs) {
    override fun formattedText(context: Context): String? = text?.takeIf { it.isNotEmpty() }?.let { formatPatternRes?.run { context.getString(this, "%.2f".format(it.toDouble()), *(additionalArgs ?: emptyArray())) } ?: it }
}
