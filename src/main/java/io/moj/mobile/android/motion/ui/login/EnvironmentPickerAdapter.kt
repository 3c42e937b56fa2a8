/*
 * Backs a single-choice list of environments, where each row is a checked text view and the
 * checkmark marks the row at the selected position. The owner supplies the list and the selected
 * position through the two setters, and each setter triggers a redraw.
 */
package io.moj.mobile.android.motion.ui.login

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView

import io.moj.java.sdk.MojioEnvironment
import io.moj.mobile.android.motion.R

class EnvironmentPickerAdapter(private val context: Context) :
    BaseAdapter() {

    private var environments: List<MojioEnvironment> = emptyList()
    private var selectedEnvironmentIndex = 0

    override fun getCount(): Int {
        return environments.size
    }

    override fun getItem(i: Int): MojioEnvironment {
        return environments[i]
    }

    override fun getItemId(i: Int): Long {
        // Uses the enum ordinal, so an item's id belongs to the environment rather than to its
        // row.
        return getItem(i).ordinal.toLong()
    }

    override fun getView(position: Int, recycledView: View?, parent: ViewGroup): View {
        // A newly inflated row stores its ViewHolder in its tag; a recycled row reuses the holder
        // it already has.
        val convertView =
            recycledView ?: LayoutInflater.from(context).inflate(R.layout.item_selector_environment, parent, false)
                .apply { tag = ViewHolder(this) }

        val viewHolder = convertView.tag as ViewHolder
        viewHolder.checkedTextView.text = getItem(position).name
        // The match is by position, not by environment; until setEnvironment is called, row 0 is
        // the checked row.
        viewHolder.checkedTextView.isChecked = selectedEnvironmentIndex == position
        return convertView
    }

    /**
     * Sets the environment list
     *
     * @param environments environment list
     */
    fun setEnvironmentList(environments: List<MojioEnvironment>) {
        this.environments = environments
        notifyDataSetChanged()
    }

    /**
     * Sets the environment
     *
     * @param environmentIndex environment index
     */
    fun setEnvironment(environmentIndex: Int) {
        this.selectedEnvironmentIndex = environmentIndex
        notifyDataSetChanged()
    }

    private class ViewHolder(itemView: View) {
        val checkedTextView: CheckedTextView = itemView.findViewById(R.id.txt_name)
    }
}
