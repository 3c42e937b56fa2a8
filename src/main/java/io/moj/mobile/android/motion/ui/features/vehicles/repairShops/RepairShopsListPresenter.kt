/*
 * Drives the shop list view. It binds a RecyclerView to a RepairShopsAdapter, switches between the
 * list and an empty-state message, and updates a count label. It keeps its own copy of the current
 * shops so that selectShop can turn a shop, such as one picked on the map, into a row position.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.motion.data.model.repairshops.RepairShop

class RepairShopsListPresenter(private val context: Context, container: View, listener: (RepairShop) -> Unit) {

    private val shopsAmountTextView = container.findViewById<TextView>(R.id.tv_shops_amount)
    private val recyclerView: RecyclerView = container.findViewById(R.id.recycler_shops)
    private val noShopsMsgTextView: TextView = container.findViewById(R.id.tv_no_shops_msg)

    private val selectionBackground = context.resolveColorAttr(R.attr.assetSelectorIconTintBackgroundColor)
    private val adapter = RepairShopsAdapter(selectionBackground, listener)

    private val repairShopsList = ArrayList<RepairShop>()

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    /**
     * An empty input shows the no-shops text and hides the RecyclerView, and the adapter keeps its
     * previous shops in that case. For five shops, the label is built from the count 5 and the
     * quantity string for 5.
     */
    fun updateRepairShopsList(shops: List<RepairShop>) {
        val isEmpty = shops.isEmpty()
        switchEmptyListState(isEmpty)
        repairShopsList.clear()
        if (isEmpty) {
            shopsAmountTextView.text = context.getString(R.string.repair_shops_no_shops_found)
        } else {
            repairShopsList.addAll(shops)
            adapter.shops = shops
            shopsAmountTextView.text = context.getString(R.string.repair_shops_amount,
                shops.size,
                context.resources.getQuantityString(R.plurals.repair_shops, shops.size))
        }
    }

    fun selectShop(shop: RepairShop) {
        // indexOf relies on RepairShop equality, and a shop not in the current list gives -1 and
        // is ignored. For example, a shop at index 2 scrolls the list to row 2 and highlights that
        // row.
        val position = repairShopsList.indexOf(shop)
        if (position < 0) return
        recyclerView.smoothScrollToPosition(position)
        adapter.selectedByPotion(position)
    }

    fun deselectShops() {
        // Scrolls the list back to its top as well as clearing the highlight.
        recyclerView.smoothScrollToPosition(0)
        adapter.deselectedAnyShop()
    }

    private fun switchEmptyListState(isEmpty: Boolean) {
        noShopsMsgTextView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }
}
