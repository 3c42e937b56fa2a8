/*
 * Shows vehicles and devices from an AssetDeviceMap as a RecyclerView picker, with an optional
 * trailing "add" row. populateAssetList filters and sorts the connections into selectorList,
 * starts one Picasso image load per asset and refreshes the list. onBitmapsLoaded stores the
 * returned bitmaps in assetIdIconMap on the main thread and triggers a rebind. onBindViewHolder
 * sends each row either to the add-row setup or to configureItem, which picks by connection state
 * between a vehicle layout (bitmap image, bold title) and a status layout (tinted icon that may
 * spin). Clicks read the holder's current position and pass that row's connection data to
 * OnAssetClickedListener.
 */
package io.moj.mobile.android.motion.ui.home.selector

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.DeviceConnection
import io.moj.motion.base.core.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.PicassoLoadCircleIconsTarget
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.getDeviceConnectionList
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.mobile.module.utility.android.view.ThemeUtils
import io.moj.motion.base.core.model.vehicles.VehicleState
import io.moj.motion.base.core.model.vehicles.VehiclesStorage

import org.koin.android.ext.android.get

/**
 * When hideConnectingDevices is set, only CONNECTED entries are kept. When showVehicles is false,
 * the list is empty. showAssignedOnTop reverses the sort order and picks the header text.
 * hideEditOnItem hides the overflow button on every row.
 */
