/*
 * Drives a RecyclerView of document menu items in display mode (screenMode 1) or edit mode
 * (screenMode 2). init picks the layout manager and adapter for that mode, then fills the adapter
 * from the given document. After that, the document property reads the adapter's items back into a
 * Document, or rebuilds them from a new one. updateMenuItem replaces a single item, and
 * documentEdited records whether markAsEdited was called.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.documentMenu
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.displayMenuGridLayout
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.toDocument
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.toPresentation
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.common.lcm
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.data.model.glovebox.Document

/**
 * super basic MVP presenter
 */
class DocumentPresenter(
    private val view: View,
    private val editListener: DocumentEditAdapter.OnEditListener,
    val screenMode: Int,
    private val documentCategory: DocumentCategory,
    document: Document?,
    private val vehicleName: String?,
    private val photoClickListener: DocumentDisplayAdapter.OnPhotoClickListener
) {

    /**
     * Assigned once in init to either a DocumentEditAdapter or a DocumentDisplayAdapter; its items
     * are the only list that document and updateMenuItem read and write.
     */
    private val menuListAdapter: DocumentMenuAdapter

    /**
     * Has no backing field, so each read builds a fresh Document from the adapter's current items,
     * and any change made through the adapter shows up in the result.
     */
    var document: Document
        get() {
            val menuItems = menuListAdapter.items
            return menuItems.toDocument(
                category = documentCategory,
                context = view.context
            )
        }
        set(document) {
            val menuItems = DocumentMenuItemType.documentMenu(documentCategory, isEditMode())
                .map {
                    // Uses the default vehicle name when vehicleName is null; the init block
                    // passes vehicleName to toPresentation unchanged.
                    val vname =
                        vehicleName ?: view.context.run { VehicleUtils.getDefaultVehicleName(this) }
                    it.toPresentation(documentCategory, document, vname)
                }
                .filterNot { it.filterMenuItems() }
            menuListAdapter.items = menuItems
        }

    /**
     * Only markAsEdited sets this; nothing in this class resets it to false.
     */
    var documentEdited = false
        private set

    fun markAsEdited() {
        this.documentEdited = true
    }

    init {
        val recyclerView = view.findViewById<RecyclerView>(R.id.list_menu)

        if (isEditMode()) {
            recyclerView.layoutManager = LinearLayoutManager(view.context)
            menuListAdapter = DocumentEditAdapter(documentCategory, editListener)
        } else {
            val gridLayout = documentCategory.displayMenuGridLayout
            // The span count is gridLayout.lcm(), and DisplayModeSpanSizeLookup splits that count
            // among the items of each row.
            val layoutManager = GridLayoutManager(view.context, gridLayout.lcm())
            layoutManager.spanSizeLookup = DisplayModeSpanSizeLookup(
                gridLayout,
                layoutManager.spanCount
            )
            recyclerView.layoutManager = layoutManager

            val displayMenuAdapter = DocumentDisplayAdapter(documentCategory)
            displayMenuAdapter.listener = photoClickListener

            menuListAdapter = displayMenuAdapter
        }
        // Builds the menu for the current mode, turns each type into a presentation item from the
        // document, and drops hidden items before the adapter is attached.
        val menuItems = DocumentMenuItemType.documentMenu(documentCategory, isEditMode())
            .map { it.toPresentation(documentCategory, document, vehicleName) }
            .filterNot { it.filterMenuItems() }
        menuListAdapter.items = menuItems
        recyclerView.adapter = menuListAdapter
    }

    // screen mode 1 is display mode, 2 is edit mode
    private fun isEditMode(): Boolean {
        // Any value other than 1 or 2 throws, and because init calls this method, a bad screenMode
        // fails at construction.
        return when (screenMode) {
            1 -> false
            2 -> true
            else -> throw IllegalStateException("Invalid document screen mode")
        }
    }

    /**
     * True means the item is removed: in display mode, photo items with no imageUri are hidden,
     * while in edit mode every item is kept.
     */
    private fun DocumentMenuItem.filterMenuItems(): Boolean = this is DocumentPhotoMenuItem &&
            screenMode != 2 &&
            this.imageUri == null

    fun updateMenuItem(
        type: DocumentMenuItemType,
        notify: Boolean = true,
        updatedItem: (DocumentMenuItem) -> DocumentMenuItem
    ) {
        val menuItems = menuListAdapter.items
        // The type must be present in the list; if no item matches, indexOfFirst returns -1 and
        // the indexing below throws.
        val targetItemIndex = menuItems.indexOfFirst { menuItem ->
            menuItem.type == type
        }
        val targetItem = menuItems[targetItemIndex]
        val newItem = updatedItem(targetItem)
        menuListAdapter.updateItem(newItem, notify)
    }

    private class DisplayModeSpanSizeLookup(displayMenuLayout: List<Int>, spanCount: Int) :
        GridLayoutManager.SpanSizeLookup() {

        /**
         * Expands each row's item count into one span size per item. For example, rows [2, 3] with
         * spanCount 6 give [3, 3, 2, 2, 2].
         */
        private val weightList = displayMenuLayout.flatMap { gridNumber ->
            val spanSize = spanCount / gridNumber
            List(gridNumber) { spanSize }
        }

        override fun getSpanSize(position: Int): Int {
            // A position past the total item count of displayMenuLayout throws, so the adapter
            // must not hold more items than the layout lists.
            return weightList[position]
        }
    }
}
