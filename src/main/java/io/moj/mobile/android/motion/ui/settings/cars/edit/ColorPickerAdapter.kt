/*
 * Adapter for a list of AssetColor entries, taken in enum order and filtered by showInSelector,
 * with one color tracked as selected. getView recycles rows through a ViewHolder stored in each
 * view's tag. It draws a radio on or off icon tinted with the row's color. The label uses that
 * color when the row is selected and the theme's body text color otherwise. setSelectedColor moves
 * the marker and redraws the rows.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetColor

class ColorPickerAdapter constructor(private val context: Context) : BaseAdapter() {
    /**
     * Built once at construction; later changes to showInSelector are not reflected.
     */
    private val colors: MutableList<AssetColor>
    private var selectedColor: AssetColor

    init {
        //region Colors
        colors = mutableListOf()
        for (color in AssetColor.values()) {
            if (color.showInSelector) {
                colors.add(color)
            }
        }
        // The initial selection is whatever fromString(null) returns, until setSelectedColor is
        // called.
        selectedColor = AssetColor.fromString(null)
        //endregion
    }

    override fun getCount(): Int {
        return colors.size
    }

    override fun getItem(position: Int): AssetColor {
        return colors[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    @SuppressWarnings("ConstantConditions")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val vh: ViewHolder
        // A recycled row reuses its tagged ViewHolder; a new row is inflated without attaching and
        // tagged.
        val view: View = (if (convertView == null) {
            val v: View = LayoutInflater.from(context).inflate(R.layout.item_color, parent, false)
            vh = ViewHolder(v)
            v.tag = vh
            v
        } else {
            vh = convertView.tag as ViewHolder
            convertView
        })
        val color: AssetColor = getItem(position)
        // Enum constants are singletons, so comparing by identity matches comparing by equality.
        val isSelected: Boolean = color === selectedColor
        // getColorId gives a resource id, which ContextCompat turns into the ARGB int used for
        // both the tint and the selected label.
        val colorInt: Int = ContextCompat.getColor(context, color.getColorId(context))


                run{
                    vh.colorImageView.setImageResource(
                        if (isSelected) {
                            R.drawable.ic_radio_on
                        } else {
                            R.drawable.ic_radio_off
                        }
                    )
                }

        // Tints whichever radio drawable was set, so both states take the row's color.
        vh.colorImageView.setColorFilter(colorInt)

        val typedValue = TypedValue()
        // The theme attribute is resolved to a resource id on every bind, so the label follows the
        // current theme.
        vh.itemView.context.theme.resolveAttribute(R.attr.bodyTextOneColor, typedValue, true)
        val bodyTextColorRes = typedValue.resourceId
        // DEFAULT gets its own label string instead of its stringResId.
        vh.colorTextView.setText(if(color === AssetColor.DEFAULT) { R.string.vehicle_color_default } else { color.stringResId })
        vh.colorTextView.setTextColor(if(!isSelected) { ContextCompat.getColor(context, bodyTextColorRes) } else { colorInt })
        return view
    }

    fun setSelectedColor(color: AssetColor) {
        // notifyDataSetChanged rebinds the visible rows, so both the old and new selection redraw.
        selectedColor = color
        notifyDataSetChanged()
    }

    /**
     * Caches the two child views so recycled rows skip repeated findViewById calls.
     */
    private class ViewHolder(internal val itemView: View) {
        internal val colorImageView: ImageView = itemView.findViewById(R.id.img_color)
        internal val colorTextView: TextView = itemView.findViewById(R.id.txt_model_label)

    }

}
