/*
 * A document photo's id and URI held as a menu item whose type is always PHOTO.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import android.net.Uri
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType

data class DocumentPhotoMenuItem(
    val imageId: String = "0",
    val imageUri: Uri?
) : DocumentMenuItem(DocumentMenuItemType.PHOTO)
