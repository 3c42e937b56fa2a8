/*
 * A RecyclerView adapter that lists assets in checkable rows, tracks which vehicle ids are
 * selected, and shows a status icon per vehicle loaded through Picasso. setVehicles replaces the
 * list and starts one load per asset into a PicassoLoadCircleIconsTarget. That target reports back
 * through onBitmapsLoaded, which stores the bitmaps per asset and rebinds every row. Selection
 * lives in selectedVehicles and is changed by row taps, setSelectedVehicles and
 * checkUncheckVehicles; each of these tells the OnCarCheckListener whether anything is selected.
 */
package io.moj.mobile.android.motion.ui.shared

import io.moj.motion.base.core.shared.AssetStatus
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.motion.base.core.model.vehicles.VehicleState
import io.moj.motion.base.core.model.vehicles.VehiclesStorage

import org.koin.android.ext.android.getDefaultScope

class CarPickerAdapter(context: Context) :
    RecyclerView.Adapter<CarPickerAdapter.ViewHolder>(),
    PicassoLoadTarget.Callback {
    /**
     * Null when the application context is not App; every load call is then skipped, and rows keep
     * an empty image.
     */
    private val picasso by lazy {
        (context.applicationContext as? App)?.getDefaultScope()?.get<Picasso>()
    }
    private val context: Context
    private val assets: MutableList<Asset>
    private val selectedVehicles: MutableSet<String>

    private var listener: OnCarCheckListener? = null
    /**
     * Keeps a reference to each load target for as long as the current list is shown; the map is
     * rebuilt on every setVehicles.
     */
    private val imageTargetMap: MutableMap<String, PicassoLoadCircleIconsTarget<CarPickerAdapter>>
    /**
     * Holds a bitmap for each AssetStatus per asset, filled only by onBitmapsLoaded.
     */
    private val assetIdIconMap: MutableMap<String, HashMap<AssetStatus, Bitmap?>>

    init {
        this.context = context
        this.assets = ArrayList()
        this.selectedVehicles = HashSet()
        imageTargetMap = HashMap()
        assetIdIconMap = HashMap()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(io.moj.mobile.android.motion.R.layout.item_selector_check, parent, false)
        val holder = ViewHolder(view)
        // Clips the image to its view's outline, so the icon takes the shape of that outline.
        holder.image.clipToOutline = true
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        val asset = assets[position]

        holder.titleTextView.text =
            VehicleUtils.normalizeVehicleName(context, asset.vehicle?.vehicle)
        // Set on every bind because rows are recycled and would otherwise keep another vehicle's
        // check state.
        holder.checkbox.isChecked = selectedVehicles.contains(asset.vehicle?.vehicle?.id)
        val assetStatusMap = assetIdIconMap[asset.vehicle?.vehicle?.id]
        // Until the bitmaps for this vehicle arrive, the row's image is left empty.
        holder.image.setImageDrawable(null)
        if (assetStatusMap != null) {
            val assetStatus =
                VehicleState.fromVehicle(context, asset.vehicle?.vehicle)
                    .let {
                        // OFFLINE and UNPLUGGED both show the offline icon; every other state
                        // shows the online icon.
                        if (it in arrayOf(VehicleState.OFFLINE, VehicleState.UNPLUGGED)) {
                            AssetStatus.OFFLINE
                        } else {
                            AssetStatus.ONLINE
                        }
                    }

            val bmp = assetStatusMap.get(assetStatus)
            // If no bitmap exists for that status, the image stays cleared from the line above.
            if (bmp != null) {
                holder.image.setImageBitmap(bmp)
            }
        }
    }

    override fun getItemCount(): Int {
        return assets.size
    }

    fun setVehicles(assets: List<Asset>) {
        // Targets from the previous list are dropped before the new ones are created.
        imageTargetMap.clear()
        this.assets.clear()
        this.assets.addAll(assets)
        for (asset in this.assets) {
            imageTargetMap.put(
                asset.vehicle?.vehicle?.id!!,
                PicassoLoadCircleIconsTarget(this, asset)
            )

            // Prefer the stored vehicle image, fall back to the profile image
            val url = if (asset.isVehicle) {
                VehiclesStorage.getVehicle(asset.id)?.vehicleImage?.url ?: asset.getDisplayDetails()?.profileImageUrl
            } else {
                asset.getDisplayDetails()?.profileImageUrl
            }

            picasso?.loadFrom(url, imageTargetMap[asset.id!!])
        }
        // Rows rebind right away, without icons; each icon appears once its onBitmapsLoaded call
        // arrives.
        notifyDataSetChanged()
    }

    fun setSelectedVehicles(selectedVehicles: List<String>) {
        this.selectedVehicles.clear()
        this.selectedVehicles.addAll(selectedVehicles)
        notifyDataSetChanged()
        // Reports whether the new selection is non-empty. For example, an empty list reports
        // false.
        listener?.onCarChecked(!selectedVehicles.isEmpty())
    }

    fun setOnCarCheckListener(listener: OnCarCheckListener) {
        this.listener = listener
    }

    /**
     * Works as a select-all toggle. With nothing selected, every listed vehicle is selected; any
     * existing selection, even a partial one, is cleared completely.
     */
    fun checkUncheckVehicles() {
        if (selectedVehicles.isEmpty()) {
            fillSelectedVehicles()
        } else {
            clearSelectedVehicle()
        }
        notifyDataSetChanged()
    }

    private fun clearSelectedVehicle() {
        selectedVehicles.clear()
        listener?.onCarChecked(false)
    }

    private fun fillSelectedVehicles() {
        for (asset in assets) {
            // Assets without a vehicle id are skipped, yet the listener still receives true.
            val vehicleId = asset.vehicle?.vehicle?.id ?: continue
            selectedVehicles.add(vehicleId)
        }
        listener?.onCarChecked(true)
    }

    /**
     * Returns the adapter's own mutable set, so later selection changes show through it.
     */
    fun getSelectedVehicles(): Set<String> {
        return selectedVehicles
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val checkbox: CheckBox = itemView.findViewById(io.moj.mobile.android.motion.R.id.checkbox)
        val titleTextView: TextView = itemView.findViewById(io.moj.mobile.android.motion.R.id.txt_title)
        val image: ImageView = itemView.findViewById(io.moj.mobile.android.motion.R.id.img_car)

        init {
            itemView.setOnClickListener(this)
            checkbox.setOnClickListener(this)
        }

        /**
         * Both the row and the checkbox route here. The checkbox state is then set from the set's
         * membership, so it ends up matching the selection after the checkbox's own toggle.
         */
        override fun onClick(v: View) {
            val vehicle = assets[adapterPosition].vehicle
            val vehicleId = vehicle?.vehicle?.id

            if (selectedVehicles.contains(vehicleId)) {
                selectedVehicles.remove(vehicleId)
                checkbox.isChecked = false
            } else {
                vehicleId?.let { selectedVehicles.add(it) }
                checkbox.isChecked = true
            }
            // Reports whether any selection remains.
            listener?.onCarChecked(selectedVehicles.isNotEmpty())
        }
    }

    /**
     * Supplies the context that PicassoLoadTarget.Callback requires, taken from the constructor.
     */
    override fun context(): Context {
        return context
    }

    override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
        // A later load for the same asset id replaces the stored map, and all rows rebind to pick
        // up the icon.
        assetIdIconMap.put(asset.id!!, bitmapMap)
        notifyDataSetChanged()
    }

    interface OnCarCheckListener {
        fun onCarChecked(checked: Boolean)
    }
}
