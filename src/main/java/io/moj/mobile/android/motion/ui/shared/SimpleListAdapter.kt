/*
 * Holds a copy of the given strings plus one selected string, which checks its row. Selection is
 * matched by equality, so duplicate strings are checked together.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView

/**
 * Single-choice list of strings; a tapped row becomes the selected item, its check drawn in the
 * given colour.
 */
class SimpleListAdapter(private val context: Context, private val checkColor: Int) : BaseAdapter() {

    private val items = ArrayList<String>()
    /**
     * May name a string that is not in the list. In that case no row is checked, but
     * getSelectedItem still returns it.
     */
    private var selectedItem: String? = null

    fun setList(list: List<String>?, selected: String?) {
        items.clear()
        list?.let { items.addAll(it) }
        selectedItem = selected
        notifyDataSetChanged()
    }

    fun getSelectedItem(): String? = selectedItem

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false)) as CheckedTextView
        val item = items[position]
        view.text = item
        // Checking is rebound on every getView call, so a recycled row never keeps a stale check.
        view.isChecked = item == selectedItem
        view.checkMarkTintList = ColorStateList.valueOf(checkColor)
        // Each bind replaces the row's listener with one for its current item. The redraw then
        // moves the check to that row.
        view.setOnClickListener {
            selectedItem = item
            notifyDataSetChanged()
        }
        return view
    }
}
