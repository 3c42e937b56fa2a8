/*
 * Shows, creates or edits one glovebox document for a vehicle, configured entirely by the argument
 * bundle that the companion factories write. onCreateView builds a DocumentPresenter and, when a
 * document id is present, starts a server sync and a loader; the loader's document replaces the
 * presenter's copy unless the user has already edited it. Save validates the fields for the
 * category, then posts or puts the document, or first runs SaveImageAsyncTask to resize and upload
 * a local photo, after which onApiSaveImageSuccess swaps in the server image id and resumes the
 * same create or update. Date edits go through DatePickerDialogFragment, using the item type's
 * ordinal as the request code that onActivityResult decodes.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.CreateUpdateDocumentCallback
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.SaveEditableImageCallback
import io.moj.mobile.android.motion.data.loader.DocumentLoaderCallbacks
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.GloveBoxActivity
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.GloveBoxNavigation
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.getEditTitle
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.toServerType
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.photo.DocumentPhotoSelectorBaseFragment
import io.moj.mobile.android.motion.ui.shared.DatePickerDialogFragment
import io.moj.motion.base.util.weak
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.extension.int
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.image.BitmapUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.core.model.enums.root
import io.moj.motion.base.core.model.enums.titleScreen
import io.moj.motion.base.core.model.values.Image
import io.moj.java.sdk.model.response.DataResponse
import io.moj.motion.base.util.setTitleAndSubtitleForAccessibility
import io.moj.motion.base.util.setUpAccessibilityText
import io.moj.motion.data.model.glovebox.Document
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormatterBuilder
import org.koin.android.ext.android.getDefaultScope
import retrofit2.Call
import retrofit2.Response
import java.util.Date
import java.util.UUID

/**
 * Receives edit taps from the edit adapter, the loaded document, create/update and image-upload
 * results, and photo taps from the display adapter.
 */
