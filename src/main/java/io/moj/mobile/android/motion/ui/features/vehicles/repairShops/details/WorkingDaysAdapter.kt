/*
 * Shows a list of days with their working hours in a RecyclerView, one row per DayItemViewData
 * inflated from item_working_days_layout. The list is given once at construction, and its size is
 * the item count.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R

class WorkingDaysAdapter(
    private val workingSchedule: List<DayItemViewData>
) : RecyclerView.Adapter<WorkingDaysAdapter.ViewHolder>() {

    /**
     * daySchedule is optional; the day name is always written to its row.
     */
    data class DayItemViewData(
        val day: String,
        val daySchedule: String?
    )

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayOfWeek: TextView = itemView.findViewById(R.id.txt_day_name)
        val hoursTextView: TextView = itemView.findViewById(R.id.txt_working_hours)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        layoutRes: Int
    ): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_working_days_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.dayOfWeek.text = workingSchedule[position].day
        // The hours view is written only when a schedule is present; with null it keeps whatever
        // text it already had.
        workingSchedule[position].daySchedule?.let {
            holder.hoursTextView.text = it
        }
    }

    override fun getItemCount(): Int {
        return workingSchedule.size
    }
}
