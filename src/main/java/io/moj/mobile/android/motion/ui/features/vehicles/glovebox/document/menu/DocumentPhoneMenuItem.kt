/*
 * A text menu item marked as a phone number, so the edit adapter gives it a phone keypad row.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import androidx.annotation.StringRes
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType

class DocumentPhoneMenuItem(
    type: DocumentMenuItemType,
    text: String?,
    @StringRes formatPatternRes: Int? = null,
    additionalArgs: Array<Any>? = null) : DocumentTextMenuItem(type, text, formatPatternRes, additionalArgs)
