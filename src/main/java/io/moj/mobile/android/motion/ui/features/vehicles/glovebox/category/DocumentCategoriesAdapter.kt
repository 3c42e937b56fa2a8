/*
 * Shows a fixed list of document categories as rows, each with a title and a theme-tinted icon,
 * and reports the tapped category through a listener. Each holder registers its click handler once
 * and reads the category from the list by its current adapter position, both when binding and when
 * tapped.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.motion.base.core.model.enums.DocumentCategory
import io.moj.motion.base.core.model.enums.iconRes
import io.moj.motion.base.core.model.enums.title

/**
 * The list is read on every bind and click but never watched for changes, so showing other
 * categories takes a new adapter, which is what the fragment does on each emission.
 */
class DocumentCategoriesAdapter(
    val items: List<DocumentCategory>,
    private val listener: Listener,
) : RecyclerView.Adapter<DocumentCategoriesAdapter.ViewHolder>() {

    interface Listener {
        fun onMenuItemClick(category: DocumentCategory)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_glovebox_landing_menu,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position argument is unused; bind reads the holder's own adapterPosition instead.
        holder.bind()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // Set once per holder rather than on each bind, so a recycled holder keeps this one
            // listener and resolves the category only when tapped.
            itemView.setOnClickListener { listener.onMenuItemClick(items[adapterPosition]) }
        }

        fun bind() {
            val category = items[adapterPosition]

            itemView.findViewById<TextView>(R.id.title).text = category.title(itemView.context)
            itemView.findViewById<AppCompatImageView>(R.id.icon).setImageResource(category.iconRes)
            // The tint comes from a theme attribute, so the icon colour follows the active theme
            // rather than the drawable.
            itemView.findViewById<AppCompatImageView>(R.id.icon).setColorFilter(
                itemView.context.resolveColorAttr(
                    R.attr.gloveBoxIconColor
                )
            )
        }
    }
}
