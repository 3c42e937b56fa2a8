/*
 * Lists vehicles as radio rows and keeps one selected vehicle by id, reporting each pick to an
 * OnItemSelectedListener. Binding stores each row's position as a tag on its radio button, so
 * onCheckedChanged can map a tap back to a vehicle. After every selection change the whole list is
 * rebound, which leaves checked only the rows whose id matches selectedVehicleId.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.VehicleUtils

class MergeVehiclesAdapter : RecyclerView.Adapter<MergeVehiclesAdapter.ViewHolder>(), CompoundButton.OnCheckedChangeListener {
    private var listener: OnItemSelectedListener? = null
    /**
     * A null assignment stores an empty list, so the !! reads below do not fail on it, and every
     * assignment rebinds all rows.
     */
    var vehicles: List<Vehicle>? = ArrayList()
        set(value) {
            field = value ?: emptyList()
            notifyDataSetChanged()
        }
    /**
     * TextUtils.equals treats two nulls as equal, so while nothing is selected, a vehicle with a
     * null id shows as checked.
     */
    private var selectedVehicleId: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_selector_radio, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        holder.itemView.setTag(R.id.tag_index, position)
        val vehicle = vehicles!![position]
        // If isChecked were set with the listener attached, binding would fire onCheckedChanged,
        // change the selection, and call notifyDataSetChanged mid-bind.
        holder.radioButton.setOnCheckedChangeListener(null) // disable listener temporarily
        holder.radioButton.isChecked = TextUtils.equals(vehicle.id, selectedVehicleId)
        holder.radioButton.setOnCheckedChangeListener(this) // restore listener
        holder.radioButton.setTag(R.id.tag_index, position)
        holder.titleTextView.text = VehicleUtils.normalizeVehicleName(context, vehicle)
    }

    override fun getItemCount(): Int {
        return vehicles!!.size
    }

    // region <--- CompoundButton.OnCheckedChangeListener --------------------------------------------------------------
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Example: with vehicles [A, B], tapping row 1 reads tag 1, stores B's id, and the rebind
        // unchecks A's row.
        val pos = buttonView.getTag(R.id.tag_index) as Int
        selectedVehicleId = vehicles!![pos].id
        // Requires setOnItemSelectedListener to have been called before any tap.
        listener!!.onItemSelected(selectedVehicleId)
        notifyDataSetChanged()
    }
    // endregion ------------------------------------------------------------------ OnCheckedChangeListener --->

    fun setSelectedVehicle(vehicleId: String) {
        // Unlike a tap, this does not notify the listener; it only changes which rows show as
        // checked.
        selectedVehicleId = vehicleId
        notifyDataSetChanged()
    }

    internal fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val radioButton: RadioButton = itemView.findViewById<View>(R.id.radio) as RadioButton
        internal val titleTextView: TextView = itemView.findViewById<View>(R.id.txt_title) as TextView

    }

    interface OnItemSelectedListener {
        fun onItemSelected(vehicleId: String?)
    }

    companion object {
        private const val TAG = "MergeVehiclesAdapter"
    }
}
