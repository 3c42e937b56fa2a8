/*
 * Shows a dialog with one single-choice row per MeasurementUnit and preselects the unit whose key
 * came in through newInstance. Tapping a row only records its index. The positive button turns
 * that index back into a unit with fromOrdinal and reports it to the listener, while cancel closes
 * without a callback. Create the dialog with newInstance, because onCreateDialog calls
 * requireArguments, and call setListener before the user confirms.
 */
package io.moj.mobile.android.motion.ui.settings.account

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.ArrayAdapter

import androidx.appcompat.app.AlertDialog

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.BaseDialogFragment
import io.moj.motion.base.util.MeasurementUnit

class UnitSelectorDialogFragment : BaseDialogFragment(), DialogInterface.OnClickListener {
    private var listener: OnUnitSelectListener? = null
    /**
     * Index into MeasurementUnit.values(); it stays 0, the first unit, when the initial key
     * matches no unit.
     */
    private var selectedIndex = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(
                R.string.settings_general_unit_selector_dialog_button_positive,
                this
            )

        val initialUnit = MeasurementUnit.fromKey(
            requireArguments().getString(ARG_INITIAL_UNIT)
        )

        val arrayAdapter =
            ArrayAdapter<String>(requireActivity(), R.layout.select_dialog_singlechoice)

        var index = 0
        // index follows values() order, so it equals the unit's ordinal and is the value onClick
        // later passes to fromOrdinal.
        for (unit in MeasurementUnit.values()) {
            arrayAdapter.add(requireContext().getString(unit.resId))
            if (unit == initialUnit) {
                selectedIndex = index
            }
            index++
        }

        return builder.setSingleChoiceItems(arrayAdapter, selectedIndex, this).create()
    }

    /**
     * Receives list taps, where which is the row index of 0 or more, and the positive button,
     * whose constant is negative; cancel has a null listener and never arrives here. For example,
     * tapping the third row stores 2, and confirming reports fromOrdinal(2).
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            val currentUnit = MeasurementUnit.fromOrdinal(selectedIndex)
            if (listener != null) {
                listener!!.onUnitSelected(currentUnit)
            }
        } else if (which >= 0) {
            selectedIndex = which
        }
    }

    fun setListener(listener: OnUnitSelectListener) {
        this.listener = listener
    }

    interface OnUnitSelectListener {
        fun onUnitSelected(selectedUnit: MeasurementUnit)
    }

    companion object {
        val TAG = "UnitSelectorDialogFragment"
        private const val ARG_INITIAL_UNIT = "ARG_INITIAL_UNIT"

        fun newInstance(initialUnit: MeasurementUnit): UnitSelectorDialogFragment {
            val args = Bundle()
            args.putString(ARG_INITIAL_UNIT, initialUnit.key)
            val f = UnitSelectorDialogFragment()
            f.arguments = args
            return f
        }
    }
}
