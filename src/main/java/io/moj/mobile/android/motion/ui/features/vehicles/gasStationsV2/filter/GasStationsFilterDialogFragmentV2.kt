/*
 * Shows one of three bottom-sheet radio pickers: sort order, fuel filter or search location.
 * newInstance stores a type code in the arguments. onCreateDialog reads that code back to choose
 * both the layout and the presenter that drives its radio group, and the presenter reports choices
 * to the listener.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.filter

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import io.moj.mobile.android.motion.R

class GasStationsFilterDialogFragmentV2 : BottomSheetDialogFragment() {

    /**
     * This is read only when onCreateDialog builds the presenter, so it must be set before the
     * dialog is shown; setting it afterwards does not reach the current presenter.
     */
    private var listener: GasStationsPresenterV2.OnRadioButtonChangedListener? = null
    lateinit var presenter: GasStationsPresenterV2

    companion object {
        const val EXTRA_CRITERIA = "EXTRA_CRITERIA"

        const val EXTRA_SORT_TYPE = 0
        const val EXTRA_FILTER_TYPE = 1
        const val EXTRA_LOCATION_TYPE = 2

        fun newInstance(type: Int): GasStationsFilterDialogFragmentV2 {
            val gasStationFilterDialogFragmentV2 = GasStationsFilterDialogFragmentV2()
            gasStationFilterDialogFragmentV2.isCancelable = true
            gasStationFilterDialogFragmentV2.arguments = newArguments(type)
            return gasStationFilterDialogFragmentV2
        }

        fun newArguments(type: Int): Bundle {
            val arguments = Bundle()
            arguments.putInt(EXTRA_CRITERIA, type)
            return arguments
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, and null arguments also fall back to 0, so
        // either case opens the sort picker.
        val type = arguments?.getInt(EXTRA_CRITERIA) ?: EXTRA_SORT_TYPE
        val layout = getLayoutByType(type)
        val view = LayoutInflater.from(context).inflate(layout, null, false)
        presenter = createPresenter(type, view)
        dialog.setContentView(view)
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Removes the radio group's change callback on cancel, so no further selection changes are
        // stored or reported.
        presenter.clearListener()
    }

    fun setOnRadioButtonChangedListener(listener: GasStationsPresenterV2.OnRadioButtonChangedListener?) {
        this.listener = listener
    }

    private fun createPresenter(type: Int, root: View): GasStationsPresenterV2 {
        // The literals 0, 1 and 2 match the EXTRA_*_TYPE constants. Any other code falls back to
        // the fuel filter here and in getLayoutByType, which keeps the layout and the presenter
        // paired.
        return when (type) {
            0 -> GasStationsSortPresenterV2(root, listener)
            1 -> GasStationsFilterPresenterV2(root, listener)
            2 -> GasStationsLocationPresenterV2(root, listener)
            else -> GasStationsFilterPresenterV2(root, listener)
        }
    }

    private fun getLayoutByType(type: Int): Int {
        return when (type) {
            0 -> R.layout.fragment_gas_stations_dialog_sort_v2
            1 -> R.layout.fragment_gas_stations_dialog_filter_v2
            2 -> R.layout.fragment_gas_stations_dialog_location_v2
            else -> R.layout.fragment_gas_stations_dialog_filter_v2
        }
    }
}
