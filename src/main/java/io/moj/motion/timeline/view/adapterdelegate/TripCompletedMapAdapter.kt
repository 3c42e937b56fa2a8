/*
 * Renders a completed-trip timeline card with a static Google map and a collapsible list of the
 * trip's activities inside a RecyclerView. The delegate takes TimelineItemMapModel items and
 * inflates the data-bound layout. On bind, it stores the TimelineItem in the map view's tag and
 * then asks the holder to draw. Each holder starts its MapView and requests the GoogleMap
 * asynchronously. setMapLocation runs from both bind and onMapReady and exits until the map and
 * the tag both exist, so whichever arrives last draws the route from the decoded polyline.
 */
package io.moj.motion.timeline.view.adapterdelegate

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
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
import io.moj.motion.data.cache.timeline.TimelineType
import io.moj.motion.timeline.R
import io.moj.motion.timeline.databinding.ItemNoBizMapModeBinding
import io.moj.motion.timeline.di.TIMELINE_QUALIFIER
import io.moj.motion.timeline.view.fragment.EventListClickListener
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel
import org.koin.android.ext.android.getKoin

class TripCompletedMapAdapter(
    context: Context,
    private val itemStateChangeListener: OnItemStateChangedListener,
    private val onItemClickListener: (item: TimelineItem) -> Unit,
) : AdapterDelegate(context) {

    /**
     * The view model is resolved lazily from the Koin scope "filter" under TIMELINE_QUALIFIER.
     * getOrCreateScope returns the existing scope when one is already open, so every holder bound
     * by this delegate gets the same instance.
     */
    val viewModel: TimelineHomeViewModel by lazy {
        (context.applicationContext as Application).getKoin()
            .getOrCreateScope("filter", TIMELINE_QUALIFIER).get()
    }

    override fun isForViewType(item: ItemModel, position: Int): Boolean =
        item is TimelineListItemModel.TimelineItemMapModel

    /**
     * The layout resource id also serves as the view type that the delegate reports.
     */
    override fun getViewType(): Int = R.layout.item_no_biz_map_mode

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding: ItemNoBizMapModeBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context), getViewType(), parent, false
        )
        return TripCompletedMapViewHolder(binding, onItemClickListener)
    }

    /**
     * The tag must be set before setMapLocation, because the map code reads the current item only
     * from the map view's tag.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ItemModel, position: Int) {
        val itemMap: TimelineListItemModel.TimelineItemMapModel = item as TimelineListItemModel.TimelineItemMapModel
        val timeline: TimelineItem = itemMap.timelineItem
        val mapViewHolder: TripCompletedMapViewHolder = viewHolder as TripCompletedMapViewHolder
        mapViewHolder.binding.item = item
        mapViewHolder.binding.itemStateListener = itemStateChangeListener
        mapViewHolder.binding.itemPosition = position
        mapViewHolder.binding.mapLayout.mapView.tag = itemMap.timelineItem
        mapViewHolder.binding.viewModel = viewModel
        // A null activity list is passed through as is.
        mapViewHolder.eventListAdapter.setTimeline(timeline.result?.tripActivities)
        mapViewHolder.setMapLocation()
    }

    class TripCompletedMapViewHolder(
        val binding: ItemNoBizMapModeBinding,
        private val onItemClickListener: (item: TimelineItem) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root), OnMapReadyCallback, EventListClickListener {

        /**
         * The holder itself receives clicks from the nested event list.
         */
        val eventListAdapter = TimelineEventAdapter(this)

        /**
         * This stays null until onMapReady, and setMapLocation does nothing while it is null.
         */
        private var map: GoogleMap? = null
        private var vehicleBitmap: Bitmap? = null

        init {
            binding.eventContainer.findViewById<RecyclerView>(R.id.rvList).layoutManager =
                LinearLayoutManager(itemView.context)
            binding.eventContainer.findViewById<RecyclerView>(R.id.rvList).adapter = eventListAdapter
            val cMapView = binding.mapLayout.mapView
            // A MapView needs its onCreate call before getMapAsync will deliver a map.
            cMapView.onCreate(null)
            cMapView.getMapAsync(this)
            cMapView.isClickable = false
            // Tapping the header toggles the event list between VISIBLE and GONE.
            binding.containerEvents.setOnClickListener {
                if (binding.eventContainer.visibility == View.VISIBLE) {
                    binding.eventContainer.visibility = View.GONE
                } else
                    binding.eventContainer.visibility = View.VISIBLE
            }

        }

        override fun onMapReady(googleMap: GoogleMap) {
            MapsInitializer.initialize(itemView.context.applicationContext)
            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            val settings = googleMap.uiSettings
            // All gestures are turned off, so the card shows a fixed preview.
            settings.isAllGesturesEnabled = false
            settings.isZoomControlsEnabled = false
            settings.isMapToolbarEnabled = false
            map = googleMap
            setMapLocation()
        }

        fun setMapLocation() {
            val googleMap = map ?: return
            // Holders are recycled, so the previous trip's markers and route are cleared before
            // drawing.
            googleMap.clear()
            val timelineItem = binding.mapLayout.mapView.tag as TimelineItem? ?: return
            timelineItem.result?.polyline?.let { polyline ->
                if (PolyUtil.decode(polyline).isEmpty()) return@let updateCamera(polyline)
                // The origin marker sits at the first decoded point, anchored at its centre.
                googleMap.setFeature(
                    MojioFeature(
                        VEHICLE_ROUTE_ORIGIN_IMAGE,
                        PolyUtil.decode(polyline).first(),
                        VEHICLE_ROUTE_ORIGIN_IMAGE,
                        AnchorPos.CENTER
                    ),
                    MapMarkerUtils.buildBrandedPointMarker(binding.mapLayout.mapView.context)!!
                )
                // The end marker bitmap is tinted with the theme's lastTripCardPinTint colour and
                // placed at the last decoded point.
                vehicleBitmap = MapMarkerUtils.buildLocationMarker(
                    binding.mapLayout.mapView.context, itemView.context.resolveColorAttr(R.attr.lastTripCardPinTint)
                )
                map?.setFeature(
                    MojioFeature(
                        VEHICLE_ROUTE_END_IMAGE,
                        PolyUtil.decode(polyline).last(),
                        VEHICLE_ROUTE_END_IMAGE,
                    ), vehicleBitmap!!
                )
                // The route is drawn from the encoded polyline string under the
                // VEHICLE_TIMELINE_ROUTE_SOURCE id.
                map?.setSourcePolyline(
                    VEHICLE_TIMELINE_ROUTE_SOURCE,
                    polyline,
                    binding.mapLayout.mapView.context,
                    false
                )
                updateCamera(polyline)
            }

        }

        /**
         * The camera is framed by point count. With two or more points, the bounds of all points
         * are fitted with 35 pixels of padding. With one point, the map centres on it at
         * cameraZoom, which defaults to 18. With zero points, the camera stays where it is.
         */
        private fun updateCamera(tripPolyline: String, cameraZoom: Float = 18.0f) {
            val points = PolyUtil.decode(tripPolyline)
            if (points.size > 1) {
                val builder = LatLngBounds.Builder()
                points.forEach {
                    builder.include(it)
                }
                map?.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(builder.build(), MAP_CAMERA_BOUNDS_PADDING)
                )
            } else if (points.isNotEmpty()) {
                map?.moveCamera(CameraUpdateFactory.newLatLngZoom(points.first(), cameraZoom))
            }
            binding.mapLayout.mapView.invalidate()
            // The overlay is hidden in every case, including when no points were drawn.
            binding.mapLayout.clOverlay.visibility = View.GONE
        }

        /**
         * The nested list is expected to pass only TimelineItemEventModel here. Emergency-incident
         * items are ignored, and every other type is forwarded to the card's click callback.
         */
        override fun OnItemClick(item: ItemModel) {
            val timelineItem = (item as TimelineListItemModel.TimelineItemEventModel).timelineItem
            if (timelineItem.type == TimelineType.EMERGENCY_INCIDENT) return
            onItemClickListener(timelineItem)
        }

    }

    /**
     * These strings act as identifiers for the map features and the route source.
     */
    companion object {
        const val VEHICLE_TIMELINE_ROUTE_SOURCE = "VEHICLE_TIMELINE_ROUTE_SOURCE"
        const val VEHICLE_ROUTE_ORIGIN_SOURCE = "VEHICLE_ROUTE_ORIGIN_SOURCE"
        const val VEHICLE_ROUTE_ORIGIN_IMAGE = "VEHICLE_ROUTE_ORIGIN_IMAGE"
        const val VEHICLE_ROUTE_END_SOURCE = "VEHICLE_ROUTE_END_SOURCE"
        const val VEHICLE_ROUTE_END_IMAGE = "VEHICLE_ROUTE_END_IMAGE"
        private const val MAP_CAMERA_BOUNDS_PADDING = 35
    }
}
