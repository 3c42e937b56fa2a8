/*
 * Binds analytic events to rows built from item_debug_analytics. Assigning analyticEvents stores
 * the list reversed and redraws every row. onBindViewHolder fills each ViewHolder through bind,
 * then sets the row's background colour and number from its position and event.
 */
package io.moj.motion.logger

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import io.moj.motion.base.core.model.AnalyticEvent

class DebugAnalyticsListAdapter : RecyclerView.Adapter<DebugAnalyticsListAdapter.ViewHolder>() {

    var analyticEvents : List<AnalyticEvent> = arrayListOf()
        /**
         * The list is kept in reverse order, so the last event in the assigned list is shown first
         * at position 0, and notifyDataSetChanged redraws all rows after each assignment.
         */
        set (value) {
            field = value.reversed()
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_debug_analytics, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = analyticEvents.count()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(analyticEvents[position])

        // Events with no timeElapsed are green; the rest alternate by position, with odd rows
        // white_one and even rows white_two.
        holder.itemView.setBackgroundColor(when {
            analyticEvents[position].timeElapsed == null -> holder.itemView.context.resolveColorRes(
                R.color.light_green)
            position % 2 == 1 -> holder.itemView.context.resolveColorRes(
                R.color.white_one)
            else -> holder.itemView.context.resolveColorRes(R.color.white_two)
        })

        // Numbers count down from the top: with 5 events, position 0 shows 5 and position 4 shows
        // 1, so each number is the event's 1-based place in the list as it was before reversal.
        holder.rowNumber.text = (itemCount - position).toString()
    }

    inner class ViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        val rowNumber = itemView.findViewById<TextView>(R.id.txt_debug_row_number)
        private val timestamp = itemView.findViewById<TextView>(R.id.txt_debug_timestamp)
        private val analyticsKey =
            itemView.findViewById<TextView>(R.id.txt_debug_analytics_key)
        private val timeElapsed = itemView.findViewById<TextView>(R.id.txt_debug_time_elapsed)

        fun bind(item: AnalyticEvent) {
            // Puts the date and time of the converted timestamp on two lines by replacing each T
            // with a line break, then drops a trailing Z.
            timestamp.text = TimeUtils.convertMillisToTimestamp(item.timestamp)
                .replace("T", "\n")
                .removeSuffix("Z")
            // When properties are present, they go two line breaks below the event name in the
            // analytics_info string; otherwise an empty string is passed.
            val props = if (item.properties.isNullOrEmpty()) {
                ""
            } else {
                "\n\n" + item.properties
            }
            analyticsKey.text =
                root.context.getString(R.string.analytics_info, item.analytics, props)
            // A null timeElapsed leaves this field blank.
            timeElapsed.text = item.timeElapsed?.toString()
        }
    }
}
