/*
 * Loads one glovebox Document by id through an EntityLoader and forwards the result, which may be
 * null, to the Listener. Callers build the argument Bundle with newArguments and give it to
 * LoaderManager, which passes it to onCreateLoader.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.motion.data.model.glovebox.Document

class DocumentLoaderCallbacks(private val context: Context, private val listener: Listener) :
    LoaderManager.LoaderCallbacks<Document> {

    interface Listener {
        fun onDocumentLoaded(document: Document?)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Document> {
        // When args or the id is missing, the selection argument falls back to an empty string
        // instead of throwing.
        return EntityLoader(
            context, Document::class.java, "Id = ?",
            args?.getString(ARG_DOCUMENT_ID) ?: ""
        )

    }

    override fun onLoadFinished(loader: Loader<Document>, data: Document?) {
        listener.onDocumentLoaded(data)
    }

    override fun onLoaderReset(loader: Loader<Document>) {}

    companion object {
        private const val ARG_DOCUMENT_ID = "ARG_DOCUMENT_ID"
        /**
         * The key is private, so this is the only way to build a Bundle that onCreateLoader can
         * read.
         */
        fun newArguments(documentId: String): Bundle {
            val arguments = Bundle()
            arguments.putString(ARG_DOCUMENT_ID, documentId)
            return arguments
        }
    }
}
