/*
 * Shows one asset's glove-box documents for a parent category and its enabled subcategories, and
 * lets the user add new ones or delete several at once. DocumentsLoaderRepository loads the
 * documents and reports back through its listener callbacks, which hand the results to
 * DocumentListPresenter. The presenter is built in onCreateView and the repository in
 * onViewCreated, so the presenter already exists when the first results arrive. A long press opens
 * an action mode for selecting documents. Confirming the dialog deletes the selected ids one
 * request at a time, with each API callback starting the next, and then reloads from remote.
 * Adding a document goes through the photo selector and then GloveBoxNavigation on the host
 * activity.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.list

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode

import com.google.android.material.floatingactionbutton.FloatingActionButton

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.document.DocumentsLoaderRepository
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.GloveBoxNavigation
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.category
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.toServerType
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.photo.DocumentPhotoSelectorBaseFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.motion.base.util.weak
import io.moj.mobile.module.utility.android.extension.string
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.core.model.enums.enabledSubcategories
import io.moj.motion.base.core.model.enums.title
import io.moj.motion.base.util.setTitleAndSubtitleForAccessibility
import io.moj.motion.data.api.SFApi
import io.moj.motion.data.model.glovebox.Document

import org.koin.android.ext.android.getDefaultScope

import retrofit2.Call
import retrofit2.Response

class DocumentListFragment :
    DocumentPhotoSelectorBaseFragment(),
    DocumentListPresenter.Listener,
    DocumentsLoaderRepository.Listener,
    ActionMode.Callback {

    private lateinit var presenter: DocumentListPresenter
    private lateinit var repository: DocumentsLoaderRepository

    private var deleteMode: ActionMode? = null
    /**
     * Read lazily from the arguments bundle that newInstance fills, so it is only available once
     * arguments are set.
     */
    private val assetId: String by lazy { arguments.string(ARG_ASSET_ID) }

    /**
     * Non-null only during a delete run. It is set in onActivityResult and cleared in
     * onDestroyActionMode, and its position records how many ids have already been sent for
     * deletion.
     */
    private var documentsByIDForDeletion: ListIterator<String>? = null

    /**
     * Recomputed on every read. It maps the parent category and each enabled subcategory to its
     * server key and drops duplicates, so two categories sharing a key yield a single entry.
     */
    private val documentTypesToDisplay: List<String>
        get() {
            val categoriesSupported = mutableListOf<DocumentCategory>().apply {
                add(parentCategory)
                addAll(
                    parentCategory.enabledSubcategories(requireContext())
                )
            }

            return categoriesSupported.map { it.toServerType().serverKey }.distinct()
        }
    override fun getFragmentLayout(): Int = R.layout.fragment_document_list

    override fun getFragmentTitle(): Int = 0

    override fun getFragmentOptionMenuLayout(): Int = 0
    /**
     * Returns false because the delete button is an action view with its own click listener, set
     * in onCreateActionMode, so menu item clicks are not used.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false

    /**
     * The base view is forced non-null with !!, because the presenter is built directly on it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        super.onCreateView(inflater, container, savedInstanceState).apply {
            this@DocumentListFragment.setTitleAndSubtitleForAccessibility(
                title = assetName,
                subtitle = parentCategory.title(requireContext()),
                select = true
            )
        }!!.also { view ->
            presenter = DocumentListPresenter(view, parentCategory, this@DocumentListFragment)
            presenter.assetName = assetName

            view.findViewById<FloatingActionButton>(R.id.fab_add_document)?.apply {
                contentDescription = getString(R.string.accessibility_glovebox_add_button_document_title)
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mojioClient: MojioClient = getDefaultScope().get()

        // The repository reports loading state and results back to this fragment through
        // onDocumentLoading and onDocumentsLoaded, filtered to the server keys from
        // documentTypesToDisplay.
        repository = DocumentsLoaderRepository(
            requireContext(),
            this,
            mojioClient,
            assetId,
            documentTypesToDisplay.toMutableList(),
            includeDocumentsWithoutAssetIds = false,
            this
        )

        repository.loadDocuments()
    }

    override fun onResume() {
        super.onResume()
        // Links the delete dialog under TAG_DIALOG_DELETE_DOCUMENT back to this fragment with the
        // same request code it was built with in onDeleteDocumentsClick.
        restoreTargetFragment(TAG_DIALOG_DELETE_DOCUMENT, this, REQUEST_CODE_DELETE_DOCUMENT)
        dialogHelper?.dismissProgress()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops loading when the view goes away, so results no longer reach the presenter, which
        // was bound to that view.
        repository.abortLoading()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
    }

    /**
     * Only RC_SYNC_DOCUMENT triggers a remote reload, and any other request code is ignored.
     */
    override fun syncData(requestCode: Int) {
        when (requestCode) {
            RC_SYNC_DOCUMENT -> repository.loadFromRemote()
        }
    }

    // #region Delete
    // region ActionModeCallback
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Kept so that selection changes can retitle or finish the mode.
        deleteMode = mode
        presenter.enableSelectMode()

        mode.menuInflater.inflate(R.menu.menu_delete, menu)

        val deleteButton = menu.findItem(R.id.delete).actionView
        deleteButton.setOnClickListener(this::onDeleteDocumentsClick)

        // Shows the selection count the presenter holds when the mode opens.
        setFormattedTitle(deleteMode!!, presenter.selectedDocumentsCount)
        return true
    }

    // endregion

    private fun setFormattedTitle(mode: ActionMode, selectedDocuments: Int) {
        mode.title = getString(R.string.glovebox_delete_mode_title, selectedDocuments)
    }

    /**
     * Dropping to zero selections finishes the mode, and onDestroyActionMode then turns off select
     * mode.
     */
    override fun onDocumentsSelectionChanged(documentsSelected: Int) {
        if (documentsSelected > 0) {
            deleteMode?.let {
                setFormattedTitle(it, documentsSelected)
            }
        } else {
            deleteMode?.finish()
        }
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

    /**
     * Clearing the iterator makes any delete callback that arrives later return early in
     * deleteDocuments.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        presenter.disableSelectMode()
        documentsByIDForDeletion = null
        deleteMode = null
    }

    /**
     * The dialog's result comes back through onActivityResult under REQUEST_CODE_DELETE_DOCUMENT.
     */
    private fun onDeleteDocumentsClick(view: View) {
        context?.run {
            val dialogFragmentManager = parentFragmentManager
            AlertDialogFragment.Builder(this)
                .title(R.string.delete_document_alert_title)
                .message(R.string.delete_document_alert_body_text)
                .cancelable(true)
                .positiveButton(getString(R.string.delete_document_alert_positive_button_title))
                .negativeButton(R.string.cancel)
                .target(this@DocumentListFragment, REQUEST_CODE_DELETE_DOCUMENT)
                .show(dialogFragmentManager, TAG_DIALOG_DELETE_DOCUMENT)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a positive confirmation starts a delete run, and a cancel leaves the selection as
        // it is.
        if (requestCode == REQUEST_CODE_DELETE_DOCUMENT && resultCode == Activity.RESULT_OK) {
            documentsByIDForDeletion = presenter
                .selectedDocuments.listIterator()

            deleteDocuments()
        }
    }

    /**
     * Sends at most one delete request per call, and DocumentDeleteCallback calls it again on
     * success. For example, with three ids, calls one to three send id0, id1 and id2, and the
     * fourth call finds no next id, so it refreshes and finishes.
     */
    private fun deleteDocuments() {
        val iterator =
            documentsByIDForDeletion ?: return

        // Nothing has been consumed yet only on the first call of a run, so the progress dialog is
        // shown once.
        if (!iterator.hasPrevious()) {
            dialogHelper?.showProgress(R.string.deleting)
        }

        when {
            iterator.hasNext() -> {
                iterator.next()?.let {
                    val sfApi: SFApi? = getDefaultScope().get<MojioClient>().sfApi
                    sfApi?.deleteDocument(it)
                        ?.enqueue(DocumentDeleteCallback(context, this))
                }
            }
            else -> {
                refreshDataFromRemote()

                deleteMode?.finish()
            }
        }
    }

    /**
     * Clears the shown list and marks it as loading, so deleted items are not displayed while the
     * remote reload runs.
     */
    private fun refreshDataFromRemote() {
        repository.loadFromRemote()

        dialogHelper?.dismissProgress()

        onDocumentsLoaded(emptyList())
        onDocumentLoading(true)
    }

    private fun deleteFailure() {
        // previousIndex is the index of the id being deleted when the failure happened. A value of
        // 1 or more means at least one earlier delete succeeded, so the list is reloaded: a
        // failure on id1 gives 1 and reloads, while a failure on id0, or a cleared iterator, gives
        // 0 and skips the reload.
        if ((documentsByIDForDeletion?.previousIndex() ?: 0) > 0) {
            refreshDataFromRemote()
            deleteMode?.finish()
        }
        dialogHelper?.dismissProgress()
        dialogHelper?.showNetworkError(true)
    }

    private class DocumentDeleteCallback(context: Context?, parent: DocumentListFragment) :
        LoggingCallback<Void>(context, TAG) {

        /**
         * A weak reference, so a pending request does not hold on to the fragment; if the fragment
         * is gone, the callback does nothing.
         */
        private val parentWeekRef: DocumentListFragment? by weak(parent)

        override fun onCallbackResponse(call: Call<Void>, response: Response<Void>) {
            // Counts as success only with a successful status and no error body; anything else
            // ends the run through deleteFailure.
            if (response.isSuccessful && response.errorBody() == null) {
                parentWeekRef?.deleteDocuments()
            } else {
                parentWeekRef?.deleteFailure()
            }
        }

        override fun onCallbackFailure(call: Call<Void>, t: Throwable) {
            parentWeekRef?.deleteFailure()
        }
    }
    // #endregion

    override fun onAddNewDocument() {
        // Tracks analytics only for insurance and receipt, while every category still opens the
        // photo selector.
        when(parentCategory) {
            DocumentCategory.INSURANCE -> trackEvent(Event.ADD_DOCUMENT_INSURANCE_PLUS_TAPPED)
            DocumentCategory.RECEIPT -> trackEvent(Event.ADD_DOCUMENT_RECEIPTS_PLUS_TAPPED)
            else -> Unit
        }
        showPhotoOptionSelectorFragment()
    }

    override fun onDocumentClicked(item: DocumentListItem) {
        (activity as? GloveBoxNavigation)?.apply {
            onShowDocumentDisplayScreen(
                assetId = assetId,
                assetName = assetName,
                documentId = item.document.id!!,
                documentCategory = item.document.category(parentCategory)
            )
        }
    }

    /**
     * Opens the delete action mode, which calls onCreateActionMode and turns on selection.
     */
    override fun onDocumentLongPress() {
        start()
    }

    override fun onPhotoSelected(imageUri: Uri?) {
        (activity as? GloveBoxNavigation)?.apply {
            onShowDocumentCreateScreen(imageUri, assetId, parentCategory)
        }
    }

    override fun onDocumentLoading(isLoading: Boolean) {
        presenter.loading = isLoading
    }

    override fun onDocumentsLoaded(documents: List<Document>) {
        presenter.documents = documents
    }

    /**
     * The cast is unchecked, so the host must be an AppCompatActivity.
     */
    private fun start() {
        (activity as AppCompatActivity).startSupportActionMode(this)
    }

    companion object {
        private val TAG = "DocumentListFragment"
        const val ARG_ASSET_NAME = "ASSET_NAME"
        const val ARG_DOCUMENT_CATEGORY = "DOCUMENT_CATEGORY"
        private const val ARG_ASSET_ID = "ASSET_ID"
        private const val TAG_DIALOG_DELETE_DOCUMENT = "TAG_DIALOG_DELETE_DOCUMENT"
        private const val RC_SYNC_DOCUMENT: Int = 0
        private const val REQUEST_CODE_DELETE_DOCUMENT: Int = 1888

        /**
         * The category is stored as its enum ordinal rather than its name, so its meaning depends
         * on the declaration order of DocumentCategory.
         */
        fun newInstance(assetId: String, assetName: String, documentCategory: DocumentCategory): DocumentListFragment {
            return DocumentListFragment().apply {
                val args = Bundle()
                args.putInt(ARG_DOCUMENT_CATEGORY, documentCategory.ordinal)
                args.putString(ARG_ASSET_ID, assetId)
                args.putString(ARG_ASSET_NAME, assetName)
                arguments = args
            }
        }
    }
}
