/*
 * Pairs a menu item type with a nullable string resource id; as a data class, equality compares
 * both values.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType

data class DocumentTextResMenuItem(
    override val type: DocumentMenuItemType,
    val textResId: Int?
) : DocumentMenuItem(type)
