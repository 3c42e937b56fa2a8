/*
 * RecyclerView adapter for round color swatches of VehicleSimpleDescription items with a single
 * selection tracked by position. Each item picks one of three view types. A non-empty rgb hex is
 * parsed directly, a DRAColors name other than DEFAULT is resolved from color resources, and
 * anything else gets a plain outlined circle. A click or applySelection rebinds the old and new
 * selected cells and reports the new one to the listener. Colored cells paint an oval fill with
 * one shared gradient overlay layered on top.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit.image

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorId
import io.moj.motion.base.core.model.enums.DRAColors
import io.moj.motion.base.core.model.vehicles.VehicleSimpleDescription

class CarImageSelectionAdapter(private val listener: Listener) : RecyclerView.Adapter<CarImageSelectionAdapter.CarColorCellViewHolder>() {

    /**
     * The backing list is always the same mutable instance. The setter copies the new items into
     * it, clears the selection, since the old position may not exist, and redraws everything.
     */
    var items: List<VehicleSimpleDescription> = mutableListOf<VehicleSimpleDescription>()
        set(value) {
            val list = field as MutableList<VehicleSimpleDescription>
            list.clear()
            list.addAll(value)
            selectedItemPosition = null
            notifyDataSetChanged()
        }
    private var selectedItemPosition: Int? = null

    /**
     * A single instance is shared as the top layer of every colored cell's background.
     */
    private var gradientDrawable: Drawable = buildGradientDrawable()

    /**
     * Null while nothing is selected.
     */
    val selectedItem: VehicleSimpleDescription?
        get() = selectedItemPosition?.let { items[it] }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarColorCellViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_car_image_color, parent, false)
        return when (viewType) {
            // All three holders use the same layout, and only their bind and colorize behaviour
            // differ.
            COLOR_TYPE -> ::CarColorCellViewHolder
            COLOR_LOCAL_TYPE -> ::CarLocalColorCellViewHolder
            else -> ::CarNoColorCellViewHolder
        }.invoke(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CarColorCellViewHolder, position: Int) {
        holder.bind()
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        val colorHex = item.rgb
        // An rgb value takes priority over the color name. For example, rgb "FF0000" gives
        // COLOR_TYPE. rgb null with a known name gives COLOR_LOCAL_TYPE, and an unknown name maps
        // to DEFAULT and gives NO_COLOR_TYPE.
        return if (colorHex.isNullOrEmpty().not()) {
            COLOR_TYPE
        } else DRAColors.fromString(item.color).let { dra ->
            if (dra != DRAColors.DEFAULT) COLOR_LOCAL_TYPE else NO_COLOR_TYPE
        }
    }

    /**
     * The previous cell is always rebound. Passing null clears the selection without calling the
     * listener.
     */
    fun applySelection(position: Int?) {
        selectedItemPosition?.run { notifyItemChanged(this) }
        selectedItemPosition = position
        position?.run {
            notifyItemChanged(this)
            listener.onColorSelected(this, items[this])
        }
    }

    // Oval overlay painted on top of each color cell
    private fun buildGradientDrawable(): Drawable {
        val factory = object : ShapeDrawable.ShaderFactory() {
            // The shader is rebuilt on every resize, so the gradient always runs from the top-left
            // to the bottom-right corner of the current bounds.
            override fun resize(width: Int, height: Int): Shader =
                    LinearGradient(0f, 0f, width.toFloat(), height.toFloat(),
                            Color.TRANSPARENT, 0x33000000, Shader.TileMode.CLAMP)
        }
        val paintDrawable = PaintDrawable().apply {
            shape = OvalShape()
            shaderFactory = factory
        }
        return paintDrawable
    }


    companion object {
        const val COLOR_TYPE = 0
        const val COLOR_LOCAL_TYPE = 1
        const val NO_COLOR_TYPE = COLOR_LOCAL_TYPE + 1
    }



    open inner class CarColorCellViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
        val colorCell: View = itemView.findViewById(R.id.color)
        val selection: View = itemView.findViewById(R.id.selection)

        init {
            itemView.setOnClickListener(this)
        }

        fun isSelected() : Boolean{
            // False whenever nothing is selected.
            return selectedItemPosition?.let { it == adapterPosition } ?: false
        }

        open fun bind() {
            // Stored hex has no '#', so one is prepended. Color.parseColor accepts only #RRGGBB or
            // #AARRGGBB and throws IllegalArgumentException otherwise.
            items[adapterPosition].rgb.let {
                Color.parseColor("#$it")
            }.let {
                applyColorDrawable(it)
            }
        }

        override fun onClick(v: View?) {
            if(v == itemView){
                // Same rebind-then-notify steps as applySelection, but using this holder's
                // adapterPosition.
                selectedItemPosition?.run { this@CarImageSelectionAdapter.notifyItemChanged(this) }
                selectedItemPosition = adapterPosition
                this@CarImageSelectionAdapter.notifyItemChanged(selectedItemPosition!!)
                listener.onColorSelected(selectedItemPosition!!, items[selectedItemPosition!!])
            }
        }

        protected fun applyColorDrawable(color: Int) {
            colorize(color)

            // The selection ring uses INVISIBLE rather than GONE, so the cell size does not change
            // when it toggles.
            if (isSelected()) {
                selection.visibility = View.VISIBLE
            } else {
                selection.visibility = View.INVISIBLE
            }
        }

        open fun colorize(color : Int) {
            // After the first colorize, the background is the LayerDrawable set below, so this
            // cast yields null and a fresh GradientDrawable is built.
            var gradientDrawable = (colorCell.background as? GradientDrawable)
            if (gradientDrawable == null) {
                gradientDrawable = GradientDrawable()
            }
            gradientDrawable.setColor(color)
            gradientDrawable.shape = GradientDrawable.OVAL

            // Layer order matters: the solid oval is drawn first and the shared gradient overlay
            // on top of it.
            colorCell.background = LayerDrawable(arrayOf(gradientDrawable, this@CarImageSelectionAdapter.gradientDrawable))
        }
    }

    inner class CarLocalColorCellViewHolder(itemView: View) : CarColorCellViewHolder(itemView) {
        override fun bind() {
            // The color name maps to a color resource id, which is resolved against the item's
            // context into a color int.
            DRAColors.fromString(items[adapterPosition].color).getColorId(itemView.context).let {
                itemView.context.resolveColorId(it)
            }.let {
                applyColorDrawable(it)
            }
        }
    }

    inner class CarNoColorCellViewHolder(itemView: View) : CarColorCellViewHolder(itemView) {

        override fun bind() {
            applyColorDrawable(Color.TRANSPARENT)
        }

        /**
         * Ignores the color and uses a fixed outlined circle. The selection ring is still toggled
         * by applyColorDrawable.
         */
        override fun colorize(color: Int) {
            colorCell.setBackgroundResource(R.drawable.shape_circle_solid_white_stroke_thin_grey)
        }
    }

    interface Listener{
        fun onColorSelected(position: Int, item: VehicleSimpleDescription)
    }
}
