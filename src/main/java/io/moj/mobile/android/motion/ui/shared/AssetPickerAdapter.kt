/*
 * Shows assets as checkable rows, keeps the set of checked asset ids, and loads a set of status
 * icons for each asset. setAssets replaces the list and starts one image load per asset through a
 * target that reports back via onBitmapsLoaded. The returned bitmaps are cached by asset id, and a
 * full refresh redraws the rows. Taps on a row and taps on its checkbox both toggle the id in one
 * shared selection set, which selectedAssets exposes read-only.
 */
package io.moj.mobile.android.motion.ui.shared

import io.moj.motion.base.core.shared.AssetStatus
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.motion.base.core.model.vehicles.VehicleState

import java.util.ArrayList
import java.util.HashMap

import org.koin.android.ext.android.getDefaultScope

class AssetPickerAdapter(private val context: Context)
    : RecyclerView.Adapter<AssetPickerAdapter.ViewHolder>(), PicassoLoadTarget.Callback {

    /**
     * Returns the live backing set rather than a copy, so a caller holding it sees later toggles;
     * the fragment copies it into a list before use.
     */
    val selectedAssets: Set<String>
        get() = selectedAssetSet

    private val assets = ArrayList<Asset>()
    private val selectedAssetSet = hashSetOf<String>()
    private var assetDeviceMap: AssetDeviceMap? = null

    /**
     * Holds one load target per asset id and is rebuilt on every setAssets; when two assets share
     * an id, only the last target is kept.
     */
    private val picassoTargets = hashMapOf<String, PicassoLoadCircleIconsTarget<AssetPickerAdapter>>()
    /**
     * Stores icons per asset id, keyed by online or offline status. Entries survive setAssets, so
     * an asset that comes back with the same id shows its earlier icons at once.
     */
    private val assetIdIconMap = hashMapOf<String, HashMap<AssetStatus, Bitmap?>>()

    /**
     * Null when the application context is not App; in that case no icons are requested and every
     * row stays without an image.
     */
    private val picasso by lazy { (context.applicationContext as? App)?.getDefaultScope()?.get<Picasso>() }

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_selector_asset_check, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder.itemView) {
            // The position and checkbox are stored on the row view so the click handler can find
            // the asset and update the box from the view alone.
            setTag(R.id.tag_index, position)
            setTag(R.id.tag_switch, holder.checkbox)
        }

        val asset = assets[position]

        with (holder) {
            titleTextView.text = AssetDeviceUtils.normalizeAssetName(context, asset)
            checkbox.isChecked = selectedAssetSet.contains(asset.id)

            val iconMapping = assetIdIconMap[asset.id]
            // Rows whose icons have not arrived yet show no image; the full refresh in
            // onBitmapsLoaded binds them again.
            holder.icon.setImageDrawable(null)
            if (iconMapping != null) {
                val vehicleState = VehicleState.fromVehicle(context, asset.vehicle?.vehicle)
                // Every vehicle state other than OFFLINE picks the ONLINE icon; for example, an
                // OFFLINE vehicle reads iconMapping[OFFLINE], and any other state reads
                // iconMapping[ONLINE].
                val status = if (vehicleState != VehicleState.OFFLINE) {
                    AssetStatus.ONLINE
                } else {
                    AssetStatus.OFFLINE
                }
                val icon = iconMapping[status]
                if (icon != null) {
                    holder.icon.setImageBitmap(icon)
                }
            }
        }

    }

    override fun getItemCount() = assets.size
    override fun context() = context

    override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
        // The asset id must be non-null. A later load for the same id replaces the earlier
        // bitmaps.
        assetIdIconMap[asset.id!!] = bitmapMap

        // Notify on the main thread
        handler.post { notifyDataSetChanged() }
    }

    fun setAssets(assets: List<Asset>?, assetDeviceMap: AssetDeviceMap?) {
        // A null list leaves the current rows, targets and selection untouched.
        assets ?: return

        with (this.assets) {
            clear()
            addAll(assets)
        }

        this.assetDeviceMap = assetDeviceMap

        // Targets from the previous list are dropped before new loads start. The selection set is
        // left as is, so ids that are no longer listed stay selected.
        picassoTargets.clear()
        this.assets.forEach {
            picassoTargets[it.id!!] = PicassoLoadCircleIconsTarget(this@AssetPickerAdapter, it)
            picasso?.loadFrom(it.getDisplayDetails(), picassoTargets[it.id!!])
        }

        notifyDataSetChanged()
    }

    fun setSelectedAssets(selectedAssets: List<String>?) {
        selectedAssets ?: return
        with (selectedAssetSet) {
            clear()
            addAll(selectedAssets)
        }
        notifyDataSetChanged()
    }

    /**
     * Both the row and its checkbox use this listener and pass the row view, so either tap goes
     * through the same toggle.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var icon: ImageView = itemView.findViewById(R.id.img_icon)
        val checkbox: CheckBox = itemView.findViewById(R.id.checkbox)
        val titleTextView: TextView = itemView.findViewById(R.id.txt_title)

        init {
            itemView.setOnClickListener(this)
            checkbox.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            onClickItem(itemView)
        }

        private fun onClickItem(v: View) {
            // Views without an Int index tag are ignored; rows get the tag when they are bound.
            val index = v.getTag(R.id.tag_index) as? Int ?: return

            val asset = assets[index]

            // A tap on the checkbox has already flipped the box, and setting isChecked below
            // overwrites that with the set's new state so the two agree. For example, an id that
            // was absent is added, and the box ends up checked.
            var isChecked = false
            if (selectedAssetSet.contains(asset.id)) {
                selectedAssetSet.remove(asset.id)
            } else {
                selectedAssetSet.add(asset.id!!)
                isChecked = true
            }

            val checkboxTag = v.getTag(R.id.tag_switch)
            if (checkboxTag is CheckBox) {
                checkboxTag.isChecked = isChecked
            }
        }
    }

}
