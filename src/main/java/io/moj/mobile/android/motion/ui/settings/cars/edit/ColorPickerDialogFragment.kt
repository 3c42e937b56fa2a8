/*
 * Shows a dialog listing asset colors, marks the color passed in, and returns the chosen color's
 * key through onResult when OK is pressed. newInstance stores the starting color's key in the
 * arguments. onCreateDialog reads it back, builds the ColorPickerAdapter, and registers this
 * object as both the row click listener and the button listener. A row click updates selectedColor
 * and the adapter's highlight, and OK puts the current key into an Intent under EXTRA_COLOR.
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
import androidx.appcompat.app.AlertDialog
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.module.utility.android.extension.enableTopScrollIndicators
import io.moj.motion.base.analytics.Screen

class ColorPickerDialogFragment : ResultDialogFragment(), AdapterView.OnItemClickListener,
    DialogInterface.OnClickListener {

    /**
     * Created in onCreateDialog; the click handlers use it with !!, so they depend on the dialog
     * having been built first.
     */
    private var adapter: ColorPickerAdapter? = null
    /**
     * Starts as the color from the arguments, is replaced on each row click, and is read when OK
     * is pressed.
     */
    private var selectedColor: AssetColor? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val root = LayoutInflater.from(context).inflate(R.layout.fragment_color_picker, null, false)

        // A fragment made without arguments passes a null key to AssetColor.fromString.
        val selectedColorKey = if (arguments != null) requireArguments().getString(EXTRA_SELECTED_COLOR) else null
        selectedColor = AssetColor.fromString(selectedColorKey)

        val listView: ListView = root.findViewById(R.id.list)
        listView.enableTopScrollIndicators()
        val context = requireContext()
        adapter = ColorPickerAdapter(context)
        adapter!!.setSelectedColor(selectedColor!!)
        listView.adapter = adapter
        listView.onItemClickListener = this

        val builder = AlertDialog.Builder(context).setView(root)
        builder.setPositiveButton(R.string.ok, this)
        builder.setNegativeButton(R.string.cancel, this)
        return builder.create()
    }

    // region <--- AdapterView.OnItemClickListener --------------------------------------------------------------------
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Updating the field and the adapter together keeps the highlighted row the same as the
        // color returned on OK.
        selectedColor = adapter!!.getItem(position)
        adapter!!.setSelectedColor(selectedColor!!)
    }
    // endregion -------------------------------------------------------------------- AdapterView.OnItemClickListener --->

    // region <--- DialogInterface.OnClickListener --------------------------------------------------------------------
    override fun onClick(dialog: DialogInterface, which: Int) {
        when {
            // BUTTON_POSITIVE is -1 and BUTTON_NEGATIVE is -2, so Cancel reaches the empty else
            // branch, and AlertDialog closes itself after a button click. With no color chosen, OK
            // sends no result.
            which == DialogInterface.BUTTON_POSITIVE -> {
                if (selectedColor != null) {
                    val data = Intent()
                    data.putExtra(EXTRA_COLOR, selectedColor!!.key)
                    onResult(which, data)
                    dismiss()
                }
            }
            // Values of zero or more close the dialog without sending a result.
            which >= 0 -> dismiss()
            else -> {
            }
        }
    }
    // endregion -------------------------------------------------------------------- DialogInterface.OnClickListener --->

    override val screen: Screen?
        get() = null

    companion object {
        private const val TAG_VALUE = "ColorPickerDialogFragment"
        const val EXTRA_SELECTED_COLOR = "EXTRA_SELECTED_COLOR"
        const val EXTRA_COLOR = "EXTRA_COLOR"

        fun newInstance(selected: AssetColor): ColorPickerDialogFragment {
            val instance = ColorPickerDialogFragment()
            val args = Bundle()
            // Only the key is stored, so onCreateDialog rebuilds the AssetColor from it with
            // fromString.
            args.putString(EXTRA_SELECTED_COLOR, selected.key)
            instance.arguments = args
            return instance
        }

        val TAG: String get() = TAG_VALUE
    }
}
