/*
 * Lists every NotificationSound value as a radio row, keeps a single selection and reports each
 * pick to the listener. Row positions map directly to indexes of NotificationSound.values(), so
 * the enum order is the list order. A tap on the row or on its radio button sets selectedSound and
 * redraws all rows so only the matching radio stays checked. Then it calls onItemSelected.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.NotificationSound

class GeofenceNotificationSoundsAdapter(private val listener: OnItemSelectedListener) :
    RecyclerView.Adapter<GeofenceNotificationSoundsAdapter.ViewHolder>() {
    /**
     * Currently chosen sound; it stays null until populateSelectedSound or a click sets it, and
     * bind compares it by identity.
     */
    var selectedSound: NotificationSound? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_selector_radio, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.setTag(R.id.tag_index, position)
        // Reads adapterPosition at click time, not the bound position, to pick the sound.
        holder.itemView.setOnClickListener {
            val sound = NotificationSound.values()[holder.adapterPosition]
            selectedSound = sound
            notifyDataSetChanged()
            listener.onItemSelected(sound)
        }
        val sound = NotificationSound.values()[position]
        // The listener is removed before isChecked is set, so restoring a recycled row's state
        // does not count as a selection.
        holder.radioButton.setOnCheckedChangeListener(null)
        holder.radioButton.isChecked = sound === selectedSound
        holder.radioButton.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
            val time = NotificationSound.values()[holder.adapterPosition]
            selectedSound = time
            notifyDataSetChanged()
            listener.onItemSelected(time)
        }
        holder.radioButton.setTag(R.id.tag_index, sound)
        holder.titleTextView.setText(sound.nameResId)
    }

    override fun getItemCount(): Int {
        // One row per enum constant, so adding a NotificationSound value adds a row.
        return NotificationSound.values().size
    }

    fun populateSelectedSound(sound: NotificationSound) {
        selectedSound = sound
        notifyDataSetChanged()
    }

    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val radioButton: RadioButton = itemView.findViewById(R.id.radio)
        val titleTextView: TextView = itemView.findViewById(R.id.txt_title)

    }

    interface OnItemSelectedListener {
        fun onItemSelected(sound: NotificationSound)
    }
}
