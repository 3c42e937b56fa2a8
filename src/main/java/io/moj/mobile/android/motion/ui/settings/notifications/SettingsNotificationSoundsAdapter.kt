/*
 * Lists notification sounds as single-choice radio rows and reports each pick to a listener. The
 * list is fixed in the constructor from the given setting. A tap on a row or its radio button
 * stores the chosen sound, calls the listener and rebinds every row, so only the stored sound
 * shows as checked. populateSelectedSound sets the current choice without calling the listener.
 */
package io.moj.mobile.android.motion.ui.settings.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotification
import io.moj.mobile.android.motion.ui.shared.NotificationSound

class SettingsNotificationSoundsAdapter(
        setting: SettingsNotification,
        private var listener: OnItemSelectedListener
) : RecyclerView.Adapter<SettingsNotificationSoundsAdapter.ViewHolder>(),
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private val notificationSounds: MutableList<NotificationSound> = ArrayList()
    private var selectedSound: NotificationSound? = null

    init {
        // TRIP_COMPLETE leaves out WARNING_BELL and ALARM_PULSE; every other setting gets all
        // sounds in enum order.
        if (setting == SettingsVehicleNotification.TRIP_COMPLETE) {
            for (notificationSound in NotificationSound.values()) {
                if (notificationSound != NotificationSound.WARNING_BELL &&
                        notificationSound != NotificationSound.ALARM_PULSE) {
                    notificationSounds.add(notificationSound)
                }
            }
        } else {
            notificationSounds.addAll(NotificationSound.values())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_selector_radio, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The row's tag holds the position as an Int, while the radio's tag under the same key
        // holds the sound itself.
        holder.itemView.setTag(R.id.tag_index, position)
        holder.itemView.setOnClickListener(this)
        val notificationSound = notificationSounds[position]
        // The listener is detached while isChecked is set, so rebinding does not fire
        // onCheckedChanged and trigger another rebind.
        holder.radioButton.setOnCheckedChangeListener(null)
        holder.radioButton.isChecked = notificationSound == selectedSound
        holder.radioButton.setOnCheckedChangeListener(this)
        holder.radioButton.setTag(R.id.tag_index, notificationSound)
        holder.titleTextView.setText(notificationSound.nameResId)
    }

    override fun getItemCount(): Int {
        return notificationSounds.size
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Reads the sound from the radio button's tag set in onBindViewHolder.
        selectedSound = buttonView.getTag(R.id.tag_index) as NotificationSound
        listener.onItemSelected(selectedSound!!)
        notifyDataSetChanged()
    }

    override fun onClick(v: View) {
        val tag = v.getTag(R.id.tag_index)
        // Only the row's Int position tag is acted on.
        if (tag is Int) {
            selectedSound = notificationSounds[tag]
            listener.onItemSelected(selectedSound!!)
            notifyDataSetChanged()
        }
    }

    /**
     * Used to show a saved choice; the listener is not called.
     */
    fun populateSelectedSound(sound: NotificationSound) {
        selectedSound = sound
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val radioButton: RadioButton = itemView.findViewById(R.id.radio)
        val titleTextView: TextView = itemView.findViewById(R.id.txt_title)
    }

    interface OnItemSelectedListener {
        fun onItemSelected(sound: NotificationSound)
    }

}
