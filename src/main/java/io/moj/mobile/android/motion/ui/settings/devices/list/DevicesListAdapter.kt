/*
 * Settings adapter that shows devices as icon rows, with section headers and dividers. It gives
 * the base adapter layout-based view types for dividers, devices and headers, plus matching
 * holders. Device rows report taps to the listener with the tapped ListItem.Device.
 */
package io.moj.mobile.android.motion.ui.settings.devices.list

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.devices.getDevicesDisplayNameHint
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

class DevicesListAdapter(
    context: Context,
    val listener: BaseDevicesListAdapter.DeviceListListener
) : BaseDevicesListAdapter(context, listener) {

    override val itemTypeDivider = R.layout.item_setting_divider
    override val itemTypeDevice = R.layout.item_setting_icon_text
    override val itemTypeHeader = R.layout.item_setting_header
    /**
     * Asset items keep type 0 here, as do the inherited instruction and button types.
     */
    override val itemTypeAsset: Int
        get() = 0

    /**
     * Resolved once from the theme, then applied to each device icon when its holder is created.
     */
    private val iconColorFilter = context.resolveColorAttr(R.attr.accentOneColor)

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder =
        HeaderViewHolder(view)

    override fun getDeviceViewHolder(view: View): RecyclerView.ViewHolder =
        DeviceViewHolder(view)

    override fun getAssetViewHolder(view: View): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(view) {}

    class HeaderViewHolder(root: View) :
        BaseDevicesListAdapter.ViewHolder,
        RecyclerView.ViewHolder(root) {

        val titleTextView: TextView = itemView.findViewById(R.id.txt_title)

        /**
         * A null title leaves the text view unchanged, so a recycled holder keeps its previous
         * title.
         */
        override fun display(item: ListItem) {
            if (item is ListItem.HeaderItem) {
                item.title?.let { title ->
                    titleTextView.text = title
                }
            }
        }
    }

    /**
     * Inner so the click handler can reach the adapter's listener and its current items.
     */
    inner class DeviceViewHolder(private val root: View) :
        BaseDevicesListAdapter.ViewHolder,
        RecyclerView.ViewHolder(root) {

        private val title = itemView.findViewById<TextView>(R.id.txt_title)
        private val subtitle = itemView.findViewById<TextView>(R.id.txt_subtitle).also {
            it.visibility = View.VISIBLE
        }
        private val icon = itemView.findViewById<ImageView>(R.id.img_setting_item_icon).also {
            it.setColorFilter(iconColorFilter)
        }

        init {
            // The position is read at click time and NO_POSITION is ignored, so the listener gets
            // the item currently in that row.
            root.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    listener.onDeviceSelected(getItems()[position] as ListItem.Device)
                }
            }
        }

        /**
         * TextView shows the subtitle's hint only while the normalized asset name is empty.
         */
        override fun display(item: ListItem) {
            with(item as ListItem.Device) {
                title.text = device.imei
                subtitle.text = AssetDeviceUtils.normalizeAssetName(root.context, asset)
                subtitle.hint = getDevicesDisplayNameHint(asset)
                icon.setImageResource(R.drawable.ic_drive_device)
            }
        }
    }
}
