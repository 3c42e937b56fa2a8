/*
 * Declares the callbacks that glove box screens use to move between the document list, camera,
 * create, display and edit screens, each keyed by asset, document id and DocumentCategory. Every
 * method has an empty default body, so an implementer overrides only the moves it supports, and
 * any other call does nothing.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox

import android.net.Uri
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.data.model.glovebox.Document

interface GloveBoxNavigation {

    fun onShowDocumentListScreen(assetId: String, assetName: String, documentCategory: DocumentCategory) {}

    fun onShowCameraScreen(documentCategory: DocumentCategory) {}

    fun onShowDocumentCreateScreen(photoUri: Uri?, assetId: String, documentCategory: DocumentCategory) {}

    fun onDocumentCreated(body: Document?) {}

    fun onShowDocumentDisplayScreen(assetId: String, assetName: String, documentId: String, documentCategory: DocumentCategory) {}

    fun onShowDocumentEditScreen(assetId: String, documentId: String, documentCategory: DocumentCategory) {}

    fun onFullDocument(uri: Uri) {}

}
