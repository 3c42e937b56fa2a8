/*
 * Shows a fixed list of strings in a RecyclerView, one row per string. onCreateViewHolder inflates
 * the row and caches its title view in a ViewHolder, and onBindViewHolder copies the string at the
 * bound position into it.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R

class AmenitiesAdapter(private val dataSource: List<String>) : RecyclerView.Adapter<AmenitiesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AmenitiesAdapter.ViewHolder {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.repairpal_amenities_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val txt: String = dataSource[position]
        holder.titleTextView.text = txt
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView = itemView.findViewById(R.id.txt_title)
    }
}
