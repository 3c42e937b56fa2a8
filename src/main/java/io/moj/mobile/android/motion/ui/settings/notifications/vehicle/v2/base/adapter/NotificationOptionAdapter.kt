/*
 * A list adapter for notification options that shows rows through a single delegate and reports
 * each tap to an optional callback. In single-selection mode, toggleSelected keeps at most one
 * option checked by unchecking the option recorded before. In multi-selection mode, a tapped row
 * is only redrawn. Both the tap listener and select() go through toggleSelected, which owns
 * selectedOption.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2.base.adapter

import android.content.Context

import io.moj.motion.base.core.adapterDelegate.RecyclerDelegationAdapter

class NotificationOptionAdapter(
    context: Context,
    private val singleSelection: Boolean = true,
    onSelected: ((data: NotificationOption) -> Unit)? = null
) :
    RecyclerDelegationAdapter(context) {

    /**
     * Holds the option recorded in single-selection mode. It is null until the first pick and is
     * never set when singleSelection is false.
     */
    private var selectedOption: NotificationOption? = null

    init {
        addDelegate(NotificationOptionAdapterDelegate(context,
            object : NotificationOptionAdapterDelegate.OnItemStateChangedListener {
                override fun onSelected(data: NotificationOption) {
                    if (singleSelection) {
                        toggleSelected(data)
                    } else {
                        // The view holder has already flipped data.selected, so this only redraws
                        // that row.
                        notifyItemChanged(items.indexOf(data))
                    }
                    onSelected?.invoke(data)
                }
            }))
    }

    /**
     * Unlike a row tap, which flips the flag, this always sets data to selected.
     */
    fun select(data: NotificationOption) {
        data.selected = true
        notifyItemChanged(items.indexOf(data))
        if (singleSelection) {
            toggleSelected(data)
        }
    }

    /**
     * Clears the previously recorded option and redraws its row, then records data. Picking the
     * recorded option again changes nothing.
     */
    private fun toggleSelected(data: NotificationOption) {
        if (selectedOption != data) {
            selectedOption?.let {
                it.selected = false
                notifyItemChanged(items.indexOf(it))
            }
            selectedOption = data
        }
    }
}
