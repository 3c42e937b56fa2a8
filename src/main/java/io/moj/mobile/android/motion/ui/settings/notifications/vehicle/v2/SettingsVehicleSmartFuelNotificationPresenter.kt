/*
 * Drives a notification setting row that adds a fuel-type list under the inherited on/off switch.
 * The init block sets the info text and wires a RecyclerView to a SettingsNotificationFuelAdapter,
 * which reports picks back through onItemSelected. Picks go to an optional
 * OnFuelTypeChangedListener, while switch changes go to the inherited listener.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotification
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotificationPresenter
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration

open class SettingsVehicleSmartFuelNotificationPresenter(
        root: View,
        setting: SettingsVehicleNotification
) : SettingsVehicleNotificationPresenter(root, setting), SettingsNotificationFuelAdapter.OnItemSelectedListener {

    private val recyclerView: RecyclerView
    private val adapterFuel: SettingsNotificationFuelAdapter
    /**
     * Stays null until setOnFuelTypeChangedListener is called, and until then fuel picks are
     * dropped without error.
     */
    protected var fuelTypelistener: OnFuelTypeChangedListener? = null

    init {
        root.findViewById<TextView>(R.id.txt_info).setText(setting.subTitleResId)
        recyclerView = root.findViewById(R.id.recycler_fuel_type)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val dividerItemDecoration = DividerItemDecoration(context)
        recyclerView.addItemDecoration(dividerItemDecoration)
        adapterFuel = SettingsNotificationFuelAdapter(this)
        recyclerView.adapter = adapterFuel
    }

    /**
     * Pushes a fuel type known from outside into the adapter so the list shows it as the chosen
     * one.
     */
    fun selectFuelType(fuelType: NotificationFuelType) {
        adapterFuel.populateSelectedFuelType(fuelType)
    }

    override fun onItemSelected(type: NotificationFuelType) {
        this.fuelTypelistener?.onCheckedChanged(type)
    }

    fun setOnFuelTypeChangedListener(listener: OnFuelTypeChangedListener) {
        this.fuelTypelistener = listener
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // A check change on a switch that has not yet been through a layout pass is ignored, so a
        // state set while the screen is being built is not reported as a toggle.
        if (!ViewCompat.isLaidOut(buttonView)) {
            return
        }

        if (listener == null) {
            return
        }

        listener?.onToggle(isChecked)
    }

    /**
     * Kept apart from the inherited on/off listener, so a screen can listen to fuel picks, switch
     * toggles or both.
     */
    interface OnFuelTypeChangedListener {

        fun onCheckedChanged(type: NotificationFuelType)
    }
}
