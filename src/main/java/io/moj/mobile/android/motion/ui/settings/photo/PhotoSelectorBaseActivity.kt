/*
 * Hosts photo selection screens in one container and receives edited photos as the editor's
 * listener. On first creation it adds the fragment supplied by the subclass. On recreation it sets
 * itself again as listener on any restored PhotoEditorFragment. Subclasses supply the selector
 * fragment and handle onPhotoEdited.
 */
package io.moj.mobile.android.motion.ui.settings.photo

import android.net.Uri
import android.os.Bundle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.module.utility.android.extension.string
import io.moj.motion.base.core.model.enums.DocumentCategory

abstract class PhotoSelectorBaseActivity : AuthenticatedActivity(), PhotoEditorFragment.OnPhotoEditedListener {

    protected val assetName: String? by lazy { intent.extras.string("ASSET_NAME") }
    /**
     * The !! throws if the intent has no extras; the stored int is an ordinal into
     * DocumentCategory.values().
     */
    protected val parentCategory by lazy { DocumentCategory.values()[intent.extras!!.getInt("DOCUMENT_CATEGORY")] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it.
        if (savedInstanceState == null)
            getPhotoSelectorFragment()?.let { addFragment(FRAGMENT_CONTAINER_RES_ID, it, false, false) }
        else
            supportFragmentManager.fragments.filterIsInstance<PhotoEditorFragment>().forEach { it.setOnPhotoEditedListener(this) }
    }

    fun onPhotoEdit(imageUri: Uri?, isCameraIntent: Boolean) {
        // The listener is set only on this field and is not in the arguments, so onCreate sets it
        // again on an editor restored after recreation.
        val photoEditorFragment = PhotoEditorFragment.newCircleEditorInstance(imageUri, isCameraIntent, true).also {
            it.setOnPhotoEditedListener(this)
        }
        addFragment(FRAGMENT_CONTAINER_RES_ID, photoEditorFragment, true, false)
    }

    abstract fun getPhotoSelectorFragment(): PhotoSelectorBaseFragment?

    companion object {
        const val EXTRA_IS_ONBOARDING = "EXTRA_IS_ONBOARDING"

        const val FRAGMENT_CONTAINER_RES_ID = R.id.container_content
    }
}
