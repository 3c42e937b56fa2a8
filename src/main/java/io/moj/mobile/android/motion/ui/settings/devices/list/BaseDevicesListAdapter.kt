/*
 * Drives a RecyclerView of device-settings list items, where each item's view type is also the
 * layout resource that gets inflated for it. getItemViewType maps an item's class to one of the
 * overridable type values. onCreateViewHolder inflates that layout and picks a holder through the
 * overridable factory methods. onBindViewHolder passes the item at that position to holders that
 * implement the nested ViewHolder interface.
 */
package io.moj.mobile.android.motion.ui.settings.devices.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.ViewUtils

abstract class BaseDevicesListAdapter(
    context: Context,
    listener: DeviceListListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each type value is passed straight to inflate, so a subclass must return a layout resource
     * ID for every item kind it uses; here the defaults are 0, except for the divider.
     */
    open val itemTypeAsset get() = 0
    open val itemTypeDevice get() = 0
    open val itemTypeInstruction get() = 0
    open val itemTypeHeader get() = 0
    open val itemTypeButton get() = 0
    open val itemTypeDivider get() = R.layout.item_list_divider

    /**
     * Replaced as a whole by setItems, and read by position in getItemViewType and
     * onBindViewHolder.
     */
    private var items: List<ListItem> = ArrayList()

    /**
     * The default factories return bare holders that do not implement ViewHolder, so
     * onBindViewHolder binds nothing to them.
     */
    open fun getAssetViewHolder(view: View): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(view) {}

    open fun getDeviceViewHolder(view: View): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(view) {}

    open fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(view) {}

    open fun getInstructionViewHolder(view: View): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(view) {}

    open fun getButtonViewHolder(view: View): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(view) {}

    open fun getDividerViewHolder(view: View): RecyclerView.ViewHolder =
        DividerViewHolder(view)

    override fun getItemViewType(position: Int) = when (items[position]) {
        is ListItem.Asset ->
            itemTypeAsset
        is ListItem.Device ->
            itemTypeDevice
        is ListItem.HeaderItem ->
            itemTypeHeader
        is ListItem.InstructionItem ->
            itemTypeInstruction
        is ListItem.DividerItem ->
            itemTypeDivider
        is ListItem.ButtonItem ->
            itemTypeButton
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view: View = LayoutInflater.from(context).inflate(viewType, parent, false)

        // Item types may share a value, so the first matching type wins
        return when (viewType) {
            itemTypeAsset ->
                getAssetViewHolder(view)
            itemTypeDevice ->
                getDeviceViewHolder(view)
            itemTypeHeader ->
                getHeaderViewHolder(view)
            itemTypeInstruction ->
                getInstructionViewHolder(view)
            itemTypeButton ->
                getButtonViewHolder(view)
            itemTypeDivider ->
                getDividerViewHolder(view)
            else -> object : RecyclerView.ViewHolder(view) {}
        }
    }

    /**
     * Holders without the ViewHolder interface are skipped, so their views keep whatever the
     * inflated layout shows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ViewHolder)?.display(items[position])
    }

    override fun getItemCount() = items.size

    fun getItems(): List<ListItem> = items

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter, then
     * refreshes every row.
     */
    fun setItems(items: List<ListItem>) {
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    /**
     * Every method has an empty default, so an implementer overrides only the callbacks it needs.
     */
    interface DeviceListListener {
        fun onAssetSelected(asset: ListItem.Asset) {}
        fun onDeviceSelected(device: ListItem.Device, infoOnly: Boolean = false) {}
        fun onOptionOneClicked(asset: ListItem.Asset? = null, device: ListItem.Device? = null) {}
        fun onOptionTwoClicked(asset: ListItem.Asset? = null, device: ListItem.Device? = null) {}
        fun onOptionThreeClicked(asset: ListItem.Asset? = null, device: ListItem.Device? = null) {}
    }

    interface ViewHolder {
        fun display(item: ListItem)
    }

    class DividerViewHolder(val root: View) :
        RecyclerView.ViewHolder(root),
        ViewHolder {

        val divider: View? = itemView.findViewById(R.id.divider)

        /**
         * Sets the height only when the item gives a dp height and the divider view has layout
         * params. The dp value is converted to pixels with the view's resources; otherwise the
         * layout's own height stays.
         */
        override fun display(item: ListItem) {
            if (item is ListItem.DividerItem) {
                item.heightInDP?.let { height ->
                    divider?.layoutParams?.let { layoutParams ->
                        layoutParams.height = ViewUtils.dpToPx(root.context.resources, height).toInt()
                    }
                }
            }
        }
    }
}
