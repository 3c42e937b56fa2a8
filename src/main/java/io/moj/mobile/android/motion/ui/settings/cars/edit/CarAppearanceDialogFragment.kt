/*
 * Shows a dialog for picking the vehicle model, tinted in the vehicle's current color. newInstance
 * stores the color and model as string keys in the arguments, and onCreateDialog turns them back
 * into values and gives them to a CarAppearanceAdapter. A tap on a list item only moves the
 * selection. The OK button returns the chosen model's storage key through onResult and then
 * dismisses the dialog.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import io.moj.motion.base.core.shared.ResultDialogFragment
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.DecoratedVehicle.Model
import io.moj.mobile.module.utility.android.extension.enableTopScrollIndicators
import io.moj.motion.base.analytics.Screen

internal class CarAppearanceDialogFragment : ResultDialogFragment(), AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

	companion object {
		val TAG = "CarAppearanceDialogFragment"
		val EXTRA_SELECTED_COLOR = "EXTRA_SELECTED_COLOR"
		val EXTRA_SELECTED_MODEL = "EXTRA_SELECTED_MODEL"
		val EXTRA_COLOR = "EXTRA_COLOR"
		val EXTRA_MODEL = "EXTRA_MODEL"
		/**
		 * Only the string keys go into the bundle, so the values can be rebuilt from the arguments
		 * after recreation.
		 */
		fun newInstance(selectedColor: AssetColor, selectedModel: Model) = CarAppearanceDialogFragment().apply {
			arguments = Bundle().apply {
				putString(EXTRA_SELECTED_COLOR, selectedColor.key)
				putString(EXTRA_SELECTED_MODEL, selectedModel.storageKey)
			}
		}
	}

	private var selectedColor: AssetColor? = null
	private var selectedModel: Model? = null
	private var adapter: CarAppearanceAdapter? = null

	/**
	 * A null screen means no analytics screen is linked to this dialog.
	 */
	override val screen: Screen? get() = null

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val rootView = LayoutInflater.from(context).inflate(R.layout.fragment_common_picker, null, false)
		rootView.findViewById<TextView>(R.id.dialog_title).setText(R.string.car_profile_select_car_style)
		// The selections are read from the arguments each time the dialog is built, so any pick
		// not yet confirmed is lost when the dialog is rebuilt.
		selectedColor = AssetColor.fromString(arguments?.getString(EXTRA_SELECTED_COLOR))
		selectedModel = Model.fromString(arguments?.getString(EXTRA_SELECTED_MODEL))

		val listView = rootView.findViewById<ListView>(R.id.list)
		listView.enableTopScrollIndicators()
		adapter = CarAppearanceAdapter(requireContext())
		adapter!!.setSelectedColor(selectedColor!!)
		adapter!!.setSelectedModel(selectedModel!!)

		listView.adapter = adapter
		listView.onItemClickListener = this

		return AlertDialog.Builder(requireContext())
			.setView(rootView)
			.setPositiveButton(R.string.ok, this)
			.setNegativeButton(R.string.cancel, this)
			.create()
	}

	/**
	 * The pick is kept in the field as well as the adapter, so OK reads the last tapped model.
	 */
	override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
		selectedModel = adapter!!.getItem(position)
		adapter!!.setSelectedModel(selectedModel!!)
	}

	/**
	 * The result holds only the model key under EXTRA_MODEL, and the color is never sent back.
	 */
	override fun onClick(dialog: DialogInterface, which: Int) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (selectedModel != null) {
				val intent = Intent()
				intent.putExtra(EXTRA_MODEL, selectedModel!!.storageKey)
				onResult(which, intent)
				dismiss()
			}
		} else if (which >= 0) {
			dismiss()
		}
	}

}
