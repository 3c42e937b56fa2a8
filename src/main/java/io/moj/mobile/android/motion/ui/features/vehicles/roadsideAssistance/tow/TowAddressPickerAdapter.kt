/*
 * Shows autocomplete predictions as a list of two-line rows and reports which one was tapped. The
 * fragment pushes each new result set through setHistoryAddresses, which replaces the whole
 * backing list and redraws every row. Each holder shows the primary text as title and the
 * secondary text as subtitle, and routes its click to the listener given at construction.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.api.model.AutocompletePrediction
import io.moj.mobile.android.motion.R

class TowAddressPickerAdapter(
        private val context: Context,
        private val onItemClickedListener: OnItemClickedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickedListener {
        fun onAddressItemClicked(autocompletePrediction: AutocompletePrediction)
    }

    /**
     * Only setHistoryAddresses changes this list, so positions always index into the latest set
     * passed in.
     */
    private val historyAddresses = mutableListOf<AutocompletePrediction>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.view_allstate_address_picker_item, parent, false)
        // There is a single view type, so the cast in onBindViewHolder always holds.
        return HistoryPlaceItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val prediction = historyAddresses[position]
        (holder as HistoryPlaceItemViewHolder).bindView(prediction, onItemClickedListener)
    }

    override fun getItemCount(): Int = historyAddresses.size

    fun setHistoryAddresses(addresses: List<AutocompletePrediction>) {
        historyAddresses.clear()
        historyAddresses.addAll(addresses)

        notifyDataSetChanged()
    }

    private class HistoryPlaceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val street: TextView = itemView.findViewById(R.id.txt_title)
        private val city: TextView = itemView.findViewById(R.id.txt_subtitle)

        internal fun bindView(address: AutocompletePrediction, onItemClickedListener: OnItemClickedListener) {
            // Passing null as the style returns the texts without match highlighting.
            street.text = address.getPrimaryText(null)
            city.text = address.getSecondaryText(null)

            // The click listener is set again on every bind, so a recycled row reports the
            // prediction it now shows, not the one it first showed.
            itemView.setOnClickListener { onItemClickedListener.onAddressItemClicked(address) }
        }
    }
}
