/*
 * Creates and binds rows for NotificationOption items. Each row shows the title and a checkbox
 * that cannot be clicked directly. Tapping anywhere on the row flips the option's selected flag in
 * place and updates the checkbox. The option is then passed to OnItemStateChangedListener, so the
 * adapter receives the already-changed state.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.adapterDelegate.AdapterDelegate
import io.moj.motion.base.core.adapterDelegate.ItemModel

class NotificationOptionAdapterDelegate(
    context: Context,
    private val selectListener: OnItemStateChangedListener
) :
    AdapterDelegate(context) {

    /**
     * Claims an item only when it is a NotificationOption.
     */
    override fun isForViewType(item: ItemModel, position: Int): Boolean {
        return item is NotificationOption
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return NotificationOptionViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_selector_check_box,
                parent,
                false
            ), selectListener
        )
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        item: ItemModel,
        position: Int
    ) {
        (viewHolder as NotificationOptionViewHolder).bind(item as NotificationOption)
    }

    override fun getViewType(): Int = R.layout.item_selector_radio

    class NotificationOptionViewHolder(
        view: View,
        private val listener: OnItemStateChangedListener
    ) :
        RecyclerView.ViewHolder(view) {
        private val checkBox = itemView.findViewById<CheckBox>(R.id.checkBox)
        private val titleTextView = itemView.findViewById<TextView>(R.id.txt_title)

        /**
         * This runs on every rebind, so the click listener is replaced each time and always acts
         * on the item currently shown.
         */
        fun bind(data: NotificationOption) {
            titleTextView.text = data.title
            checkBox.isChecked = data.selected
            checkBox.tag = R.id.tag_index
            // Taps reach the row instead, so a single handler keeps the model and the box in step.
            checkBox.isClickable = false

            itemView.setOnClickListener {
                // The model is flipped before the listener is called, so the listener sees the new
                // value.
                data.selected = !data.selected
                checkBox.isChecked = data.selected
                listener.onSelected(data)
            }
        }
    }

    /**
     * Called after a row tap has already changed data.selected.
     */
    interface OnItemStateChangedListener {
        fun onSelected(data: NotificationOption)
    }
}
