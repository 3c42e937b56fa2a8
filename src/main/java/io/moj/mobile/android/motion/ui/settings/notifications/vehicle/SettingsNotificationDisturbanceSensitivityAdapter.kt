/*
 * Lists every DisturbanceThreshold value as a radio-button row, in enum order, and keeps one
 * selected value that decides which row is checked. Each row's index maps to values()[position].
 * The row view carries the index and the radio button carries the threshold in the tag_index tag,
 * so the click and check callbacks can recover them. A tap or a check change stores the new
 * threshold, reports it to the OnItemSelectedListener and rebinds all rows.
 * populateSelectedSensitivity sets the value without reporting it.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.values.DeviceConfiguration
import io.moj.mobile.android.motion.R
import io.moj.motion.base.analytics.Event

/**
 * Disturbance sensitivity adapter.
 */
class SettingsNotificationDisturbanceSensitivityAdapter : RecyclerView.Adapter<SettingsNotificationDisturbanceSensitivityAdapter.ViewHolder?>(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Captured from the parent in onCreateViewHolder and used only for analytics tracking in
     * onClick. onClick can only run on rows created after this is set.
     */
    private lateinit var context : Context

    /**
     * ViewHolder for sensitivity rows.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * Get selector view.
         *
         * @return [RadioButton] selector
         */
        val radioButton: RadioButton = itemView.findViewById(R.id.radio)

        /**
         * Get title textview.
         *
         * @return [TextView] title
         */
        val titleTextView: TextView = itemView.findViewById(R.id.txt_title)
    }

    /**
     * Holds current selected sensitivity.
     */
    private var selectedSensitivity: DeviceConfiguration.DisturbanceThreshold? = null

    /**
     * Event for every item selection.
     */
    private var listener: OnItemSelectedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_selector_radio, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.setTag(R.id.tag_index, position)
        holder.itemView.setOnClickListener(this)
        // The checked listener is removed while isChecked is set, so rebinding a recycled row
        // never reports a selection. It is attached again right after.
        holder.radioButton.setOnCheckedChangeListener(null)
        holder.radioButton.isChecked = DeviceConfiguration.DisturbanceThreshold.values()[position] == selectedSensitivity
        holder.radioButton.setOnCheckedChangeListener(this)
        holder.radioButton.setTag(R.id.tag_index, DeviceConfiguration.DisturbanceThreshold.values()[position])
        // The name lookup uses !!, so each enum value needs an entry in THRESHOLD_NAMES or binding
        // that row throws.
        holder.titleTextView.setText(THRESHOLD_NAMES[DeviceConfiguration.DisturbanceThreshold.values()[position]]!!)
    }

    override fun getItemCount(): Int {
        return DeviceConfiguration.DisturbanceThreshold.values().size
    }

    /**
     * Reads the threshold from the button's tag rather than from the row index.
     * notifyDataSetChanged then rebinds all rows, so only the matching button stays checked.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        selectedSensitivity = buttonView.getTag(R.id.tag_index) as DeviceConfiguration.DisturbanceThreshold
        listener!!.onSensitivityItemSelected(selectedSensitivity!!)
        notifyDataSetChanged()
    }

    /**
     * The row view's tag is its position; for example, a tap on the row bound at position 0
     * selects values()[0]. A missing or non-Int tag is ignored. Only LOW and HIGH taps log an
     * analytics event, and other values are selected without one.
     */
    override fun onClick(v: View) {
        val selected = v.getTag(R.id.tag_index)
        if (selected != null && selected is Int) {
            selectedSensitivity =  DeviceConfiguration.DisturbanceThreshold.values()[selected]
            listener!!.onSensitivityItemSelected(selectedSensitivity!!)
            notifyDataSetChanged()
            when (selectedSensitivity) {
                DeviceConfiguration.DisturbanceThreshold.LOW -> {
                    Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_LOW_SENSITIVITY_TAPPED.track(context)
                }
                DeviceConfiguration.DisturbanceThreshold.HIGH -> {
                    Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_HIGH_SENSITIVITY_TAPPED.track(context)
                }
                else -> {}
            }
        }
    }

    /**
     * Pre-populate selected sensitivity.
     *
     * @param sensitivity Currently selected sensitivity for the vehicle.
     */
    fun populateSelectedSensitivity(sensitivity: DeviceConfiguration.DisturbanceThreshold?) {
        // Does not call the listener, so loading a stored value is not reported back as a user
        // choice.
        selectedSensitivity = sensitivity
        notifyDataSetChanged()
    }

    /**
     * Set listener to event of item selections.
     *
     * @param listener [OnItemSelectedListener]
     */
    internal fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    /**
     * Contract for listening to selected sensitivity item.
     */
    interface OnItemSelectedListener {
        /**
         * Triggered on newly selected sensitivity item.
         *
         * @param sensitivity Newly selected sensitivity value.
         */
        fun onSensitivityItemSelected(sensitivity: DeviceConfiguration.DisturbanceThreshold)
    }

    companion object {

        private const val TAG = "SettingsNotificationDisturbanceSensitivityAdapter"
        /**
         * Sensitivity name entries.
         */
        private val THRESHOLD_NAMES = SettingsNotificationDisturbanceSensitivityThreshold()
    }
}
