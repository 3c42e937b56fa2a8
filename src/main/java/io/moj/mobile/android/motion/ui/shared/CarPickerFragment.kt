/*
 * Shows a full-screen dialog listing vehicles in a CarPickerAdapter. A toolbar done item, or
 * releasing the hardware back key, ends the pick through checkOnResult. Initial checks come from
 * the arguments built by newInstance, or from saved state after recreation, and are saved again in
 * onSaveInstanceState under the same key. The vehicle list arrives separately through setVehicles
 * and is held in a field until the adapter exists, so it may be set before or after the dialog is
 * built. A non-empty no-selection error blocks an empty pick with an alert; otherwise a
 * check/uncheck-all row is shown.
 */
package io.moj.mobile.android.motion.ui.shared

import io.moj.motion.base.core.shared.ResultDialogFragment
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.motion.base.analytics.Screen
import io.moj.motion.base.util.setupBackNavigationForAccessibility
import java.io.Serializable

/**
 * A dialog fragment that allows for the selection of vehicles
 * If no vehicles are selected and the `noSelectionError` argument is set,
 * an error dialog will be displayed and pressing the hardware back button will be ignored.
 * If the selection is confirmed with the menu item or a hardware back-press, this fragment
 * will return `Activity.RESULT_OK` and an `Intent` from which
 * `getSelectedVehicles()` reads the list of selected vehicles.
 * &nbsp;
 * ie:
 * ```
 *  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
 *     if (requestCode == REQUEST_CODE) {
 *         if (resultCode == Activity.RESULT_OK) {
 *              List<String> selectedVehicles = CarPickerFragment.Companion.getSelectedVehicles(intent);
 *         }
 *     }
 *  }
 * ```
 * &nbsp;
 */
