/*
 * Backs a list of the vehicle models that may be shown in a selector, drawing each as an icon and
 * label over a circle. The circle is filled for the selected model and outlined for the rest, and
 * every circle is tinted with the one selected color. Each setter stores its value and redraws the
 * whole list.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.DecoratedVehicle.Model

internal class CarAppearanceAdapter(private val context: Context) : BaseAdapter() {

	/**
	 * Models with showInSelector false are left out, so positions index this filtered list and not
	 * Model.values().
	 */
	private val models = Model.values().filter { it.showInSelector }

	/**
	 * Both selections start from the fromString fallback for a null key until a setter is called.
	 */
	private var selectedColor: AssetColor? = AssetColor.fromString(null)
	private var selectedModel: Model = Model.fromString(null)

	override fun getCount(): Int = models.size

	/**
	 * Every row reports id 0, so item ids can't tell rows apart.
	 */
	override fun getItemId(position: Int) = 0L

	override fun getItem(position: Int): Model = models[position]

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		val view: View
		val holder: ViewHolder

		// A new row is inflated and its holder kept in the tag only when nothing can be recycled;
		// a recycled row reuses the holder it already has.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_car_model, parent, false)
			holder = ViewHolder(view)
			view.tag = holder
		} else {
			view = convertView
			holder = convertView.tag as ViewHolder
		}

		val carModel = getItem(position)
		holder.carModelImageView.setImageResource(carModel.onlineIconId)
		val isSelectedModel = carModel == selectedModel
		holder.backgroundView.setImageResource(
			if (isSelectedModel) R.drawable.shape_circle_solid_black
			else R.drawable.shape_circle_stroke_black
		)
		// The tint depends on the selected color, so one color change recolors every row.
		holder.backgroundView.setColorFilter(ContextCompat.getColor(context, selectedColor!!.getColorId(context)))
		holder.carModelTextView.setText(carModel.stringResId)

		return view
	}

	/**
	 * notifyDataSetChanged makes getView run again for every visible row.
	 */
	fun setSelectedColor(selectedColor: AssetColor) {
		this.selectedColor = selectedColor
		notifyDataSetChanged()
	}

	fun setSelectedModel(selectedModel: Model) {
		this.selectedModel = selectedModel
		notifyDataSetChanged()
	}

	private class ViewHolder(itemView: View) {

		internal val backgroundView: ImageView = itemView.findViewById(R.id.view_background)
		internal val carModelImageView: ImageView = itemView.findViewById(R.id.img_car_model)
		internal val carModelTextView: TextView = itemView.findViewById(R.id.txt_model_label)

	}

}