class DocumentFragment : DocumentPhotoSelectorBaseFragment(),
        DocumentEditAdapter.OnEditListener,
        DocumentLoaderCallbacks.Listener,
        CreateUpdateDocumentCallback.Listener,
        SaveEditableImageCallback.Listener,
        DocumentDisplayAdapter.OnPhotoClickListener {

    /**
     * Assigned in onCreateView and read by the menu and every save path, so none of them may run
     * before the view is created.
     */
    internal lateinit var presenter: DocumentPresenter

    /**
     * The factories store the category as its enum ordinal, so it is read back by index into
     * DocumentCategory.values().
     */
    private val documentCategory: DocumentCategory by lazy {
        DocumentCategory.values()[arguments.int(ARG_DOCUMENT_CATEGORY)]
    }

    /**
     * Absent in newCreateDocumentInstance, so null means create mode; non-null selects the edit or
     * display paths.
     */
    private val documentId: String? by lazy {
        arguments.string(ARG_DOCUMENT_ID)
    }

    private val vehicleId: String by lazy {
        arguments.string(ARG_VEHICLE_ID)
    }
    /**
     * URI of a photo picked but not yet uploaded, kept so that a loader reload does not replace
     * it; cleared once the upload succeeds.
     */
    private var editedImageUri: String? = null

    override fun getFragmentLayout() = R.layout.fragment_document_details

    /**
     * No title resource; onCreateView sets the screen title through
     * setTitleAndSubtitleForAccessibility instead.
     */
    override fun getFragmentTitle() = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The presenter below takes this view with frag!!, so the base class must return a
        // non-null view.
        val frag = super.onCreateView(inflater, container, savedInstanceState)

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true)
        setTitleAndSubtitleForAccessibility(documentCategory.titleScreen(requireContext()), null, true)

        val screenMode = requireArguments().getInt(ARG_SCREEN_MODE)
        // Only the create factory puts this; the safe cast yields null when it is absent, and then
        // the presenter is given no seeded document.
        val photoUri = requireArguments().getParcelable<Parcelable>(ARG_PHOTO_URI) as? Uri

        presenter = DocumentPresenter(
                frag!!, this, screenMode, documentCategory,
                photoUri?.let { Document(imageUri = photoUri.toString()) },
                requireArguments().getString(ARG_VEHICLE_NAME),
                this
        )

        if (documentId != null) { // edit or display mode

            // In create mode both the sync and the loader are skipped, so the presenter keeps its
            // seeded or empty document.
            syncData(RC_SYNC_DOCUMENT) // refresh data

            // Results arrive in onDocumentLoaded.
            LoaderManager.getInstance(this).initLoader(
                    LOADER_ID_DOCUMENT, DocumentLoaderCallbacks.newArguments(documentId!!),
                    DocumentLoaderCallbacks(requireContext(), this)
            )
        }

        return frag
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        // Any mode other than SCREEN_MODE_DISPLAY (1) or SCREEN_MODE_EDIT (2) throws
        // IllegalStateException through error().
        val menuRes = when (presenter.screenMode) {
            SCREEN_MODE_DISPLAY -> R.menu.menu_edit
            SCREEN_MODE_EDIT -> R.menu.menu_save_text
            else -> error("Invalid document screen mode")
        }

        // add menu items
        inflater.inflate(menuRes, menu)

        // The ?. skips any item that the inflated menu does not contain.
        menu.findItem(R.id.save)?.apply {
            setUpAccessibilityText(getString(R.string.save) + getString(R.string.accessibility_word_button))
        }
        menu.findItem(R.id.edit)?.apply {
            setUpAccessibilityText(getString(R.string.edit) + getString(R.string.accessibility_word_button))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.save -> {
                // Only insurance saves are tracked; other categories fall through silently.
                when (documentCategory) {
                    DocumentCategory.INSURANCE -> trackEvent(Event.ADD_DOCUMENT_INSURANCE_SAVE_TAPPED)
                    else -> Unit
                }
                // A valid document is created when documentId is null or empty and updated
                // otherwise; an invalid one only shows the category's error dialog.
                if (checkByCategory()) when {
                    documentId.isNullOrEmpty() -> createDocument()
                    else -> updateDocument()
                }
                else showValidationError()
            }
            // The host must implement GloveBoxNavigation or the cast throws; display instances
            // always carry a document id, so documentId!! holds there.
            R.id.edit -> (activity as GloveBoxNavigation).apply {
                onShowDocumentEditScreen(vehicleId, documentId!!, documentCategory)
            }
        }
        // Rebuilds the menu after every selection, whichever item was tapped.
        activity?.invalidateOptionsMenu()
        // Every item is reported as handled, including ids this method does not match.
        return true
    }

    override fun onPhotoClicked(photoUri: Uri) {
        (activity as GloveBoxActivity).onFullDocument(photoUri)
    }

    /**
     * Validates by root category: insurance needs a non-empty policy number and carrier, and a
     * receipt needs a name and a cost. The other-document roots pass VEHICLE_REGISTRATION
     * unconditionally and otherwise need a name, while any other root fails.
     */
    private fun checkByCategory(): Boolean {
        when (documentCategory.root()) {
            DocumentCategory.INSURANCE -> presenter.document.vehicleInsurance.run {
                if (this != null && policyNumber?.isNotEmpty() == true && carrier?.isNotEmpty() == true) return true
            }
            DocumentCategory.RECEIPT -> presenter.document.run {
                if (name.isNullOrEmpty().not() && receipt?.cost != null) return true
            }
            DocumentCategory.OTHER_DOCUMENT,
            DocumentCategory.OTHER -> when {
                // Compares the exact category, not its root, so registration documents save
                // without a name.
                documentCategory == DocumentCategory.VEHICLE_REGISTRATION -> return true
                else -> presenter.document.name.run {
                    // return@run leaves only the lambda, so an empty name falls through to return
                    // false.
                    if (isNullOrEmpty()) return@run
                    return true
                }
            }
            else -> Unit
        }
        return false
    }

    private fun showValidationError() {
        // Mirrors the branches of checkByCategory; for other roots, or when dialogHelper is null,
        // nothing is shown.
        when (documentCategory.root()) {
            DocumentCategory.INSURANCE -> {
                val errorText = getString(R.string.glovebox_blank_insurance_error)
                dialogHelper?.showErrorMessageDialog(R.string.glovebox_category_title_insurance, errorText, true)
            }
            DocumentCategory.RECEIPT -> {
                val errorText = getString(R.string.glovebox_blank_receipt_error)
                dialogHelper?.showErrorMessageDialog(R.string.glovebox_category_title_receipt, errorText, true)
            }
            DocumentCategory.OTHER_DOCUMENT,
            DocumentCategory.OTHER -> {
                val errorText = getString(R.string.glovebox_blank_other_docs_error)
                dialogHelper?.showErrorMessageDialog(R.string.glovebox_category_title_other_document, errorText, true)
            }
            else -> Unit
        }

    }

    /**
     * Marks the document as edited first, so a later onDocumentLoaded does not overwrite changes
     * in progress. Photo items open the selector only for an existing document, so in create mode
     * tapping them does nothing.
     */
    override fun onMenuItemEdit(item: DocumentMenuItem) {
        // mark the document as edited once an item is opened for editing
        presenter.markAsEdited()

        when (item) {
            is DocumentPhotoMenuItem -> if (documentId != null) showPhotoOptionSelectorFragment()
            is DocumentDateMenuItem -> item.run {
                // The picker starts at the item's current date, or at now when it has none.
                DatePickerDialogFragment.newInstance(
                        title = getEditTitle(requireContext()),
                        iniTimestamp = date?.time ?: Date().time,
                        range = getRangeForDocumentItemType(type)
                ).apply {
                    // The type's ordinal becomes the request code that onActivityResult maps back
                    // to the item type; the type name is the dialog tag.
                    setTargetFragment(this@DocumentFragment, type.ordinal)
                }.show(parentFragmentManager, type.name)
            }
            else -> Unit
        }
    }

    /**
     * Limits a picker so the effective date never follows the expiration date and the expiration
     * date never precedes the effective date. For example, an expiration time of 1000 gives
     * 0..1000 for the effective date, and an effective time of 500 gives 500..Long.MAX_VALUE for
     * the expiration date.
     */
    private fun getRangeForDocumentItemType(type: DocumentMenuItemType): LongRange {
        var range: LongRange? = null
        if (type == DocumentMenuItemType.EFFECTIVE_DATE) {
            // With no expiration date, execution falls to the else branch below and the range
            // becomes 0..Long.MAX_VALUE.
            presenter.document.vehicleInsurance?.expirationDate?.time?.also { return 0L..it }
        }
        if (type == DocumentMenuItemType.EXPIRATION_DATE) {
             // The also block sets range to null when there is no effective date, which the check
             // below replaces with a range starting at the current time.
             presenter.document.vehicleInsurance?.effectiveDate?.time
                .also { range = it?.rangeTo(Long.MAX_VALUE) }
            if (range == null) {
                val minValue = System.currentTimeMillis()
                range = minValue..Long.MAX_VALUE
            }
        } else {
            range = 0L..Long.MAX_VALUE
        }

        // Every branch assigns range, so the !! cannot throw.
        return range!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only codes below the number of item types are treated as ordinals set at 210; larger
        // codes, such as the 100-range RC constants, are ignored here.
        if (requestCode < DocumentMenuItemType.values().size
                && resultCode == Activity.RESULT_OK
        ) {
            // request code is the ordinal of the edited item type
            DocumentMenuItemType.values()[requestCode].let { type ->
                presenter.updateMenuItem(type) { item ->
                    if (item is DocumentDateMenuItem) {
                        // The picked timestamp replaces the item's date; non-date items are
                        // returned unchanged.
                        val timestamp = DatePickerDialogFragment.getResultTimestamp(data)
                        item.copy(date = Date(timestamp))
                    } else item
                }
            }
        }
    }

    /**
     * Stores the picked URI, then gives the photo item a new label built from the current time: a
     * four-digit year, two-digit month, day, hour, minute and second, with an underscore before
     * the hour and milliseconds padded to at least two digits (5 ms gives "05", 123 ms gives
     * "123"). A null URI is copied into the item as well.
     */
    override fun onPhotoSelected(imageUri: Uri?) {
        editedImageUri = imageUri?.toString()
        presenter.updateMenuItem(DocumentMenuItemType.PHOTO) { item ->
            val formatter = DateTimeFormatterBuilder()
                    .appendYear(4, 4)
                    .appendMonthOfYear(2)
                    .appendDayOfMonth(2)
                    .appendLiteral("_")
                    .appendHourOfDay(2)
                    .appendMinuteOfHour(2)
                    .appendSecondOfMinute(2)
                    .appendMillisOfSecond(2)
                    .toFormatter()
            (item as DocumentPhotoMenuItem).copy(LocalDateTime.now().toString(formatter), imageUri)
        }
    }

    override fun syncData(requestCode: Int) {
        // Only RC_SYNC_DOCUMENT is handled; when sfApi is null the ?. chain sends no request.
        when (requestCode) {
            RC_SYNC_DOCUMENT -> {
                // Requests only the server documents for this fragment's category.
                val callback = DataPersistingCallback<DataResponse<Document>>(requireContext(), TAG, "GetDocuments")
                        .withDelete(Document::class.java)
                getDefaultScope().get<MojioClient>()
                        .sfApi
                        ?.getDocuments(listOf(documentCategory.toServerType().serverKey))
                        ?.enqueue(callback)
            }
        }
    }

    override fun onDocumentLoaded(document: Document?) {
        // A pending picked image overrides the stored one so that a reload does not drop the
        // user's choice.
        if(editedImageUri != null && document != null)
            document.imageUri = editedImageUri
        // Once the user has edited, loaded documents are ignored so they do not discard changes in
        // progress.
        if (document == null || presenter.documentEdited) return
        presenter.document = document
    }

    /**
     * In create mode any non-null image URI is uploaded first, and the post happens after the
     * upload callback; without an image the post is sent at once.
     */
    private fun createDocument() {
        dialogHelper?.showProgress(R.string.saving)
        val imageUri = presenter.document.imageUri
        when {
            imageUri != null -> SaveImageAsyncTask(this, false).execute(imageUri)
            else -> createDocumentWithUploadedImage()
        }
    }

    private fun createDocumentWithUploadedImage() {
        // apply mutates the presenter's document in place, linking it to this vehicle and filling
        // the receipt subtype from the category.
        val document = presenter.document.apply {
            assetIds = listOf(vehicleId)
            receipt?.fillSubtype(documentCategory)
        }
        // The outcome reaches onApiCreateUpdateDocumentSuccess or onApiCreateUpdateDocumentError
        // through CreateUpdateDocumentCallback.
        getDefaultScope().get<MojioClient>()
            .sfApi
            ?.postDocument(document)
            ?.enqueue(DataPersistingCallback.wrap(
                    requireContext(),
                    CreateUpdateDocumentCallback(this, RC_CREATE_UPDATE_DOCUMENT)
            ))
    }

    private fun updateDocument() {
        dialogHelper?.showProgress(R.string.updating)
        val imageUri = presenter.document.imageUri
        when {
            // Unlike create, only file URIs are uploaded; any other value, such as an image id
            // already stored by onApiSaveImageSuccess, goes straight to the put.
            imageUri != null && isNotUploaded(imageUri) -> SaveImageAsyncTask(this, true).execute(imageUri)
            else -> updateDocumentWithUploadedImage()
        }
    }

    private fun isNotUploaded(imageUri: String?): Boolean {
        return imageUri?.startsWith("file") == true
    }

    private fun updateDocumentWithUploadedImage() {
        val document = presenter.document.apply {
            assetIds = listOf(vehicleId)
            receipt?.fillSubtype(documentCategory)
        }

        getDefaultScope()
            .get<MojioClient>()
            .sfApi
            ?.putDocument(documentId!!, document)
            ?.enqueue(
                DataPersistingCallback.wrap(
                    requireContext(),
                    CreateUpdateDocumentCallback(this, RC_CREATE_UPDATE_DOCUMENT)
                )
            )
    }

    // called once the photo has been uploaded
    override fun onApiSaveImageSuccess(isEditMode: Boolean, image: Image?) {
        // The photo is now on the server, so the pending URI must not override later loads; the
        // item's URI becomes the returned image id, with notify = false.
        editedImageUri = null
        presenter.updateMenuItem(DocumentMenuItemType.PHOTO, notify = false) { item ->
            (item as DocumentPhotoMenuItem).copy(imageUri = Uri.parse(image?.id))
        }
        when {
            // Resumes whichever save started the upload, as recorded in the task's isEditMode.
            isEditMode -> updateDocumentWithUploadedImage()
            else -> createDocumentWithUploadedImage()
        }
    }
    // uploads the photo to get its id for the document
    private fun saveImage(imagePart: MultipartBody.Part, isEditMode: Boolean) {
        // Called from doInBackground inside its try, so a null imageApi is caught there and
        // reported through the task's failed flag; the upload result arrives asynchronously at
        // onApiSaveImageSuccess or onApiSaveImageError.
        getDefaultScope().get<MojioClient>()
                .imageApi!!
                .saveImage(imagePart)
                .enqueue(SaveEditableImageCallback(isEditMode, this, RC_API_SAVE_IMAGE, false))
    }
    override fun onApiSaveImageError(isEditMode: Boolean, call: Call<Image>, response: Response<Image>?) {
        // Ends the progress shown by the save; nothing is retried and the presenter keeps the
        // local image URI.
        dialogHelper?.dismissProgress()
        dialogHelper?.showErrorMessageDialog(
                R.string.dialog_title_network_error,
                resources.getString(R.string.error_server_long),
                true
        )
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // do nothing
    }

    /**
     * The response body may be null and is passed to the host as it is.
     */
    override fun onApiCreateUpdateDocumentSuccess(call: Call<Document>?, response: Response<Document>?) {
        dialogHelper?.dismissProgress()
        (activity as GloveBoxNavigation).onDocumentCreated(response?.body())
    }

    override fun onApiCreateUpdateDocumentError(call: Call<Document>?, response: Response<Document>?) {
        dialogHelper?.dismissProgress()
        dialogHelper?.showErrorMessageDialog(
                R.string.dialog_title_network_error,
                resources.getString(R.string.error_server_long),
                true
        )
    }

    companion object {
        private const val ARG_SCREEN_MODE = "SCREEN_MODE"
        private const val ARG_DOCUMENT_ID = "DOCUMENT_ID"
        private const val ARG_VEHICLE_ID = "VEHICLE_ID"
        private const val ARG_DOCUMENT_CATEGORY = "DOCUMENT_CATEGORY"
        private const val ARG_VEHICLE_NAME = "ARG_VEHICLE_NAME"
        private const val ARG_PHOTO_URI = "ARG_PHOTO_URI"

        /**
         * Loader id used by initLoader in onCreateView.
         */
        private const val LOADER_ID_DOCUMENT = 0

        /**
         * Request codes passed to the API callbacks and to syncData.
         */
        private const val RC_CREATE_UPDATE_DOCUMENT = 101
        private const val RC_API_SAVE_IMAGE = 102
        private const val RC_SYNC_DOCUMENT = 100

        /**
         * Public screen modes, compared against presenter.screenMode in onCreateOptionsMenu.
         */
        const val SCREEN_MODE_DISPLAY = 1
        const val SCREEN_MODE_EDIT = 2

        /**
         * Opens in edit mode with no document id, so saving creates a document; an optional photo
         * seeds it.
         */
        fun newCreateDocumentInstance(
                photoUri: Uri?,
                vehicleId: String,
                vehicleName: String,
                documentCategory: DocumentCategory
        ) = DocumentFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_VEHICLE_ID, vehicleId)
                putString(ARG_VEHICLE_NAME, vehicleName)
                putInt(ARG_SCREEN_MODE, SCREEN_MODE_EDIT)
                putInt(ARG_DOCUMENT_CATEGORY, documentCategory.ordinal)
                putParcelable(ARG_PHOTO_URI, photoUri)
            }
        }

        /**
         * Opens read-only with a document id; the edit menu item later opens the edit screen.
         */
        fun newDisplayDocumentInstance(
                vehicleId: String,
                vehicleName: String,
                documentId: String,
                documentCategory: DocumentCategory
        ) = DocumentFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_VEHICLE_ID, vehicleId)
                putString(ARG_VEHICLE_NAME, vehicleName)
                putInt(ARG_SCREEN_MODE, SCREEN_MODE_DISPLAY)
                putString(ARG_DOCUMENT_ID, documentId)
                putInt(ARG_DOCUMENT_CATEGORY, documentCategory.ordinal)
            }
        }

        /**
         * Opens in edit mode for an existing id, so saving updates that document.
         */
        fun newEditDocumentInstance(
                vehicleId: String,
                vehicleName: String,
                documentId: String,
                documentCategory: DocumentCategory
        ) = DocumentFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_VEHICLE_ID, vehicleId)
                putString(ARG_VEHICLE_NAME, vehicleName)
                putInt(ARG_SCREEN_MODE, SCREEN_MODE_EDIT)
                putString(ARG_DOCUMENT_ID, documentId)
                putInt(ARG_DOCUMENT_CATEGORY, documentCategory.ordinal)
            }
        }
    }


    /**
     * Decodes the chosen image off the main thread, resizes it, writes it to a file and wraps it
     * as a PNG multipart part named "image", then enqueues the upload. Its file name joins the
     * category and a random UUID, so each upload gets a distinct name.
     */
    private class SaveImageAsyncTask(
            parent: DocumentFragment,
            val isEditMode: Boolean
    ) : AsyncTask<String, Void, Void>() {

        /**
         * Read through the weak delegate, and the code treats the fragment as possibly null on
         * every access.
         */
        private val parent by weak(parent)

        /**
         * Written in doInBackground and read in onPostExecute.
         */
        private var failed = false

        override fun doInBackground(vararg params: String): Void? {
            val fragment = parent

            // When the fragment is gone nothing is attempted and failed stays false, so no dialog
            // appears.
            if (fragment != null) try {
                val uri = Uri.parse(params.first())
                val bitmap = MediaStore.Images.Media.getBitmap(fragment.requireContext().contentResolver, uri)
                val resized = BitmapUtils.resize(bitmap, 760)
                val image = BitmapUtils.toFile(fragment.requireContext(), resized)
                        .asRequestBody("image/png".toMediaType())
                val part = MultipartBody.Part.createFormData(
                        "image", "Document_${fragment.documentCategory}_${UUID.randomUUID()}", image)
                // Only enqueues the upload; its result comes through the callback, not through
                // this task.
                fragment.saveImage(part, isEditMode)
            } catch (e: Exception) {
                failed = true
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            // The error dialog is shown only while the fragment is still added, since it needs
            // dialogHelper and resources.
            if (failed) parent?.takeIf { it.isAdded }?.run {
                dialogHelper?.dismissProgress()
                dialogHelper?.showErrorMessageDialog(
                        R.string.dialog_title_network_error,
                        resources.getString(R.string.error_server_long),
                        true
                )
            }
        }
    }
}
