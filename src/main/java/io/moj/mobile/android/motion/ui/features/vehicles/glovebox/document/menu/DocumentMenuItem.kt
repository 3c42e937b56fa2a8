/*
 * Base of every document menu row, each one carrying a type that identifies it.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType

sealed class DocumentMenuItem(open val type: DocumentMenuItemType)
