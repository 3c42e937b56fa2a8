/*
 * Draws a finished trip from the timeline as a small, non-interactive map card inside a delegating
 * RecyclerView adapter. The delegate accepts map models and inflates a data-bound layout. On bind,
 * it puts the item's TimelineItem in the MapView tag and asks the holder to draw. Each holder
 * starts its MapView and requests the GoogleMap asynchronously. Drawing happens on whichever comes
 * last, bind or onMapReady, because setMapLocation does nothing until the map is stored. It
 * decodes the trip's encoded polyline, places origin and end markers and the route line, then fits
 * the camera.
 */
package io.moj.motion.timeline.view.adapterdelegate

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.PolyUtil
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.motion.base.core.adapterDelegate.AdapterDelegate
import io.moj.motion.base.core.adapterDelegate.ItemModel
import io.moj.motion.base.core.shared.AnchorPos
import io.moj.motion.base.core.shared.MojioFeature
import io.moj.motion.base.extention.setFeature
import io.moj.motion.base.extention.setSourcePolyline
import io.moj.motion.base.map.MapMarkerUtils
import io.moj.motion.data.cache.timeline.TimelineItem
import io.moj.motion.timeline.R
import io.moj.motion.timeline.databinding.ItemBizMapModeBinding
import io.moj.motion.timeline.di.TIMELINE_QUALIFIER
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel
import org.koin.android.ext.android.getKoin

