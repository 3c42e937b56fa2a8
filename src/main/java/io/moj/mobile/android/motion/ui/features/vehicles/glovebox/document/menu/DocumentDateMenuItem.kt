/*
 * Holds a nullable date for a row; a null date is shown as the no-data placeholder.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType
import java.util.Date

data class DocumentDateMenuItem(override val type: DocumentMenuItemType, val date: Date?) : DocumentMenuItem(type)
