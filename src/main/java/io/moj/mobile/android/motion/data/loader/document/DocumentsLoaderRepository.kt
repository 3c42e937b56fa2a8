/*
 * Loads the documents of the given types for one asset and reports them to an optional Listener,
 * first from the local store and then from the remote API. loadDocuments starts a LoaderManager
 * loader with id 0, whose rows pass through handleData, and at the same time queues a remote
 * request whose callback is wrapped for persisting. The initialLoading flag is shared by the two
 * paths: until the remote call responds, an empty local result is held back.
 */
package io.moj.mobile.android.motion.data.loader.document

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.util.or
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.io.db.Selection
import io.moj.motion.data.model.glovebox.Document
import retrofit2.Call
import retrofit2.Response

class DocumentsLoaderRepository(
    private val context: Context,
    private val fragment: Fragment,
    private val apiClient: MojioClient,
    private val assetId: String,
    private val documentTypes: List<String>,
    private val includeDocumentsWithoutAssetIds: Boolean,
    private val listener: Listener? = null
) : LoaderManager.LoaderCallbacks<List<Document>> {

    /**
     * Creates the Loader instance each time LoaderManager asks for one in onCreateLoader.
     */
    private val documentsLoaderCallbacks = DocumentsLocalLoader(fragment.requireContext())

    /**
     * Cleared only in onCallbackResponse; a failed remote call leaves it true.
     */
    private var initialLoading = true

    /**
     * The wrapper is given a delete selection built from documentTypes in the apply block below.
     */
    private val callback = DataPersistingCallback.wrap(fragment.requireContext(), object : LoggingCallback<DataResponse<Document>>(fragment.requireContext(), TAG){

        override fun onCallbackFailure(call: Call<DataResponse<Document>>, t: Throwable) {
            listener?.onDocumentLoading(false)
        }

        override fun onCallbackResponse(call: Call<DataResponse<Document>>, response: Response<DataResponse<Document>>) {
            initialLoading = false
        }

    }, true).apply {
        // documentTypes must be non-empty, because removeAt(0) throws on an empty list. For
        // ["a","b"] this builds type = a, then ORs in type = b.
        val listForSelectionArgs = ArrayList(documentTypes)
        var selectionArg = Selection.equals("type", listForSelectionArgs.removeAt(0))
        listForSelectionArgs.forEach {
            selectionArg = selectionArg.or(Selection.equals("type", it))
        }
        withDelete(selectionArg, Document::class.java)
    }

    fun loadDocuments() {
        loadFromCache()
        loadFromRemote()
    }

    fun abortLoading() {
        // Uses the same id 0 that loadFromCache passes to initLoader.
        LoaderManager.getInstance(fragment).destroyLoader(0)
    }

    fun loadFromRemote() {
        // Nothing is queued when sfApi is null.
        apiClient.sfApi?.getDocuments(documentTypes)?.enqueue(callback)
    }

    fun loadFromCache() {
        val lm = LoaderManager.getInstance(fragment)
        // The arguments always carry false for documents without asset ids; that filtering is done
        // in handleData with the constructor flag instead.
        lm.initLoader(0, DocumentsLocalLoader.newArguments(assetId, documentTypes.toTypedArray(), false), this)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Document>> {
        // onCreateLoader runs only when no loader with id 0 exists yet, so a repeated initLoader
        // does not signal loading again.
        listener?.onDocumentLoading(true)
        return documentsLoaderCallbacks.enqueue(args)
    }

    override fun onLoadFinished(loader: Loader<List<Document>>, data: List<Document>?) {
        handleData(data)
    }

    override fun onLoaderReset(loader: Loader<List<Document>>) {
        documentsLoaderCallbacks.onLoaderReset(loader)
    }

    private fun handleData(data: List<Document>?) {
        data?.apply {
            // A document with assetIds ["x"] passes only when assetId is "x"; a document with null
            // assetIds passes only when includeDocumentsWithoutAssetIds is true.
            val filteredList = filter{ it.assetIds?.contains(assetId) ?: includeDocumentsWithoutAssetIds }
            if(filteredList.isEmpty() && initialLoading) return // Wait for first load from api to finish, before giving no results to the user
            // Loading is reported finished only after a result is actually delivered.
            listener?.onDocumentsLoaded(filteredList)
            listener?.onDocumentLoading(false)
        }
    }

    interface Listener {
        fun onDocumentLoading(isLoading: Boolean)
        fun onDocumentsLoaded(documents: List<Document>)
    }

}
