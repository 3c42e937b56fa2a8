/*
 * Provides a base RecyclerView adapter for single-select lists. It keeps its own copy of the
 * items, and subclasses create and bind the row holders. Each holder listens for clicks on its own
 * row and hands its stored item to the listener. The adapter copies that listener into the holder
 * while binding. StringHolder shows a text line, and ColorHolder shows a color swatch, a label and
 * a checkmark for the selected color.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.enums.DRAColors

/**
 * Adapter to present single-select elements in a simple line-item; presenting a list of items that the user can select
 */
@Suppress("SuspiciousPackagePrivateAccess")
abstract class BaseSingleSelectDialogFragmentAdapter<T, V: BaseSingleSelectDialogFragmentAdapter.BaseHolder<T>>: RecyclerView.Adapter<V>() {

    /**
     * Set by the owning dialog fragment, then copied into each holder by the subclasses'
     * onBindViewHolder.
     */
    var listener: OnItemClickListener<T>? = null
    private val list = ArrayList<T>()


    override fun getItemCount(): Int {
        return list.size
    }

    fun setData(data: ArrayList<T>) {
        // Clearing first and then copying means the caller's list is never kept. Later changes to
        // that list leave the adapter's copy unchanged.
        list.clear()
        list.addAll(data)
        // Every row is redrawn, since nothing tracks which items changed.
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T {
        // Positions outside 0 until getItemCount() throw, as ArrayList does.
        return list[position]
    }

    abstract class BaseHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            // The click handler is set once per holder. Recycled holders keep it, and only item
            // changes from one bind to the next.
            itemView.setOnClickListener(this)
        }

        var listener: OnItemClickListener<T>? = null

        internal abstract fun bindHolder(itemData: T)

        /**
         * Stays null until a bindHolder sets it. The click handler sends whatever item holds at
         * the moment of the click.
         */
        var item: T? = null

        @Suppress("UNCHECKED_CAST")
        override fun onClick(v: View) {
            // With no listener copied in, the click is ignored.
            listener?.onItemSelected(item as T)
        }
    }

    /**
     * This is an inner class, so it needs an adapter instance as its outer object.
     * StringSimpleLineItemAdapter supplies one by creating it from inside its own body.
     */
    inner class StringHolder(itemView: View): BaseHolder<String>(itemView) {
        
        private val textView: TextView = itemView.findViewById(R.id.txt_title)

        override fun bindHolder(itemData: String) {
            item = itemData
            textView.text = itemData
        }
    }

    class ColorHolder(itemView: View): BaseHolder<DRAColors>(itemView) {
        private val colorImageView: ImageView = itemView.findViewById(R.id.img_color)
        private val colorTextView: TextView = itemView.findViewById(R.id.txt_color_label)
        private val checkmarkImageView: ImageView = itemView.findViewById(R.id.img_checkmark)

        /**
         * Binding goes through this three-argument overload. The one-argument bindHolder does
         * nothing.
         */
        fun bindHolder(context: Context, color: DRAColors, selectedColor: DRAColors) {
            item = color
            // Only the row equal to selectedColor counts as selected, and that row gets the filled
            // drawable, the colored text and the checkmark.
            val selected = (item == selectedColor)
            val colorColor = ContextCompat.getColor(context, color.getColorId(context))

            // WHITE has its own drawables, plain when not selected and solid with a thin grey
            // stroke when selected. Other colors use a solid black circle when selected or a
            // hollow one when not, and the tint below colors them.
            val imageResource = when {
                color == DRAColors.WHITE && !selected -> R.drawable.ic_dra_color_white
                color == DRAColors.WHITE && selected -> R.drawable.shape_circle_solid_white_stroke_thin_grey
                selected -> R.drawable.shape_circle_solid_black
                else -> R.drawable.shape_color_picker_hollow_black
            }
            colorImageView.setImageResource(imageResource)
            // The filter is cleared for WHITE because recycled holders would otherwise keep the
            // tint from a previously bound color.
            if (color != DRAColors.WHITE) {
                colorImageView.setColorFilter(colorColor)
            } else {
                colorImageView.clearColorFilter()
            }

            // DEFAULT takes its label from a separate string rather than from its own stringResId.
            colorTextView.setText(if (color == DRAColors.DEFAULT) R.string.vehicle_color_default_color else color.stringResId)
            // Only a selected non-white row uses its own color for the text. Every other row uses
            // greyish brown.
            colorTextView.setTextColor(if (selected && color != DRAColors.WHITE) colorColor else ContextCompat.getColor(context, R.color.greyish_brown))

            checkmarkImageView.visibility = if (selected) View.VISIBLE else View.GONE
            if (color != DRAColors.WHITE) {
                checkmarkImageView.setColorFilter(colorColor)
            } else {
                checkmarkImageView.clearColorFilter()
            }
        }

        /**
         * This override is left empty so that the three-argument overload does the binding.
         */
        override fun bindHolder(itemData: DRAColors) { }
    }

    /**
     * On item click listener
     *
     * Will be notified when an item is selected
     *
     * @param T item data type
     */
    interface OnItemClickListener<T> {
        /**
         * Called with the item of the clicked row.
         */
        fun onItemSelected(item: T)
    }
}
