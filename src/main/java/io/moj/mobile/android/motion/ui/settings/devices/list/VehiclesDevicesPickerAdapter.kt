/*
 * Backs a picker list of vehicles and devices on top of BaseDevicesListAdapter. It supplies the
 * layout and view holder for each row kind and forwards row taps to the listener. fetchImages
 * starts one Picasso load per vehicle asset. When a load finishes, onBitmapsLoaded stores the
 * bitmaps by asset id on the main thread and redraws the list, so AssetViewHolder can show the
 * online or offline icon. Every device row starts the same endless rotation animation.
 */
package io.moj.mobile.android.motion.ui.settings.devices.list

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.settings.devices.DeviceStatus
import io.moj.mobile.android.motion.ui.settings.devices.determineDriveDeviceStatus
import io.moj.motion.base.core.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.PicassoLoadCircleIconsTarget
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.motion.base.core.model.vehicles.VehiclesStorage

import org.koin.android.ext.android.getDefaultScope

/**
 * context is nullable, but the base constructor gets it with !!, so it must be non-null when the
 * adapter is built.
 */
class VehiclesDevicesPickerAdapter(
    private val context: Context?,
    private val listener: BaseDevicesListAdapter.DeviceListListener
) : BaseDevicesListAdapter(context!!, listener), PicassoLoadTarget.Callback {

    /**
     * Each row kind is identified by its own layout resource id.
     */
    override val itemTypeAsset = R.layout.item_selector_asset
    override val itemTypeDevice = R.layout.item_selector_device
    override val itemTypeHeader = R.layout.item_header
    override val itemTypeInstruction = R.layout.item_vehicles_devices_selector_instruction
    override val itemTypeButton = R.layout.item_vehicles_devices_selector_add_button

    override fun context(): Context? = context

    /**
     * Picasso keeps only weak references to targets, so this map holds each asset's target
     * strongly until its load reports back. Each fetchImages call replaces the contents.
     */
    private val imageTargetMap = HashMap<String, PicassoLoadCircleIconsTarget<VehiclesDevicesPickerAdapter>>()
    /**
     * Maps an asset id to that asset's icon for each AssetStatus. onBitmapsLoaded writes it, and
     * AssetViewHolder reads it.
     */
    private val assetIdIconMap = HashMap<String, HashMap<AssetStatus, Bitmap?>?>()
    /**
     * Resolved from the application's Koin scope on first use. It stays null if context is null or
     * the application is not App, and then image loads are skipped.
     */
    private val picasso: Picasso? by lazy {
        (context?.applicationContext as? App)?.getDefaultScope()?.get<Picasso>()
    }

    /**
     * Posts through the main looper, so load callbacks change assetIdIconMap and notify the list
     * on the same thread that binds rows.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())

    // Endless spin shared by every device row
    private var anim = RotateAnimation(
        0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f).apply {
        interpolator = LinearInterpolator()
        repeatCount = Animation.INFINITE
        duration = SPINNER_SPEED_MS
    }

    /**
     * Assets without an id are ignored. Storing and notifying happen inside the posted block, so
     * display never reads a half-updated map.
     */
    override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
        asset.id?.let { id ->
            handler.post {
                assetIdIconMap[id] = bitmapMap
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Only vehicle assets get an image target. A vehicle asset with a null id throws at the !!.
     * The image URL comes from the VehiclesStorage vehicle if it has an image, otherwise from the
     * asset's display details. The final notify redraws rows with whatever icons are already
     * cached.
     */
    fun fetchImages(data: AssetDeviceMap?) {
        imageTargetMap.clear()

        data?.assets?.filter { it.isVehicle }?.forEach { asset ->
            val id = asset.id!!
            imageTargetMap[id] = PicassoLoadCircleIconsTarget(this, asset)
            val vehicle = VehiclesStorage.getVehicle(id)
            val profileImageUrl = vehicle?.vehicleImage?.url ?: asset.getDisplayDetails().profileImageUrl

            // Passes the target just stored, which onBitmapsLoaded reports back to this adapter.
            picasso?.loadFrom(profileImageUrl, imageTargetMap[id])
        }
        notifyDataSetChanged()
    }

    override fun getInstructionViewHolder(view: View): RecyclerView.ViewHolder = InstructionViewHolder(view)

    override fun getDeviceViewHolder(view: View): RecyclerView.ViewHolder = DeviceViewHolder(view)

    override fun getAssetViewHolder(view: View): RecyclerView.ViewHolder = AssetViewHolder(view)

    override fun getButtonViewHolder(view: View): RecyclerView.ViewHolder = ButtonViewHolder(view)

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder = HeaderViewHolder(view)

    class HeaderViewHolder(root: View) : RecyclerView.ViewHolder(root), ViewHolder {

        val titleTextView: TextView = itemView.findViewById(R.id.txt_header)

        override fun display(item: ListItem) {
            // A missing title leaves the old text in place on a recycled view.
            val headerItem = item as? ListItem.HeaderItem ?: return
            headerItem.title?.let {
                titleTextView.text = it
                titleTextView.isAllCaps = true
            }
        }
    }

    class InstructionViewHolder(root: View) : RecyclerView.ViewHolder(root), ViewHolder {

        val instructionTextView: TextView = itemView.findViewById(R.id.txt_instruction)

        override fun display(item: ListItem) {
            val instructionItem = item as? ListItem.InstructionItem ?: return
            instructionItem.title
            instructionTextView.context?.let {
                // The message depends on whether the item's asset map holds any assets. An empty
                // list selects the no-vehicle text.
                instructionTextView.text = if (instructionItem.assetDeviceMap.assets.isNotEmpty()) {
                    it.getString(R.string.home_empty_selector_info)
                } else {
                    it.getString(R.string.home_empty_selector_info_no_vehicle)
                }
            }
        }
    }

    inner class DeviceViewHolder(root: View) : RecyclerView.ViewHolder(root), ViewHolder {

        private val nameTextView: TextView = itemView.findViewById(R.id.txt_title)
        internal val imageView: ImageView = itemView.findViewById(R.id.img_icon_status)

        init {

            root.setOnClickListener {
                // adapterPosition is -1 while the row has no bound position. The size check guards
                // against a list that shrank. The cast assumes the item at that position is a
                // Device.
                if (adapterPosition < getItems().size && adapterPosition != -1) {
                    listener.onDeviceSelected(getItems()[adapterPosition] as ListItem.Device)
                }
            }
        }

        override fun display(item: ListItem) {
            val deviceItem = item as? ListItem.Device ?: return

            nameTextView.text = deviceItem.device.imei
            // All device rows share one RotateAnimation object, which repeats without end.
            imageView.startAnimation(anim)
        }
    }

    inner class AssetViewHolder(root: View) : RecyclerView.ViewHolder(root), ViewHolder {

        internal val imageView: ImageView = itemView.findViewById(R.id.img_icon)
        private val nameTextView: TextView = itemView.findViewById(R.id.txt_title)
        private val subtitleTextView: TextView = itemView.findViewById(R.id.txt_subtitle)
        private val editImageView: ImageView = itemView.findViewById(R.id.btn_edit)
        private val shareImageView: ImageView = itemView.findViewById(R.id.btn_share)

        init {
            // The row, edit and share taps use the same position guard. They differ only in which
            // listener method receives the Asset item.
            root.setOnClickListener {
                if (adapterPosition < getItems().size && adapterPosition != -1) {
                    listener.onAssetSelected(getItems()[adapterPosition] as ListItem.Asset)
                }
            }

            editImageView.setOnClickListener {
                if (adapterPosition < getItems().size && adapterPosition != -1) {
                    listener.onOptionOneClicked(getItems()[adapterPosition] as ListItem.Asset)
                }
            }
            shareImageView.setOnClickListener {
                if (adapterPosition < getItems().size && adapterPosition != -1) {
                    listener.onOptionTwoClicked(getItems()[adapterPosition] as ListItem.Asset)
                }
            }
        }

        override fun display(item: ListItem) {
            val assetItem = item as? ListItem.Asset ?: return
            // With a null context, the name and subtitle are not set and the status falls back to
            // OFFLINE.
            val deviceStatus = context?.let {
                nameTextView.text = VehicleUtils.normalizeVehicleName(it, assetItem.asset.vehicle?.vehicle)
                subtitleTextView.text = AssetDeviceUtils.getVehicleSubtitleText(it, assetItem.asset.vehicle, shortText = true)
                determineDriveDeviceStatus(it, assetItem.asset)
            } ?: DeviceStatus.OFFLINE
            // Only DeviceStatus.ACTIVE picks the ONLINE bitmap, and every other status picks
            // OFFLINE. If no bitmaps are cached for the id, or the chosen bitmap is null,
            // imageView is left unchanged.
            assetIdIconMap[assetItem.asset.vehicle?.vehicle?.id]?.get(
                when (deviceStatus) {
                    DeviceStatus.ACTIVE -> {
                        AssetStatus.ONLINE
                    }
                    else -> {
                        AssetStatus.OFFLINE
                    }
                }
            )?.let {
                imageView.setImageBitmap(it)
            }
        }
    }

    inner class ButtonViewHolder(root: View) : RecyclerView.ViewHolder(root), ViewHolder {
        private val titleTextView: TextView = root.findViewById(R.id.txt_title)

        init {
            // Unlike the other rows, this tap has no position check and passes no item.
            root.setOnClickListener {
                listener.onOptionThreeClicked()
            }
        }

        override fun display(item: ListItem) {
            if (item is ListItem.ButtonItem) {
                titleTextView.setText(item.titleResId)
            }
        }
    }

    companion object {
        /**
         * One full 360-degree turn per 1000 ms.
         */
        private const val SPINNER_SPEED_MS = 1000L
    }
}
