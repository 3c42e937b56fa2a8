/*
 * Shows geofences in a RecyclerView and tracks which ones are selected, with two modes: in normal
 * mode a tap opens a geofence, and in delete mode taps and checkboxes toggle selection. Callers
 * fill the rows with populateGeofenceList and the subtitles' asset data with populateAssetList,
 * and each call redraws the whole list. Selection is kept as a set of geofence ids in
 * selectedGeofences, which the checkbox listener, toggleItem and the long-click handler all
 * change. Each of those changes is reported through onSelectionChanged. A long press in normal
 * mode turns on delete mode and selects the pressed row.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.util.AssetDeviceUtils

class GeofenceListAdapter(val listener: OnGeofenceClickedListener) : RecyclerView.Adapter<GeofenceListAdapter.ViewHolder>() {
    /**
     * When true, rows show their checkbox and a tap toggles selection instead of opening the
     * geofence; within this class it is only set to true, by a long press.
     */
    var isDeleteMode: Boolean = false
    val geofenceList = ArrayList<Geofence>()
    /**
     * Ids of the selected geofences, each at most once; neither populate method clears it, so
     * selections outlast a reload of geofenceList.
     */
    val selectedGeofences = HashSet<String>()
    private val assetList = ArrayList<Asset>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_geofence, parent, false)
        val holder = ViewHolder(view)
        // The listener is attached once per holder, so it reads the holder's current
        // adapterPosition to find which geofence the box belongs to, not the position it was first
        // bound at.
        holder.checkBox.setOnCheckedChangeListener { compoundButton: CompoundButton, checked: Boolean ->
            val position = holder.adapterPosition
            val geofenceId = geofenceList[position].id
            if (checked) {
                selectedGeofences.add(geofenceId!!)
            } else {
                selectedGeofences.remove(geofenceId!!)
            }
            listener.onSelectionChanged()
        }
        holder.itemView.setOnClickListener {
            if (isDeleteMode) {
                toggleItem(holder.adapterPosition)
            } else {
                // Guards against a tap on a row whose adapterPosition is outside the list, such as
                // NO_POSITION (-1) after the row was removed.
                if (holder.adapterPosition < geofenceList.size && holder.adapterPosition >= 0) {
                    listener.onGeofenceClicked(geofenceList[holder.adapterPosition])
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        val geofence = geofenceList[position]
        // An empty or null name is replaced on the model itself, so the default name stays in
        // geofenceList after this row is bound.
        if (TextUtils.isEmpty(geofence.name)) {
            geofence.name = context.resources.getString(R.string.geofence_default_name)
        }
        holder.titleTextView.text = geofence.name
        holder.subtitleTextView.visibility = View.VISIBLE
        holder
            .subtitleTextView.text = AssetDeviceUtils.getFormattedAssetNameString(context, geofence.assetIds, assetList)
        // Checked state is restored from the id set on every bind, because a recycled holder would
        // otherwise keep the previous row's state.
        holder.checkBox.isChecked = selectedGeofences.contains(geofence.id!!)
        if (isDeleteMode) {
            holder.checkBox.visibility = View.VISIBLE
            // The long press is cleared in delete mode, so it only serves to enter that mode.
            holder.itemView.setOnLongClickListener(null)
        } else {
            holder.checkBox.visibility = View.GONE
            holder.itemView.setOnLongClickListener { view: View? ->
                isDeleteMode = true
                toggleItem(position)
                listener.onGeofenceLongClicked(geofence)
                // A full redraw is needed because every visible row must now show its checkbox and
                // drop its long-click listener.
                notifyDataSetChanged()
                true
            }
        }
    }

    override fun getItemCount(): Int {
        return geofenceList.size
    }

    /**
     * Assets supply the names in each row's subtitle, matched against the geofence's assetIds.
     */
    fun populateAssetList(data: List<Asset>) {
        assetList.clear()
        assetList.addAll(data)
        notifyDataSetChanged()
    }

    fun populateGeofenceList(data: List<Geofence>) {
        geofenceList.clear()
        geofenceList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Flips the id in or out of the set: an absent id is added, and a second toggle removes it.
     * Then it notifies the listener and redraws only that row so its checkbox matches.
     */
    private fun toggleItem(position: Int) {
        val geofenceId = geofenceList[position].id
        if (selectedGeofences.contains(geofenceId)) {
            selectedGeofences.remove(geofenceId)
        } else {
            selectedGeofences.add(geofenceId!!)
        }
        listener.onSelectionChanged()
        notifyItemChanged(position)
    }

    class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val titleTextView: TextView = itemView.findViewById(R.id.txt_title)
        internal val subtitleTextView: TextView = itemView.findViewById(R.id.txt_subtitle)
        internal val checkBox: CheckBox = itemView.findViewById(R.id.chk_geofence)

    }

    /**
     * Callbacks to the host: a tap in normal mode, any change to the selection set, and the long
     * press that starts delete mode.
     */
    interface OnGeofenceClickedListener {
        fun onGeofenceClicked(geofence: Geofence)
        fun onSelectionChanged()
        fun onGeofenceLongClicked(geofence: Geofence)
    }
}