class CarPickerFragment : ResultDialogFragment(), View.OnClickListener,
        DialogInterface.OnKeyListener, CarPickerAdapter.OnCarCheckListener {

    /**
     * Vehicles handed in by setVehicles; null until then, and shown as an empty list.
     */
    private var vehicles: List<Asset>? = null
    /**
     * Message shown when nothing is picked; null or empty means an empty pick is returned like any
     * other result.
     */
    private var noSelectionError: String? = null
    private lateinit var adapter: CarPickerAdapter
    /**
     * Set only when an empty pick is allowed, in the same branch that registers the adapter
     * listener, so onCarChecked can rely on it being non-null.
     */
    private var deselectTextView: TextView? = null

    /**
     * Snapshot of the adapter's current checks; reading it before onCreateDialog throws because
     * adapter is lateinit.
     */
    private val selectedVehicles: List<String>
        get() = adapter.getSelectedVehicles().toList()

    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val root = LayoutInflater.from(context).inflate(R.layout.fragment_car_picker_list, null, false)
        val toolbar = root.findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)
        toolbar.setTitle(R.string.settings_car_selector_title)
        toolbar.inflateMenu(R.menu.menu_done)
        toolbar.setOnMenuItemClickListener {
            checkOnResult()
            true
        }
        toolbar.setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
        // Navigation clicks reach onClick, which dismisses without sending a result.
        toolbar.setNavigationOnClickListener(this)

        val carPickerList = root.findViewById<RecyclerView>(io.moj.motion.base.R.id.recycler)
        carPickerList.layoutManager = LinearLayoutManager(context)
        carPickerList.addItemDecoration(DividerItemDecoration(requireContext()))

        val descriptionTextView = root.findViewById<TextView>(R.id.txt_description)
        // Null only when the argument is absent, in which case the text view is hidden below.
        val description = requireArguments().getString(EXTRA_DESCRIPTION)
        descriptionTextView.text = description
        if (description == null) {
            descriptionTextView.visibility = View.GONE
        } else {
            descriptionTextView.visibility = View.VISIBLE
        }
        descriptionTextView.compoundDrawablesRelative.filterNotNull().forEach {
            it.setColorFilter(requireContext().resolveColorAttr(R.attr.accentTwoColor), PorterDuff.Mode.SRC_ATOP)
        }

        noSelectionError = requireArguments().getString(EXTRA_NO_SELECTION_ERROR)

        adapter = CarPickerAdapter(requireContext())
        carPickerList.adapter = adapter

        // an empty selection is allowed, so offer to check or uncheck all vehicles
        if (TextUtils.isEmpty(noSelectionError)) {
            val deselectButton = root.findViewById<View>(R.id.container_deselect_cars)
            deselectButton.visibility = View.VISIBLE
            deselectButton.setOnClickListener(this)

            deselectTextView = deselectButton.findViewById(R.id.txt_title)
            adapter.setOnCarCheckListener(this)
        }
        // Pushes any vehicles set before the dialog was built into the new adapter.
        updateDisplay()

        // mark the selected vehicles
        val selectedVehicleVins = (if (savedInstanceState == null)
            arguments?.getStringArrayList(EXTRA_SELECTED_VEHICLES)
        else
            savedInstanceState.getStringArrayList(EXTRA_SELECTED_VEHICLES)) ?: arrayListOf()
        // Saved state takes priority over arguments, so checks changed before a recreation survive
        // it; when neither has a list, nothing is checked.
        adapter.setSelectedVehicles(selectedVehicleVins)

        return AlertDialog.Builder(requireContext(), R.style.AppTheme_Dialog_Fullscreen)
                .setView(root)
                .create()
    }

    override fun onResume() {
        super.onResume()
        // Attached here rather than in onCreateDialog, once the dialog exists; every resume sets
        // it again.
        dialog?.setOnKeyListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copied into an ArrayList because putStringArrayList requires that type.
        outState.putStringArrayList(EXTRA_SELECTED_VEHICLES, ArrayList(selectedVehicles))
    }

    override val screen: Screen?
        get() = null

    override fun onClick(v: View) {
        if (v.id == R.id.container_deselect_cars) {
            // The adapter calls back onCarChecked, which relabels the row.
            adapter.checkUncheckVehicles()
        } else {
            dismiss()
        }
    }

    /**
     * Only a back key release is handled; key-down events and other keys return false so default
     * handling continues. When checkOnResult shows the alert, true consumes the release and the
     * dialog stays open; after a result is sent, false is returned.
     */
    override fun onKey(dialog: DialogInterface, button: Int, keyEvent: KeyEvent?): Boolean {
        if (button == KeyEvent.KEYCODE_BACK && keyEvent?.action == KeyEvent.ACTION_UP) {
            // forward hardware back pressed to top toolbar select option
            return !checkOnResult()
        }
        return false
    }

    /**
     * Returns true once a result was sent and the dialog dismissed, false when the alert was shown
     * instead. Example: error text set and no checks gives the alert and false; empty error text
     * and no checks gives RESULT_OK with an empty list.
     */
    private fun checkOnResult(): Boolean {
        val result = selectedVehicles
        return if (!TextUtils.isEmpty(noSelectionError) && result.isEmpty()) {
            AlertDialogFragment.Builder(requireContext())
                    .title(R.string.settings_car_selector_error_title)
                    .message(noSelectionError!!)
                    .positiveButton(R.string.ok)
                    .build()
                    .show(parentFragmentManager, "AlertDialogFragment")
            false
        } else {
            val intent = Intent()
            // Stored as an ArrayList so getSelectedVehicles can read it back with
            // getStringArrayListExtra.
            intent.putExtra(EXTRA_SELECTED_VEHICLES, ArrayList(result) as Serializable)
            onResult(Activity.RESULT_OK, intent)
            dismiss()
            true
        }
    }

    /**
     * May be called before or after onCreateDialog; updateDisplay applies it only once the adapter
     * is initialised.
     */
    fun setVehicles(vehicles: List<Asset>) {
        this.vehicles = vehicles
        updateDisplay()
    }

    private fun updateDisplay() {
        if (::adapter.isInitialized) {
            adapter.setVehicles(vehicles ?: arrayListOf())
        }
    }

    /**
     * checkedAll true means the row should offer to uncheck all; false offers to check all.
     */
    override fun onCarChecked(checkedAll: Boolean) {
        deselectTextView!!.setText(
                if (checkedAll)
                    R.string.settings_geofences_car_picker_uncheck_all
                else
                    R.string.settings_geofences_car_picker_check_all
        )
    }

    companion object {

        val TAG = "CarPickerFragment"

        private const val EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION"
        private const val EXTRA_NO_SELECTION_ERROR = "EXTRA_NO_SELECTION_ERROR"
        private const val EXTRA_SELECTED_VEHICLES = "EXTRA_SELECTED_VEHICLES"

        /**
         * Gets the selected vehicles from the result `Intent` of this fragment.
         * @param result the result `Intent` from [CarPickerFragment.onResult]
         * @return the list of selected vehicles
         */
        fun getSelectedVehicles(result: Intent?) = result?.getStringArrayListExtra(EXTRA_SELECTED_VEHICLES)

        /**
         * All three values go into arguments so they survive recreation; an empty noSelectionError
         * permits an empty pick.
         */
        fun newInstance(description: String, selectedVehicles: List<String>, noSelectionError: String) =
                CarPickerFragment().apply {
                    arguments = Bundle().apply {
                        putString(EXTRA_DESCRIPTION, description)
                        putString(EXTRA_NO_SELECTION_ERROR, noSelectionError)
                        putStringArrayList(EXTRA_SELECTED_VEHICLES, ArrayList(selectedVehicles))
                    }
                }
    }
}
