/*
 * Shows a list of service items in a RecyclerView, one text row per item. Assigning the list
 * property copies the items into the adapter's own list and redraws every row, and each row's
 * holder looks up its text view once and sets the item's on-screen name when bound.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.ServiceItem
import io.moj.motion.base.core.model.getOnScreenServiceName

class ServiceScheduleDetailListAdapter : RecyclerView.Adapter<ServiceScheduleDetailListAdapter.ViewHolder>() {

    /**
     * The setter's cast works because the field starts as mutableListOf and is only changed in
     * place; assigning an empty list clears all rows.
     */
    var list: List<ServiceItem> = mutableListOf()
        set(value) {
            (field as MutableList<ServiceItem>).apply {
                clear()
                addAll(value)
            }
            // No per-item diff is computed, so every visible row is rebound.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView attaches holder views itself.
        val v = layoutInflater.inflate(R.layout.item_service, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    inner class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        /**
         * Looked up once per holder and reused on every bind.
         */
        private val serviceName = itemView.findViewById<TextView>(R.id.service_name)
        fun bind(item: ServiceItem) {
            serviceName.text = item.getOnScreenServiceName(serviceName.context)
        }
    }
}
