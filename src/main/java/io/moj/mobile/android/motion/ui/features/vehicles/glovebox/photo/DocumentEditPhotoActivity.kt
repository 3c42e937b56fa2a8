/*
 * Hosts a rectangle photo editor for one document image and returns the edited image to whoever
 * launched it. A caller builds the launch Intent with newIntent. onCreate passes those extras into
 * PhotoEditorFragment and registers this activity as its edit listener. onPhotoEdited then sends
 * the edited Uri back as a RESULT_OK result and finishes. The caller reads that result with
 * getPhotoUriExtra, so both sides rely on the same EXTRA_IMAGE_URI key.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.photo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.photo.PhotoEditorFragment
import io.moj.mobile.android.motion.ui.settings.photo.PhotoSelectorBaseActivity
import io.moj.mobile.android.motion.ui.settings.photo.PhotoSelectorBaseFragment
import io.moj.motion.base.core.model.enums.DocumentCategory

class DocumentEditPhotoActivity : PhotoSelectorBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The editor is added only on first creation. After recreation the fragment manager
        // restores the existing fragment itself, so adding it again would stack a second editor.
        if (savedInstanceState == null) {
            PhotoEditorFragment.newRectangleEditorInstance(
                intent.getParcelableExtra(KEY_IMAGE_URI),
                assetName,
                parentCategory,
                intent.getBooleanExtra(KEY_IS_CAMERA_INTENT, false)
            ).apply { setOnPhotoEditedListener(this@DocumentEditPhotoActivity); addFragment(FRAGMENT_CONTAINER_RES_ID, this, false, false) }
        }
    }

    /**
     * This activity only edits an image that was already chosen, so it has no selector fragment.
     */
    override fun getPhotoSelectorFragment(): PhotoSelectorBaseFragment? = null

    override fun onPhotoEdited(imageUri: Uri?) {
        // The result is set and the activity closed only while isActive is true. Otherwise the
        // edit callback is ignored.
        if (isActive) {
            Intent().apply { putExtra(EXTRA_IMAGE_URI, imageUri) }
                .also {
                    setResult(RESULT_OK, it);
                    finish()
                }
        }
    }

    companion object {

        private const val KEY_IMAGE_URI = "KEY_IMAGE_URI"
        private const val KEY_IS_CAMERA_INTENT = "KEY_IS_CAMERA_INTENT"
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content
        private const val EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI"

        fun newIntent(
            context: Context,
            imageUri: Uri?,
            assetName: String? = null,
            parentCategory: DocumentCategory? = null,
            isCameraIntent: Boolean
        ): Intent = Intent(context, DocumentEditPhotoActivity::class.java).apply {
            putExtra(KEY_IMAGE_URI, imageUri)
            putExtra(KEY_IS_CAMERA_INTENT, isCameraIntent)

            // Optional extras are written only when non-null, so a missing extra means no value
            // was given.
            assetName?.let {
                putExtra("ASSET_NAME", assetName)
            }
            parentCategory?.let {
                // The category travels as its ordinal Int. For example, the third constant is sent
                // as 2, so reordering DocumentCategory changes what a sent value means.
                putExtra("DOCUMENT_CATEGORY", parentCategory.ordinal)
            }
        }

        /**
         * Returns null when the result Intent holds no Uri under EXTRA_IMAGE_URI, for example when
         * onPhotoEdited received null.
         */
        fun getPhotoUriExtra(intent: Intent): Uri? =
            intent.getParcelableExtra(EXTRA_IMAGE_URI)
    }
}
