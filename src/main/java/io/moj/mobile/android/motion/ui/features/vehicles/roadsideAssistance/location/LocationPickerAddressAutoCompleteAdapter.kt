/*
 * Shows Places autocomplete predictions as single-line list rows. It keeps its own list instead of
 * ArrayAdapter's storage: getCount and getItem read that list, and setAutocompletePredictionList
 * swaps its contents and notifies observers. getView reuses recycled rows through a ViewHolder
 * stored in the view tag.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.google.android.libraries.places.api.model.AutocompletePrediction

class LocationPickerAddressAutoCompleteAdapter(context: Context) : ArrayAdapter<AutocompletePrediction>(context, LAYOUT_RESOURCE_ID) {

    /**
     * What the adapter displays; ArrayAdapter's own add or clear leave it untouched because
     * getCount and getItem read only this list.
     */
    private val list = ArrayList<AutocompletePrediction>()

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): AutocompletePrediction {
        return list[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var currentView = convertView
        var holder: ViewHolder? = null
        if (currentView == null) {
            currentView = LayoutInflater.from(context).inflate(LAYOUT_RESOURCE_ID, null)
            holder = ViewHolder(currentView)
            currentView.tag = holder
        } else {
            // Recycled rows were created above, so their tag already holds a ViewHolder.
            holder = currentView.tag as ViewHolder?
        }
        val autocomplete = getItem(position)
        // Passing null as the character style gives the plain full text with no highlighting
        // spans.
        holder?.textView?.text = autocomplete.getFullText(null)
        holder?.textView?.ellipsize = TextUtils.TruncateAt.END
        return currentView!!
    }

    fun setAutocompletePredictionList(list: List<AutocompletePrediction>) {
        this.list.clear()
        // Elements are copied in, so later changes to the caller's list do not alter what is
        // shown.
        this.list.addAll(list.toMutableList())
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) {
        val textView: TextView = view.findViewById(android.R.id.text1)
    }

    companion object {
        private val LAYOUT_RESOURCE_ID = android.R.layout.simple_list_item_1
    }
}
