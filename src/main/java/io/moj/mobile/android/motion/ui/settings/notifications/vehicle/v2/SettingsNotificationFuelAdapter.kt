/*
 * Shows every NotificationFuelType as a radio row and keeps one selection. The selection changes
 * on a radio check or a row tap. Either way the choice is stored, the listener is told and all
 * rows are rebound, so the radios reflect only the stored choice. populateSelectedFuelType sets
 * the selection from outside without calling the listener.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R

class SettingsNotificationFuelAdapter( private var listener: OnItemSelectedListener) :
    RecyclerView.Adapter<SettingsNotificationFuelAdapter.ViewHolder>(),
    CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private var selectedFuelOption: NotificationFuelType? = null

    private val fuelNotificationOption = arrayListOf<NotificationFuelType>()

    init {
        fuelNotificationOption.addAll(NotificationFuelType.values())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_selector_radio, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The row's tag holds its position as an Int for onClick. The radio's tag holds the enum
        // value itself for onCheckedChanged.
        holder.itemView.setTag(R.id.tag_index, position)
        holder.itemView.setOnClickListener(this)
        val notificationFuel = fuelNotificationOption[position]
        // The check listener is removed while isChecked is set from the stored selection, so
        // binding does not report a user selection and start another notifyDataSetChanged.
        holder.radioButton.setOnCheckedChangeListener(null)
        holder.radioButton.isChecked = (notificationFuel == selectedFuelOption)
        holder.radioButton.setOnCheckedChangeListener(this)
        holder.radioButton.setTag(R.id.tag_index, notificationFuel)
        holder.titleTextView.setText(notificationFuel.nameResId)
    }

    override fun getItemCount(): Int {
        return fuelNotificationOption.size
    }

    /**
     * Reads the fuel type from the radio's tag and then stores it, reports it and rebinds, just as
     * a row tap does.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val sound = buttonView.getTag(R.id.tag_index) as NotificationFuelType
        selectedFuelOption = sound
        listener.onItemSelected(sound)
        notifyDataSetChanged()
    }

    /**
     * A row click updates the selection and the listener, then refreshes so the radios are
     * redrawn.
     */
    override fun onClick(v: View) {
        val tag = v.getTag(R.id.tag_index)
        // Views that lack an Int index tag are ignored.
        if (tag != null && tag is Int) {
            val sound = fuelNotificationOption[tag]
            selectedFuelOption = sound
            listener.onItemSelected(sound)
            notifyDataSetChanged()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val radioButton: RadioButton = itemView.findViewById(R.id.radio)
        val titleTextView: TextView = itemView.findViewById(R.id.txt_title)
    }

    /**
     * Only updates the displayed selection. The listener is not called.
     */
    fun populateSelectedFuelType(type: NotificationFuelType) {
        selectedFuelOption = type
        notifyDataSetChanged()
    }

    interface OnItemSelectedListener {
        fun onItemSelected(sound: NotificationFuelType)
    }
}
