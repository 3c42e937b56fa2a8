/*
 * Shows a fixed list of service entries in a RecyclerView and forwards taps to one registered
 * listener. Each entry's layout resource doubles as its view type, so onCreateViewHolder inflates
 * whatever layout getItemViewType returned. Binding sets the entry's name string and image
 * resource, and a click reports the entry at the holder's current position.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.services

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R

/**
 *
 * Services adapter for menu
 *
 */
class ServicesAdapter(private val dataSource: List<ServicesItem>) :
    RecyclerView.Adapter<ServicesAdapter.ViewHolder>() {

    /**
     * Until setOnNavigationListener is called this stays null and clicks are silently ignored.
     */
    private var listener: OnNavigationListener? = null
    interface OnNavigationListener {
        fun onNavigationItemSelected(item: ServicesItem)
    }

    internal fun setOnNavigationListener(listener: OnNavigationListener) {
        this.listener = listener
    }

    // the view type is the item's layout resource
    override fun onCreateViewHolder(parent: ViewGroup, layoutRes: Int): ViewHolder {
        // layoutRes is the value from getItemViewType, so each distinct item layout gets its own
        // pool of holders.
        val v = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.apply {
            serviceName.setText(dataSource[position].nameResId)
            serviceImage.setImageResource(dataSource[position].imgResId)
            itemView.setOnClickListener {
                // Reads adapterPosition when the click happens rather than capturing position at
                // bind time, so the reported item follows the holder's current position.
                listener?.onNavigationItemSelected(dataSource[holder.adapterPosition])
            }
        }
    }

    override fun getItemCount(): Int = dataSource.size

    override fun getItemViewType(position: Int): Int = dataSource[position].layoutResId

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every layout used as a view type must contain both ids, otherwise these non-null
         * properties cannot be initialised.
         */
        val serviceName: TextView = itemView.findViewById(R.id.txt_service_name)
        val serviceImage: ImageView = itemView.findViewById(R.id.img_service)
    }

}
