/*
 * Binds a glovebox document list screen made of a RecyclerView, a progress overlay and an optional
 * add button. Setting documents wraps each one in a DocumentListItem with the current assetName,
 * so assetName must be set first for subtitles to use it. The loading property switches between
 * showing the list and the progress overlay. Select mode is toggled on the adapter, and the add
 * button is hidden while it is on. Selected ids and counts are read back from the adapter's items.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.list

import android.view.View
import android.widget.FrameLayout
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.core.model.enums.accessibilityAddDocumentTitleRes
import io.moj.motion.data.model.glovebox.Document

class DocumentListPresenter(view: View, documentCategory: DocumentCategory, private val listener: Listener) {

    interface Listener : DocumentListAdapter.Listener {

        fun onAddNewDocument()
    }

    internal val adapter: DocumentListAdapter = DocumentListAdapter(documentCategory, false, listener)
    private val list = view.findViewById<RecyclerView>(R.id.list)
    private val progressBar = view.findViewById<FrameLayout>(R.id.progress)
    private val fabAddDocument = view.findViewById<FloatingActionButton>(R.id.fab_add_document)

    var assetName: String = ""

    init {
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
        // The list stays hidden until loading is set to false.
        list.visibility = View.GONE

        // The layout may lack the add button, so its setup is skipped when the view is not found.
        fabAddDocument?.also {
            setupAccessibility(it)

            it.setOnClickListener {
                listener.onAddNewDocument()
            }
        }
    }

    /**
     * The setter builds fresh items with isSelected left false, so replacing the documents clears
     * any selection. Each item keeps the assetName value from the moment it was set.
     */
    var documents: List<Document>
        get() = adapter.items.map { it.document }
        set(items) {
            adapter.items = items.map { DocumentListItem(it, assetName) }
        }

    /**
     * Throws if a selected document has a null id.
     */
    val selectedDocuments: List<String>
        get() = adapter.items.filter { it.isSelected }.map { it.document.id!! }

    val selectedDocumentsCount: Int
        get() = adapter.items.count { it.isSelected }

    /**
     * The getter reads only the progress overlay's visibility, not the list's.
     */
    var loading: Boolean
        get() = progressBar.visibility == View.VISIBLE
        set(loading) {
            list.visibility = if (loading) View.GONE else View.VISIBLE
            progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        }

    fun enableSelectMode() {
        adapter.isSelectMode = true
        fabAddDocument?.visibility = View.GONE
    }

    fun disableSelectMode() {
        adapter.isSelectMode = false
        fabAddDocument?.visibility = View.VISIBLE
    }
    /**
     * On each accessibility node initialization, this sets a category-specific content description
     * on the button. It also adds a click action whose spoken label says a dialog will open, with
     * the dialog title nested inside that label.
     */
    private fun setupAccessibility(fabAddDocument: FloatingActionButton) {
        ViewCompat.setAccessibilityDelegate(
            fabAddDocument,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View, info: AccessibilityNodeInfoCompat?
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)

                    val context = fabAddDocument.context

                    fabAddDocument.contentDescription = context.getString(adapter.parentCategory.accessibilityAddDocumentTitleRes)

                    val dialogTitle = context.getString(
                        R.string.accessibility_glovebox_dialog_title,
                        context.getString(R.string.accessibility_glovebox_add_button_document_title)
                    )
                    val string = context.getString(
                        R.string.accessibility_glovebox_open_dialog_action_title,
                        dialogTitle
                    )
                    val myClickAction = AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_CLICK, string
                    )
                    info?.addAction(myClickAction)
                }
            })
    }
}
