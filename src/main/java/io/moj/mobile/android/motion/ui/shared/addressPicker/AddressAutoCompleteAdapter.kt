/*
 * Shows address autocomplete predictions in a simple one-text row list.
 * setAutocompletePredictionList replaces the adapter's own backing list and notifies observers.
 * getCount and getItem read that list instead of ArrayAdapter's storage, and getView recycles rows
 * through a tag-held ViewHolder.
 */
package io.moj.mobile.android.motion.ui.shared.addressPicker

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import io.moj.mobile.android.motion.data.feature.places.WrappedAutocompletePrediction

class AddressAutoCompleteAdapter(refContext: Context) : ArrayAdapter<WrappedAutocompletePrediction?>(
    refContext,
    LAYOUT_RESOURCE_ID
) {

    /**
     * Sole source for getCount and getItem, so items added through ArrayAdapter's own methods
     * would not appear.
     */
    private val list: ArrayList<WrappedAutocompletePrediction> = ArrayList()

    companion object {
        const val LAYOUT_RESOURCE_ID = android.R.layout.simple_list_item_1
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): WrappedAutocompletePrediction {
        return list[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ViewHolder
        // A new row stores its ViewHolder in its tag, and a recycled row reads it back, so
        // findViewById runs once per row.
        if (view == null) {
            view = LayoutInflater.from(parent.context)
                .inflate(LAYOUT_RESOURCE_ID, null)
            holder = ViewHolder()
            holder.textView = view!!.findViewById(android.R.id.text1)
            holder.textView!!.ellipsize = TextUtils.TruncateAt.END
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        val autocompletePrediction: WrappedAutocompletePrediction? = getItem(position)

        holder.textView!!.text = autocompletePrediction?.getFullText(null)

        return view
    }

    fun setAutocompletePredictionList(list: List<WrappedAutocompletePrediction>?) {
        // Clearing first means a null argument leaves the dropdown empty.
        this.list.clear()
        if (list != null) {
            this.list.addAll(list)
        }
        notifyDataSetChanged()
    }

    private class ViewHolder {
        internal var textView: TextView? = null
    }
}
