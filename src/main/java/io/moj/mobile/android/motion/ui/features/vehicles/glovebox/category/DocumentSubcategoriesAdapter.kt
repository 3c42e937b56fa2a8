/*
 * Shows a fixed list of document categories as RecyclerView rows, each with the category's icon
 * and localized title, and passes a tapped row's category to the Listener given at construction.
 * ViewHolder is an inner class, so it reads the adapter's items and listener directly and looks
 * rows up by adapter position both when binding and on click.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.core.model.enums.iconRes
import io.moj.motion.base.core.model.enums.title

class DocumentSubcategoriesAdapter(
    private val items: List<DocumentCategory>,
    private val listener: Listener
) : RecyclerView.Adapter<DocumentSubcategoriesAdapter.ViewHolder>() {

    interface Listener {
        fun onMenuItemClick(item: DocumentCategory)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_subcategory, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position argument is not used; bind looks the item up through adapterPosition, which
        // matches position during a normal bind.
        holder.bind()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val iconView: ImageView by lazy { itemView.findViewById(R.id.icon) }
        private val titleView: TextView by lazy { itemView.findViewById(R.id.title) }

        init {
            // Registered once per holder in init, so recycled rows never stack listeners; which
            // item was clicked is worked out at click time.
            itemView.setOnClickListener(this)
        }

        fun bind() {
            val item = items[adapterPosition]
            iconView.setImageResource(item.iconRes)
            titleView.text = item.title(itemView.context)
        }

        override fun onClick(view: View) {
            listener.onMenuItemClick(items[adapterPosition])
        }
    }
}