class AssetSelectionPickerAdapter(
    private val context: Context?,
    private val listener: OnAssetClickedListener,
    private var addDeviceEnabled: Boolean,
    private val hideConnectingDevices: Boolean,
    private val showVehicles: Boolean = true,
    private val showSubtitle: Boolean = true,
    private val showAssignedOnTop: Boolean = true,
    private val hideEditOnItem: Boolean = true
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PicassoLoadTarget.Callback {

    /**
     * Resolved lazily through Koin on the App instance. It is null when context is null or the
     * application context is not an App; in that case no images are requested.
     */
    private val picasso: Picasso? by lazy { (context?.applicationContext as? App)?.get<Picasso>() }
    /**
     * Keeps each asset's target reachable by asset id until the next populateAssetList. Picasso
     * holds Target objects only weakly, so a target with no other reference could be collected
     * before it receives its bitmaps.
     */
    private val imageTargetMap = hashMapOf<String, PicassoLoadCircleIconsTarget<AssetSelectionPickerAdapter>>()
    /**
     * Holds bitmaps by asset id and then by status. It is filled by onBitmapsLoaded and read by
     * vehicle id in configureVehicleView. It is not cleared when the list is repopulated.
     */
    private val assetIdIconMap = hashMapOf<String, HashMap<AssetStatus, Bitmap?>>()

    /**
     * A single animation instance that rotates around the view's center. Every status icon that
     * spins starts this same object.
     */
    private val anim = RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    private var handler = Handler(Looper.getMainLooper())
    /**
     * Stays null until populateAssetList runs. While it is null, only the add row can be counted.
     */
    var selectorList: List<DeviceConnection>? = null

    init {
        // Linear and infinite, so the icon turns at a steady rate of one full turn per
        // SPINNER_SPEED_MS (1000 ms).
        anim.interpolator = LinearInterpolator()
        anim.repeatCount = Animation.INFINITE
        anim.duration = SPINNER_SPEED_MS
    }

    /**
     * onAssetOverflowClicked and onAddAssetClicked have empty defaults, so implementers only need
     * to provide onAssetClicked.
     */
    interface OnAssetClickedListener {
        fun onAssetClicked(asset: Asset?, device: Device?, connection: DeviceConnection.ConnectionState?)
        fun onAssetOverflowClicked(asset: Asset?) {}
        fun onAddAssetClicked() {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_HEADER) {
            val holder = HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_header, parent, false))
            holder.titleTextView.text = if (showAssignedOnTop) {
                context?.getString(R.string.devices_unassigned)
            } else {
                context?.getString(R.string.devices_assigned)
            }
            return holder
        }

        // Listeners are attached once per holder and read adapterPosition at click time, so they
        // follow the row the holder is currently bound to.
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_selector_asset, parent, false).also {
            it.findViewById<View>(R.id.btn_share)?.visibility = View.GONE
        })

        holder.itemView.findViewById<View>(R.id.container_asset).setOnClickListener { _ ->
            val list = selectorList ?: return@setOnClickListener
            // adapterPosition is RecyclerView.NO_POSITION (-1) for a holder that is no longer
            // bound, so clicks arriving mid-update are ignored.
            if (list.size < 0 || getAdjustedPosition(holder.adapterPosition) < 0) return@setOnClickListener

            // The index equal to the list size is the trailing add row. For example, with 3
            // connections and add enabled, positions 0 to 2 call onAssetClicked and position 3
            // calls onAddAssetClicked.
            when {
                list.size == getAdjustedPosition(holder.adapterPosition) -> listener.onAddAssetClicked()
                list.size > getAdjustedPosition(holder.adapterPosition) -> {
                    val connection = list[getAdjustedPosition(holder.adapterPosition)]
                    listener.onAssetClicked(connection.asset, connection.device, connection.connectionState)
                }
            }
        }
        // The overflow button is visible only on vehicle-layout rows when hideEditOnItem is false.
        // In the status layout it is shown only if showOverflow is also true, and every
        // status-layout call here passes false.
        holder.overflowButton.setOnClickListener {
            val list = selectorList ?: return@setOnClickListener
            if (getAdjustedPosition(holder.adapterPosition) < 0) return@setOnClickListener
            listener.onAssetOverflowClicked(list[getAdjustedPosition(holder.adapterPosition)].asset)
        }

        return holder
    }

    /**
     * The count is the list size plus one when addDeviceEnabled is set. For example, 4 connections
     * plus the add row gives 5.
     */
    override fun getItemCount(): Int = if (showAssignedOnTop) {
        (selectorList?.size ?: 0) + if (addDeviceEnabled) 1 else 0
    } else {
        (selectorList?.size ?: 0) + if (addDeviceEnabled) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        return if (isHeader(position)) {
            VIEW_TYPE_HEADER
        } else {
            VIEW_TYPE_ITEM
        }
    }

    /**
     * Supplies the context that PicassoLoadTarget.Callback asks for.
     */
    override fun context(): Context? {
        return context
    }

    override fun onBitmapsLoaded(
        asset: Asset,
        bitmapMap: HashMap<AssetStatus, Bitmap?>
    ) {
        // Posting to the main looper keeps the map write and notifyDataSetChanged on the UI
        // thread. The id is non-null here because the target was created under asset.id!!.
        handler.post {
            assetIdIconMap[asset.id!!] = bitmapMap
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (isHeader(position)) {
            return
        }

        // Reset the color filter
        holder as ViewHolder
        holder.imageView.clearColorFilter()

        // With add enabled, the last position is always the add row. If selectorList is null, the
        // count is 1 and position 0 takes this branch, so the list is only dereferenced when it
        // has been populated.
        if (addDeviceEnabled && position == itemCount - 1) {
            configureAddDeviceView(holder)
        } else {
            configureItem(holder, selectorList!![getAdjustedPosition(position)])
        }
    }

    /**
     * Uses the status layout with the accent tint, no subtitle, no spin and no overflow.
     */
    private fun configureAddDeviceView(holder: ViewHolder) {
        val string = holder.itemView.context.getString(R.string.home_empty_selector_add_another_vehicle)
        configureView(
            holder,
            string,
            null,
            R.drawable.ic_add_circle_black_24dp,
            ThemeUtils.getTypedValue(holder.itemView.context, R.attr.accentOneColor).data,
            false,
            showOverflow = false
        )
    }

    private fun getAdjustedPosition(position: Int): Int {
        return position
    }

    /**
     * Returns false for every position, so getItemViewType always yields VIEW_TYPE_ITEM and
     * onBindViewHolder never skips a row.
     */
    private fun isHeader(position: Int): Boolean {
        return false
    }

    fun populateAssetList(data: AssetDeviceMap?) {
        // Returns without changing anything when no context was supplied.
        val context = context ?: return
        imageTargetMap.clear()
        selectorList = data?.getDeviceConnectionList(context)
            ?.asSequence()
            ?.filter {
                // The second filter keeps only vehicle assets or Mojio devices, and keeps nothing
                // when showVehicles is false.
                hideConnectingDevices.not() || DeviceConnection.ConnectionState.CONNECTED == it.connectionState }
            ?.filter { (it.asset?.isVehicle == true || it.device?.isMojio() == true) && showVehicles }
            ?.sortedByDescending {
                // Newest contact first. A vehicle asset uses lastContactTime and a non-vehicle
                // asset uses 0, so its device is not consulted. Without an asset, a Mojio uses
                // gatewayTime and any other device uses lastContactTimeAsLong. A missing value
                // falls back to 0. For example, times 300, 100 and 0 sort as 300, 100, 0.
                it.asset?.let { asset ->
                    if (asset.isVehicle) asset.vehicle?.vehicle?.lastContactTime ?: 0L else 0L
                } ?: it.device?.let { device ->
                    if (device.isMojio()) device.mojio?.gatewayTime else device.lastContactTimeAsLong
                } ?: 0L
            }
            ?.toList()

        // Reverse the order when assigned devices are not shown on top
        if (!showAssignedOnTop) {
            // The example order 300, 100, 0 becomes 0, 100, 300.
            selectorList = selectorList?.reversed()
        }

        // Set up the icons
        selectorList?.forEach {
            // Connections without an asset get no image load.
            val asset = it.asset ?: return@forEach
            imageTargetMap[asset.id!!] = PicassoLoadCircleIconsTarget(this, asset)
            val normalVehicle = if (asset.isVehicle) {
                VehiclesStorage.getVehicle(asset.id)
            } else null

            // Prefers the stored vehicle's image and falls back to the asset's profile image URL.
            val url = normalVehicle?.vehicleImage?.url ?: asset.getDisplayDetails()?.profileImageUrl
            picasso?.loadFrom(url, imageTargetMap[asset.id!!])
        }

        // Rebinds every row against the new list. Icons fill in later through onBitmapsLoaded.
        notifyDataSetChanged()
    }

    private fun configureItem(holder: ViewHolder, deviceConnection: DeviceConnection) {
        val context = holder.itemView.context
        // The title comes from the asset's vehicle even when the row is drawn from the device.
        val deviceName =
            VehicleUtils.normalizeVehicleName(context, deviceConnection.asset?.vehicle?.vehicle)
        when (deviceConnection.connectionState) {
            DeviceConnection.ConnectionState.CONNECTED -> {
                // A CONNECTED entry must carry an asset with a vehicle, since both are
                // dereferenced with !!.
                configureVehicleView(holder, deviceConnection.asset!!.vehicle!!)
            }
            DeviceConnection.ConnectionState.ACQUIRING_LOCATION -> {
                // With a device, show the Acquiring Location status, otherwise show the vehicle
                deviceConnection.device?.let {
                    configureView(
                        holder,
                        deviceName,
                        context.resources.getString(R.string.home_empty_selector_car_status_acquiring_location),
                        R.drawable.ic_car_status_connecting,
                        ThemeUtils.getTypedValue(context, R.attr.statusTwoColor).data,
                        true,
                        showOverflow = false
                    )
                } ?: run {
                    configureVehicleView(holder, deviceConnection.asset!!.vehicle!!)
                }
            }
            DeviceConnection.ConnectionState.CONNECTING -> {
                configureView(
                    holder,
                    deviceName,
                    context.resources.getString(R.string.home_empty_selector_car_status_connecting),
                    R.drawable.ic_car_status_connecting,
                    ThemeUtils.getTypedValue(context, R.attr.statusTwoColor).data,
                    true,
                    showOverflow = false
                )
            }
            // Unplugged uses the failure text with the statusThreeColor tint and a still icon.
            DeviceConnection.ConnectionState.UNPLUGGED -> {
                configureView(
                    holder,
                    deviceName,
                    context.resources.getString(R.string.home_empty_selector_car_status_connection_failed),
                    R.drawable.ic_car_status_unplugged,
                    ThemeUtils.getTypedValue(context, R.attr.statusThreeColor).data,
                    false,
                    showOverflow = false
                )
            }
        }
    }

    /**
     * Shows the asset image, hides the status icon and makes the title bold, undoing the
     * status-layout settings of a recycled holder.
     */
    private fun configureVehicleView(holder: ViewHolder, vehicle: DecoratedVehicle) {
        holder.imageView.visibility = View.VISIBLE
        holder.imageViewStatus.visibility = View.GONE
        val context = holder.itemView.context
        holder.titleTextView.text = VehicleUtils.normalizeVehicleName(context, vehicle.vehicle)
        holder.titleTextView.setTypeface(holder.titleTextView.typeface, Typeface.BOLD)

        holder.subtitleTextView.text = if (showSubtitle) {
            AssetDeviceUtils.getVehicleSubtitleText(context, vehicle, shortText = true)
        } else {
            ""
        }
        holder.subtitleTextView.visibility = if (showSubtitle) View.VISIBLE else View.GONE
        holder.overflowButton.visibility = if (hideEditOnItem) View.GONE else View.VISIBLE
        holder.imageView.animation = null
        // Icons are keyed by vehicle id, which matches the asset id used when loading. Until the
        // bitmaps arrive, the image view is left empty.
        holder.imageView.setImageDrawable(null)
        val map = assetIdIconMap[vehicle.vehicle.id]
        if (map != null) {
            // Uses the OFFLINE bitmap when the vehicle state is OFFLINE or UNPLUGGED and the
            // ONLINE bitmap otherwise. A missing bitmap leaves the image empty.
            val bitmap = if (!arrayOf(
                    VehicleState.OFFLINE,
                    VehicleState.UNPLUGGED
                ).contains(VehicleState.fromVehicle(context, vehicle.vehicle))
            ) {
                map[AssetStatus.ONLINE]
            } else {
                map[AssetStatus.OFFLINE]
            }
            if (bitmap != null) {
                holder.imageView.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Shows the status icon instead of the asset image, with a normal-weight title. The icon is
     * tinted only when imgColor is non-null.
     */
    private fun configureView(
        holder: ViewHolder,
        title: String,
        subtitle: String?,
        imgRes: Int,
        imgColor: Int?,
        enableIconRotation: Boolean,
        showOverflow: Boolean
    ) {
        holder.imageView.visibility = View.GONE
        holder.imageViewStatus.visibility = View.VISIBLE

        holder.titleTextView.text = title
        holder.titleTextView.setTypeface(holder.titleTextView.typeface, Typeface.NORMAL)

        // The subtitle stays hidden when none is given or when subtitles are turned off.
        if (subtitle == null || !showSubtitle) {
            holder.subtitleTextView.visibility = View.GONE
        } else {
            holder.subtitleTextView.visibility = View.VISIBLE
            holder.subtitleTextView.text = subtitle
        }

        holder.imageViewStatus.setImageDrawable(
            ContextCompat.getDrawable(
                holder.itemView.context,
                imgRes
            )
        )
        if (imgColor != null) {
            holder.imageViewStatus.setColorFilter(imgColor)
        }

        // INVISIBLE keeps the button's space in the row, unlike the GONE used in
        // configureVehicleView.
        holder.overflowButton.visibility =  if (hideEditOnItem || !showOverflow) View.INVISIBLE else View.VISIBLE
        // Exactly one branch runs: either the shared animation starts, or any spin left from a
        // previous binding is cleared.
        when {
            enableIconRotation -> {
                holder.imageViewStatus.startAnimation(anim)
            }
            !enableIconRotation -> {
                holder.imageViewStatus.animation = null
            }
        }
    }

    /**
     * Shared Car ViewHolder
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        internal val imageView: ImageView = itemView.findViewById(R.id.img_icon)
        internal val imageViewStatus: ImageView = itemView.findViewById(R.id.img_icon_status)
        internal val titleTextView: TextView = itemView.findViewById(R.id.txt_title)
        internal val subtitleTextView: TextView = itemView.findViewById(R.id.txt_subtitle)
        internal val overflowButton: View = itemView.findViewById(R.id.btn_edit)
    }

    /**
     * Car Header ViewHolder
     */
    class HeaderViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        /**
         * Only created for VIEW_TYPE_HEADER.
         */
        val titleTextView: TextView = root.findViewById(R.id.txt_header) as TextView
    }

    companion object {
        /**
         * Time in milliseconds for one full turn of the status spinner.
         */
        private const val SPINNER_SPEED_MS: Long = 1000
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
    }
}
