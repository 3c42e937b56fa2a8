/*
 * Sets up the fragment's list entirely in its constructor. It takes the parent category's enabled
 * subcategories, wraps them in a DocumentSubcategoriesAdapter with the given listener, and lays
 * them out in a vertical LinearLayoutManager. It keeps no reference afterward.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.core.model.enums.enabledSubcategories

class DocumentSubcategoriesPresenter(
    view: View,
    parentCategory: DocumentCategory,
    listener: DocumentSubcategoriesAdapter.Listener
) {

    init {
        val listView = view.findViewById<RecyclerView>(R.id.list)

        val items = parentCategory.enabledSubcategories(view.context)
        listView.adapter = DocumentSubcategoriesAdapter(items, listener)
        listView.layoutManager = LinearLayoutManager(view.context)
    }
}