class BizExpensingTripCompletedMapAdapter(
    context: Context,
    private val itemStateChangeListener: OnItemStateChangedListener
) : AdapterDelegate(context) {

    companion object {
        const val VEHICLE_ROUTE_END_IMAGE = "VEHICLE_ROUTE_END_IMAGE"
        const val VEHICLE_ROUTE_ORIGIN_IMAGE = "VEHICLE_ROUTE_ORIGIN_IMAGE"

        const val VEHICLE_ROUTE_ORIGIN_SOURCE = "VEHICLE_ROUTE_ORIGIN_SOURCE"
        const val VEHICLE_ROUTE_END_SOURCE = "VEHICLE_ROUTE_END_SOURCE"
        const val VEHICLE_TIMELINE_ROUTE_SOURCE = "VEHICLE_TIMELINE_ROUTE_SOURCE"

        /**
         * Padding in pixels around the route bounds when the camera is fitted in updateCamera.
         */
        private const val MAP_CAMERA_BOUNDS_PADDING = 35
    }

    /**
     * Resolved from the Koin scope "filter" on first access, which happens in the first
     * onBindViewHolder call; the scope is created if it does not yet exist, and one instance is
     * handed to every bound row.
     */
    val viewModel: TimelineHomeViewModel by lazy {
        (context.applicationContext as Application).getKoin()
            .getOrCreateScope("filter", TIMELINE_QUALIFIER)
            .get()
    }

    /**
     * Only the item type decides; the position is ignored.
     */
    override fun isForViewType(item: ItemModel, position: Int): Boolean {
        return item is TimelineListItemModel.TimelineItemMapModel
    }

    @LayoutRes
    override fun getViewType(): Int {
        return R.layout.item_biz_map_mode
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        TripCompletedMapViewHolder(
            DataBindingUtil.inflate<ItemBizMapModeBinding>(
                LayoutInflater.from(parent.context),
                getViewType(),
                parent,
                false
            )
        )

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        item: ItemModel,
        position: Int
    ) {
        // Both casts rely on isForViewType having routed only map models here; any other item
        // would throw ClassCastException.
        val holder = viewHolder as TripCompletedMapViewHolder
        val triggerItem = (item as TimelineListItemModel.TimelineItemMapModel).timelineItem
        holder.binding.item = item
        holder.binding.itemStateListener = itemStateChangeListener
        holder.binding.itemPosition = position
        // The tag is how setMapLocation finds the trip, so it must be set before the call below.
        // Rebinding a recycled holder replaces it, so the new trip is drawn.
        holder.binding.mapView.tag = item.timelineItem
        holder.binding.viewModel = viewModel
        // If the map has not arrived yet, this returns at once and onMapReady draws from the tag
        // later.
        holder.setMapLocation()
    }

    class TripCompletedMapViewHolder(val binding: ItemBizMapModeBinding) :
        RecyclerView.ViewHolder(
            binding.root
        ),
        OnMapReadyCallback {

        private var map: GoogleMap? = null
        private var vehicleBitmap: Bitmap? = null

        init {
            binding.mapView.apply {
                // MapView needs onCreate before getMapAsync; no saved state is passed, so each
                // card starts fresh.
                onCreate(null)
                getMapAsync(this@TripCompletedMapViewHolder)
                isClickable = false
            }
        }

        override fun onMapReady(googleMap: GoogleMap) {
            MapsInitializer.initialize(itemView.context.applicationContext)
            googleMap.apply {
                mapType = GoogleMap.MAP_TYPE_NORMAL
                uiSettings.apply {
                    // Gestures and controls are all switched off so the map acts as a static
                    // preview.
                    isAllGesturesEnabled = false
                    isZoomControlsEnabled = false
                    isMapToolbarEnabled = false
                }
                // The map is stored before drawing, because setMapLocation returns early while it
                // is null.
                map = this
                setMapLocation()
            }
        }

        fun setMapLocation() {
            if (map == null) return

            // Clearing first removes markers and lines left from the trip this recycled holder
            // showed before. A missing result or polyline therefore leaves an empty map.
            map?.clear()

            (binding.mapView.tag as TimelineItem?)?.let {
                // The non-empty check keeps the first() and last() calls below from throwing on a
                // polyline that decodes to no points.
                it.result?.polyline?.takeIf { p -> PolyUtil.decode(p).isNotEmpty() }?.let { polyline ->
                    val origin = MojioFeature(
                        assetId = VEHICLE_ROUTE_ORIGIN_IMAGE,
                        latLng = PolyUtil.decode(polyline).first(),
                        imageId = VEHICLE_ROUTE_ORIGIN_IMAGE,
                        anchorPos = AnchorPos.CENTER
                    )
                    map?.apply {
                        // The !! throws if the marker builder returns null.
                        setFeature(
                            origin,
                            MapMarkerUtils.buildBrandedPointMarker(binding.mapView.context)!!
                        )
                    }

                    // No anchorPos is given, so the MojioFeature default applies. A one-point
                    // route puts origin and end at the same spot.
                    val destination = MojioFeature(
                        assetId = VEHICLE_ROUTE_END_IMAGE,
                        latLng = PolyUtil.decode(polyline).last(),
                        imageId = VEHICLE_ROUTE_END_IMAGE
                    )
                    vehicleBitmap = MapMarkerUtils.buildLocationMarker(
                        binding.mapView.context,
                        itemView.context.resolveColorAttr(R.attr.lastTripCardPinTint)
                    )
                    map?.apply {
                        setFeature(destination, vehicleBitmap!!)
                    }

                    map?.apply {
                        setSourcePolyline(
                            VEHICLE_TIMELINE_ROUTE_SOURCE,
                            polyline, binding.mapView.context, false
                        )
                    }
                    updateCamera(polyline)
                }
            }
        }

        /**
         * With two or more points, the camera fits their bounds with 35 px padding and then zooms
         * out one level. With exactly one point, it centres there at cameraZoom (18 by default).
         * An empty list only invalidates the view.
         */
        private fun updateCamera(tripPolyline: String, cameraZoom: Float = 18F) {
            val list = PolyUtil.decode(tripPolyline)
            if (list.size > 1) {
                val bounds = LatLngBounds.Builder()
                list.forEach {
                    bounds.include(it)
                }
                map?.apply {
                    moveCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            bounds.build(),
                            MAP_CAMERA_BOUNDS_PADDING
                        )
                    )
                }
                // zoomOut lowers the zoom by one level after the fit, leaving extra margin around
                // the route.
                map?.moveCamera(CameraUpdateFactory.zoomOut())
            } else if (list.isNotEmpty()) {
                map?.moveCamera(CameraUpdateFactory.newLatLngZoom(list.first(), cameraZoom))
            }
            binding.mapView.invalidate()
        }
    }
}
