/*
 * Hosts the glovebox document screens for one asset as fragments in a single container and routes
 * between them through GloveBoxNavigation callbacks. One of three modes, set by the intent
 * factories in the companion, picks the first screen on a fresh start: the document list, document
 * creation, or the display of one document. The same mode later decides what back and
 * onDocumentCreated do. Common mode walks the fragment back stack, while the other two modes
 * finish the activity, and add mode also returns a result. The discardUnsavedChanges flag links
 * the unsaved-changes dialog to onBackPressed so that the second pass skips the check.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentSubcategoriesFragment
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentFragment
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.list.DocumentListFragment
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.photo.DocumentFullScreenFragment
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.core.model.enums.hasSubcategories
import io.moj.motion.base.helper.ApptentiveEvent
import io.moj.motion.base.helper.ApptentiveManager
import io.moj.motion.base.util.setupActionBar
import io.moj.motion.data.model.glovebox.Document

import org.koin.android.ext.android.get

class GloveBoxActivity : AuthenticatedActivity(), GloveBoxNavigation {

    /**
     * Holds MODE_COMMON_GLOVEBOX, MODE_ADD_DOCUMENT_AND_EXIT or MODE_SHOW_DOCUMENT; onCreate reads
     * it from the intent on both fresh and restored starts.
     */
    var mode = MODE_COMMON_GLOVEBOX
    /**
     * The create and show factories add the name only when given, so it falls back to an empty
     * string; lazy because the intent is not available while the activity is being constructed.
     */
    private val assetName: String by lazy { intent.getStringExtra(EXTRA_ASSET_NAME) ?: "" }
    /**
     * True only while the discard button's re-entry into onBackPressed runs; it is reset at the
     * end of that call.
     */
    private var discardUnsavedChanges = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)

        val toolbar: Toolbar = findViewById(io.moj.motion.data.R.id.toolbar)
        toolbar.setupActionBar(this, true, null)
        // On recreation the fragment manager restores the fragments already shown, so only the
        // mode is re-read and no new screen is added.
        if (savedInstanceState != null) {
            mode = intent.getIntExtra(EXTRA_MODE, MODE_COMMON_GLOVEBOX)
            return
        }

        val categoryIndex = intent.getIntExtra(EXTRA_DOCUMENT_CATEGORY, -1)
        // Every factory stores the category as its ordinal; an intent without this extra yields
        // -1, and indexing with it throws.
        val category = DocumentCategory.values()[categoryIndex]
        // An intent without an asset id stops here with IllegalArgumentException before any
        // fragment is added.
        val assetId = intent.getStringExtra(EXTRA_ASSET_ID)
            ?: throw IllegalArgumentException("assetId must not be null")
        mode = intent.getIntExtra(EXTRA_MODE, MODE_COMMON_GLOVEBOX)
        when (mode) {
            MODE_COMMON_GLOVEBOX -> {
                onShowDocumentListScreen(assetId, assetName, category)
            }
            MODE_ADD_DOCUMENT_AND_EXIT -> {
                val photoUri = intent.getParcelableExtra<Uri>(EXTRA_PHOTO_URI)
                onShowDocumentCreateScreen(photoUri, assetId, category)
            }
            MODE_SHOW_DOCUMENT -> {
                // Only newIntentForShowDocument sets this mode, and it always writes the document
                // id, so the non-null assertion holds for intents built there.
                val documentId = intent.getStringExtra(EXTRA_DOCUMENT_ID)!!
                onShowDocumentDisplayScreen(assetId, assetName, documentId, category)
            }
        }
    }

    override fun onShowDocumentListScreen(
        assetId: String,
        assetName: String,
        documentCategory: DocumentCategory
    ) {
        val documentsListFragment = DocumentListFragment.newInstance(
            assetId,
            assetName,
            documentCategory,
        )
        addFragment(FRAGMENT_CONTAINER_RES_ID, documentsListFragment, false, false)
    }

    override fun onShowDocumentCreateScreen(
        photoUri: Uri?,
        assetId: String,
        documentCategory: DocumentCategory
    ) {
        // Categories with subcategories first show a subcategory picker, which onDocumentCreated
        // pops again in common mode; other categories go straight to the create form.
        if (documentCategory.hasSubcategories) {
            val documentSubcategoriesFragment =
                DocumentSubcategoriesFragment.newInstance(photoUri, assetId, documentCategory)
            addFragment(FRAGMENT_CONTAINER_RES_ID, documentSubcategoriesFragment, true, false)
        } else {
            val documentFragment = DocumentFragment.newCreateDocumentInstance(
                photoUri,
                assetId,
                assetName,
                documentCategory,
            )
            addFragment(FRAGMENT_CONTAINER_RES_ID, documentFragment, true, false)
        }
    }

    /**
     * Immediately pops the back-stack entry named after DocumentSubcategoriesFragment together
     * with every entry above it; returns false and leaves the stack as it is when no such entry
     * exists.
     */
    fun removeSubcategoriesFragment(): Boolean {
        return supportFragmentManager.popBackStackImmediate(
            DocumentSubcategoriesFragment::class.java.simpleName,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    override fun onShowDocumentDisplayScreen(
        assetId: String,
        assetName: String,
        documentId: String,
        documentCategory: DocumentCategory,
    ) {
        val documentFragment =
            DocumentFragment.newDisplayDocumentInstance(
                assetId,
                assetName,
                documentId,
                documentCategory,
            )
        addFragment(FRAGMENT_CONTAINER_RES_ID, documentFragment, true, false)
    }

    override fun onShowDocumentEditScreen(
        assetId: String,
        documentId: String,
        documentCategory: DocumentCategory
    ) {
        // Always clear DocumentFragment from back stack when entering into edit screen.
        supportFragmentManager.popBackStack(
            DocumentFragment::class.java.simpleName,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
        // The pop above is queued rather than run at once and is inclusive, so the display
        // DocumentFragment and anything above it are removed; back from the edit screen then skips
        // the display screen.
        val documentFragment = DocumentFragment.newEditDocumentInstance(
            assetId,
            assetName,
            documentId,
            documentCategory,
        )
        addFragment(FRAGMENT_CONTAINER_RES_ID, documentFragment, true, false)
    }

    override fun onFullDocument(uri: Uri) {
        addFragment(FRAGMENT_CONTAINER_RES_ID, DocumentFullScreenFragment.newInstance(uri), true, false)
    }

    override fun onBackPressed() {
        // Only the topmost fragment in the container is inspected; it is null when none is attached.
        val currentFragment = supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID)
        // Skipped once the user has chosen discard; otherwise a visible DocumentFragment in screen
        // mode 2 that holds edits shows the dialog instead of leaving.
        if (!discardUnsavedChanges && currentFragment is DocumentFragment
            && currentFragment.isVisible
            && currentFragment.presenter.screenMode == 2
            && currentFragment.presenter.documentEdited
        ) {
            showUnsavedChangesDialog()
            return
        }

        // Add and show modes leave the whole activity on back rather than walking its fragments;
        // add mode also reports RESULT_CANCELED to the caller.
        when (mode) {
            MODE_ADD_DOCUMENT_AND_EXIT -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            MODE_SHOW_DOCUMENT -> {
                finish()
            }
            else -> {
                super.onBackPressed()
            }
        }
        discardUnsavedChanges = false
    }

    override fun onDocumentCreated(document: Document?) {
        if (document != null) {
            // Engage only when a document object is passed.
            get<ApptentiveManager>().engage(ApptentiveEvent.GLOVEBOX_DOCUMENT_UPLOAD_SUCCESS)
        }
        // A null document still runs the exit path for the mode; in add mode the result is then
        // RESULT_OK with a null KEY_DOCUMENT_ID extra.
        when (mode) {
            MODE_ADD_DOCUMENT_AND_EXIT -> {
                val intent = Intent().apply {
                    putExtra(KEY_DOCUMENT_ID, document?.id)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            MODE_COMMON_GLOVEBOX -> {
                if (!removeSubcategoriesFragment()) { // Back press only when there's no subcategories fragment
                    super.onBackPressed()
                }
            }
            MODE_SHOW_DOCUMENT -> {
                finish()
            }
        }
    }

    private fun showUnsavedChangesDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.claim_device_imei_changes_not_saved_title)
            .setMessage(R.string.claim_device_imei_changes_not_saved_message)
            .setPositiveButton(R.string.discard) { _, _ ->
                discardUnsavedChanges = true
                // Re-enters onBackPressed with the flag set, so the unsaved-changes check is
                // bypassed for this one press.
                onBackPressed()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    companion object {

        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        /**
         * These values are written to and read from EXTRA_MODE; onCreate falls back to
         * MODE_COMMON_GLOVEBOX when the extra is missing.
         */
        private const val MODE_COMMON_GLOVEBOX = 1
        private const val MODE_ADD_DOCUMENT_AND_EXIT = 2
        private const val MODE_SHOW_DOCUMENT = 3

        private const val EXTRA_MODE = "EXTRA_MODE"
        private const val EXTRA_DOCUMENT_CATEGORY = "DOCUMENT_CATEGORY"
        private const val EXTRA_ASSET_ID = "EXTRA_ASSET_ID"
        private const val EXTRA_ASSET_NAME = "EXTRA_ASSET_NAME"
        private const val EXTRA_DOCUMENT_ID = "EXTRA_DOCUMENT_ID"
        private const val EXTRA_PHOTO_URI = "EXTRA_PHOTO_URI"

        /**
         * Public key under which add mode returns the created document's id in the result intent.
         */
        const val KEY_DOCUMENT_ID = "KEY_DOCUMENT_ID"

        /**
         * Builds the intent for the document list; this is the only factory that always stores the
         * asset name.
         */
        fun newIntent(
            context: Context,
            assetId: String,
            assetName: String,
            category: DocumentCategory
        ): Intent {
            return Intent(context, GloveBoxActivity::class.java).apply {
                putExtra(EXTRA_MODE, MODE_COMMON_GLOVEBOX)
                putExtra(EXTRA_DOCUMENT_CATEGORY, category.ordinal)
                putExtra(EXTRA_ASSET_ID, assetId)
                putExtra(EXTRA_ASSET_NAME, assetName)
            }
        }

        fun newIntentForCreateDocument(
            context: Context,
            photoUri: Uri?,
            assetId: String,
            category: DocumentCategory,
            assetName: String? = null
        ): Intent {
            return Intent(context, GloveBoxActivity::class.java).apply {
                putExtra(EXTRA_MODE, MODE_ADD_DOCUMENT_AND_EXIT)
                putExtra(EXTRA_DOCUMENT_CATEGORY, category.ordinal)
                putExtra(EXTRA_ASSET_ID, assetId)
                // Optional extras are written only when non-null, so onCreate reads a null photo
                // URI and an empty asset name when they are left out.
                photoUri?.let { putExtra(EXTRA_PHOTO_URI, it) }
                assetName?.let { putExtra(EXTRA_ASSET_NAME, it) }
            }
        }

        fun newIntentForShowDocument(
            context: Context,
            assetId: String,
            documentId: String,
            category: DocumentCategory,
            assetName: String? = null
        ): Intent {
            return Intent(context, GloveBoxActivity::class.java).apply {
                putExtra(EXTRA_MODE, MODE_SHOW_DOCUMENT)
                putExtra(EXTRA_ASSET_ID, assetId)
                putExtra(EXTRA_DOCUMENT_ID, documentId)
                putExtra(EXTRA_DOCUMENT_CATEGORY, category.ordinal)
                assetName?.let { putExtra(EXTRA_ASSET_NAME, it) }
            }
        }
    }

}
