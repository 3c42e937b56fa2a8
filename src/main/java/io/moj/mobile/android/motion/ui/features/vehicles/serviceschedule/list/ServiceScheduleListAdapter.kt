/*
 * Shows each service interval as one row labelled with its distance in the user's preferred unit,
 * and reports row taps to a listener. The host replaces the whole list through serviceIntervals,
 * and a tapped row's item is looked up again in the current list.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.ServiceInterval
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.MeasurementUnit

import kotlin.math.roundToInt

class ServiceScheduleListAdapter(private val listener: Listener) :
    RecyclerView.Adapter<ServiceScheduleListAdapter.ViewHolder>() {
    /**
     * Any assignment calls notifyDataSetChanged, so every row rebinds; there is no per-item
     * diffing.
     */
    var serviceIntervals: List<ServiceInterval> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_service_schedule_interval,
                parent,
                false
            )
    )

    override fun getItemCount(): Int = serviceIntervals.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(serviceIntervals[position])
    }

    inner class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        private val context = root.context
        private val eventName = itemView.findViewById<TextView>(R.id.service_schedule_event_name)
        init {
            // The listener is attached once per holder and looks the item up at tap time, so a
            // recycled holder reports the row it now shows.
            root.setOnClickListener {
                listener.onItemClicked(serviceIntervals[adapterPosition])
            }
        }

        fun bind(item: ServiceInterval) {
            // The preference is read on every bind, so a unit change shows at the next rebind.
            // distanceKey is treated as miles: under metric it is converted and rounded (5000
            // becomes about 8047 km), otherwise it goes into the plain pattern unchanged.
            val unit = MeasurementUnit.fromKey(Preference.MEASUREMENT_UNIT.getValue(context))
            eventName.text = if (unit == MeasurementUnit.METRIC) {
                val kms = DistanceUnit.MILES.convertTo(DistanceUnit.KILOMETERS).convert(item.distanceKey).roundToInt()
                context.getString(R.string.service_interval_name_pattern_kms, kms)
            } else {
                context.getString(R.string.service_interval_name_pattern, item.distanceKey)
            }
        }
    }

    interface Listener {
        fun onItemClicked(item: ServiceInterval)
    }
}
