/*
 * Builds and keeps the list of overview status rows for a RecyclerView from an asset, a Mojio, a
 * service schedule and a VIN record. setData rebuilds the whole list through createDecoratedItems,
 * while setVinRecord only replaces, appends or removes the Recalls row. The asset and VIN record
 * are stored between calls, so each update is built with the latest value of the other. Subclasses
 * must still provide view holder creation and binding.
 */
package io.moj.mobile.android.motion.ui.features.common.overview

import android.content.Context
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord
import io.moj.motion.base.core.model.ServiceSchedule

abstract class BaseOverviewAdapter<T : RecyclerView.ViewHolder>(val context: Context,
                                                                val clickListener: AdapterView.OnItemClickListener)
    : RecyclerView.Adapter<T>(), OverviewAdapter {

    private var asset: Asset? = null
    private var vinData: VinRecord? = null
    override var items: MutableList<DecoratedItem> = mutableListOf()


    override fun getItemCount(): Int = items.size

    override fun getItemByPosition(position: Int): DecoratedItem? {
        // Out-of-range positions such as -1 or itemCount give null instead of throwing.
        return if (position in 0 until itemCount) items[position] else null
    }

    override fun setData(asset: Asset?, mojio: Mojio?, serviceSchedule: ServiceSchedule?) {
        this.asset = asset
        val items = createDecoratedItems(context, asset, mojio, vinData, serviceSchedule)
        addItems(items)
    }

    override fun setVinRecord(vinData: VinRecord?) {
        this.vinData = vinData
        // Built before the null check, with null Mojio and schedule; it is only put into the list
        // when vinData is non-null.
        val recallTransform = OverviewStatusItemType.Recalls.transformer.call(context, asset, null, vinData, null)
        //Get Index of vin Parent Item
        if(vinData != null) {
            var index = items.indexOfFirst { it.itemType == OverviewStatusItemType.Recalls }
            // Only the first Recalls row is replaced; with none present, the row goes at the end,
            // so its position can differ from the order createDecoratedItems uses.
            if (index != -1) {
                items[index] = recallTransform
            } else {
                items.add(recallTransform)
            }
        } else {
            //remove vin stuff
            items.removeAll {it.itemType == OverviewStatusItemType.Recalls}
        }
        notifyDataSetChanged()
    }

    private fun addItems(items: List<DecoratedItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun clear() {
        items.clear()
        // Also sets the stored VIN record to null, so a later setData builds without VIN data.
        setVinRecord(null)
        notifyDataSetChanged()
    }

    private fun createDecoratedItems(context: Context,
                                     asset: Asset?,
                                     mojio: Mojio?,
                                     vinRecord: VinRecord?,
                                     serviceSchedule: ServiceSchedule?): List<DecoratedItem> {

        // The listed types come first in this order; distinct keeps first occurrences, so values()
        // only appends the types not already listed, in declaration order.
        return (listOf(OverviewStatusItemType.Fuel, OverviewStatusItemType.Dtc, OverviewStatusItemType.Battery, OverviewStatusItemType.ServiceSchedule, OverviewStatusItemType.Recalls, OverviewStatusItemType.Wifi)
                + OverviewStatusItemType.values().toList())
                .distinct()
                .filter { it.filter.call(context, asset, mojio, vinRecord, serviceSchedule) }
                .mapTo(mutableListOf()) { it.transformer.call(context, asset, mojio, vinRecord, serviceSchedule) }
    }


}
