/*
 * Shows overview menu items as square cells, each with an icon and a title, in a RecyclerView. The
 * adapter inflates the same layout for every cell. It passes each holder its item, cast to
 * DecoratedItem, together with the total item count. The holder chooses side padding from that
 * count and builds the icon: two layers for fuel, one tinted drawable for the rest. It then sets
 * the title and accessibility text, and reports taps to the click listener by adapter position
 * only.
 */
package io.moj.mobile.android.motion.ui.features.common.overview

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

import kotlin.math.roundToInt

class OverviewAdapterImpl (
    context: Context,
    clickListener: AdapterView.OnItemClickListener)
    : BaseOverviewAdapter<OverviewAdapterImpl.DecoratedItemHolder>(context, clickListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DecoratedItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_overview_icon_text_square, parent, false)
        return DecoratedItemHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: DecoratedItemHolder, position: Int) {
        // The cast throws ClassCastException if the item at this position is not a DecoratedItem.
        val item = items[position] as DecoratedItem
        // The list size is passed along because the cell's horizontal padding depends on how many
        // items there are.
        holder.bind(context, item, items.size)
    }

    class DecoratedItemHolder(
        itemView: View,
        private val clickListener: AdapterView.OnItemClickListener?)
        : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val iconView: ImageView = itemView.findViewById(R.id.item_decorated_icon)
        private val titleTextView: TextView = itemView.findViewById(R.id.item_decorated_title)

        /**
         * Only the position is meaningful here: parent and view are null and id is 0, so the
         * listener must look the item up by position, as OverviewPresenter.onItemClick does.
         */
        override fun onClick(v: View?) {
            // The position is NO_POSITION while the holder is being removed or laid out again, and
            // such taps are ignored.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                clickListener?.onItemClick(null, null, adapterPosition, 0L)
            }
        }

        fun bind(context: Context, decoratedItem: DecoratedItem, itemsSize: Int) {
            // A list of 2 or 4 items gets the enlarged padding, while 1, 3, 5 or more get the
            // normal padding; both sides always get the same value and top and bottom are kept.
            when (itemsSize) {
                2, 4 -> {
                    val rightPadding = context.resources.getDimension(R.dimen.overview_item_padding_enlarged).roundToInt()
                    val leftPadding = context.resources.getDimension(R.dimen.overview_item_padding_enlarged).roundToInt()
                    itemView.setPadding(rightPadding, itemView.paddingTop, leftPadding, itemView.paddingBottom)
                }
                else -> {
                    val rightPadding = context.resources.getDimension(R.dimen.overview_item_padding_normal).roundToInt()
                    val leftPadding = context.resources.getDimension(R.dimen.overview_item_padding_normal).roundToInt()
                    itemView.setPadding(rightPadding, itemView.paddingTop, leftPadding, itemView.paddingBottom)
                }
            }
            // Only Fuel items use the layered icon, which also needs backgroundIconResId.
            if (decoratedItem.itemType == OverviewStatusItemType.Fuel) {
                configureFuelIconDrawable(context, decoratedItem)
            } else {
                // The !! throws NullPointerException if the drawable resource cannot be loaded.
                val iconDrawable = ContextCompat.getDrawable(context, decoratedItem.foregroundIconResId)!!
                val iconTint = context.resolveColorAttr(decoratedItem.iconColorResId)
                iconDrawable.setTint(iconTint)
                iconView.setImageDrawable(iconDrawable)
            }
            titleTextView.setText(decoratedItem.titleRes)
            titleTextView.contentDescription = decoratedItem.descriptionForAccessibility
            // The holder registers itself on every bind, so taps go through onClick above.
            itemView.setOnClickListener(this)
        }

        /**
         * LayerDrawable draws in array order, so the untinted tone layer lies underneath and the
         * tinted hue layer on top; only the top layer takes the theme tint.
         */
        private fun configureFuelIconDrawable(context: Context, decoratedItem: DecoratedItem) {
            val toneDrawable = ContextCompat.getDrawable(context, decoratedItem.backgroundIconResId)!!
            val hueDrawable = ContextCompat.getDrawable(context, decoratedItem.foregroundIconResId)!!
            val iconTint = context.resolveColorAttr(decoratedItem.iconColorResId)
            hueDrawable.setTint(iconTint)
            val layerDrawable = LayerDrawable(arrayOf<Drawable>(toneDrawable, hueDrawable))
            iconView.setImageDrawable(layerDrawable)
        }
    }
}
