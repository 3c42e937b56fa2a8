/*
 * Builds the Loader that reads locally stored documents of the requested types. newArguments packs
 * the asset id, the type array and a flag into a Bundle. enqueue unpacks that Bundle and returns a
 * ListLoader whose selection matches any of the given types.
 */
package io.moj.mobile.android.motion.data.loader.document

import android.content.Context
import android.os.Bundle
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.loader.ListLoader
import io.moj.mobile.module.utility.android.extension.boolean
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.extension.stringArray
import io.moj.motion.data.model.glovebox.Document
import kotlin.properties.Delegates

class DocumentsLocalLoader(private val context: Context) {

    companion object {
        private const val KEY_DOCUMENT_TYPE = "DOCUMENT_TYPE"
        private const val KEY_ASSET_ID = "ASSET_ID"
        private const val KEY_INCLUDE_DOCS_WITHOUT_ASSES_IDS = "INCLUDE_DOCS_WITHOUT_ASSES_IDS"
        /**
         * Its output is the args Bundle that enqueue reads back under the same keys.
         */
        fun newArguments(assetId: String, documentTypes: Array<String>, includeDocumentsWithoutAssetIds: Boolean) : Bundle {
            return Bundle().apply {
                putStringArray(KEY_DOCUMENT_TYPE, documentTypes)
                putString(KEY_ASSET_ID, assetId)
                putBoolean(KEY_INCLUDE_DOCS_WITHOUT_ASSES_IDS, includeDocumentsWithoutAssetIds)
            }
        }
    }

    private var assetId: String? = null
    /**
     * Reading this before enqueue has assigned it throws.
     */
    private var includeDocumentsWithoutAssetIds by Delegates.notNull<Boolean>()

    fun enqueue(args: Bundle?): Loader<List<Document>> {
        assetId = args.string(KEY_ASSET_ID)
        includeDocumentsWithoutAssetIds = args.boolean(KEY_INCLUDE_DOCS_WITHOUT_ASSES_IDS)

        val documentTypes = args.stringArray(KEY_DOCUMENT_TYPE)
        // For types ["a","b"] the selection is "type IN(?,?)" with arguments a and b, one per
        // placeholder.
        return ListLoader(context, Document::class.java)
                .withSelection(documentTypes.getSelectionStatement(), *documentTypes)
    }

    // Builds "type IN(?,?,...)" with one placeholder per document type
    private fun Array<String>.getSelectionStatement(): String {
        // Each element adds one placeholder, and the last one closes the parenthesis. An empty
        // array therefore leaves "type IN(" unclosed, so callers need at least one type.
        val iterator = iterator()
        var selection = "type IN("
        while (iterator.hasNext()) {
            iterator.next()
            selection += if (iterator.hasNext()) "?," else "?)"
        }
        return selection
    }

    /**
     * No loader data is held here, so there is nothing to release on reset.
     */
    fun onLoaderReset(loader: Loader<List<Document>>) {}
    
}
