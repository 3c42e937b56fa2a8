/*
 * Binds a list of repair shop service descriptions to rows that show name, address, distance from
 * an origin, a five-star rating and a small static map with one marker. `loadList` replaces both
 * the items and the origin, then rebinds every row through `onBindViewHolder` and `bind`. Each
 * row's map loads asynchronously: `bind` stores its item in `mapView.tag` and calls
 * `setMapLocation`, which does nothing until `onMapReady` has set `map`. `onMapReady` then calls
 * `setMapLocation` itself, so the marker appears whichever finishes last. One marker bitmap, built
 * in the adapter's `init`, is shared by every row.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.android.motion.util.extension.setFeature
import io.moj.mobile.android.motion.ui.shared.toMojioFeature
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.MeasurementUnit
import io.moj.motion.base.util.UnitConversionManager
import io.moj.motion.data.model.repairpal.ServiceDescription
import io.moj.motion.data.model.repairpal.toLatLng
import org.koin.android.ext.android.getDefaultScope
import kotlin.math.roundToLong

class RepairpalServiceLocationsListAdapter(context: Context, private val listener: OnItemSelectedListener) : RecyclerView.Adapter<RepairpalServiceLocationsListAdapter.ViewHolder>() {
    companion object {
        /**
         * Fixed zoom used when centering each row's map on its shop.
         */
        private const val MAP_CAMERA_ZOOM_DEFAULT = 12.0F
    }

    interface OnItemSelectedListener {
        fun onItemSelected(serviceDescription: ServiceDescription)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, OnMapReadyCallback {
        private val context: Context = itemView.context
        /**
         * Set in `bind`; until then a click does nothing.
         */
        private var clickListener: OnItemSelectedListener? = null
        private var serviceDescription: ServiceDescription? = null

        private val name: TextView = itemView.findViewById(R.id.txt_title)
        /**
         * Five slots filled from `img_star1`..`img_star5` below and walked in order by the rating
         * loop in `bind`.
         */
        private val star: Array<ImageView?> = arrayOfNulls(5)

        init {
            // init Stars
            star[0] = itemView.findViewById(R.id.img_star1)
            star[1] = itemView.findViewById(R.id.img_star2)
            star[2] = itemView.findViewById(R.id.img_star3)
            star[3] = itemView.findViewById(R.id.img_star4)
            star[4] = itemView.findViewById(R.id.img_star5)
        }

        private val votes: TextView = itemView.findViewById(io.moj.motion.base.R.id.txt_vote_amount)
        private val address: TextView = itemView.findViewById(R.id.txt_address)
        private val distanceView: TextView = itemView.findViewById(R.id.txt_distance)

        private val mapView: MapView = itemView.findViewById(R.id.map_container_service_location_list)
        private var map: GoogleMap? = null

        /**
         * The MapView is given a null saved state before the map is requested; it is made
         * non-clickable and, with gestures turned off in `onMapReady`, acts as a static preview.
         */
        init {
            with(mapView) {
                onCreate(null)
                getMapAsync(this@ViewHolder)
                isClickable = false
            }
        }

        /**
         * May run before or after `bind`; calls to `setMapLocation` before this point did nothing
         * because `map` was still null.
         */
        override fun onMapReady(googleMap: GoogleMap) {
            MapsInitializer.initialize(itemView.context.applicationContext)
            with(googleMap) {
                mapType = GoogleMap.MAP_TYPE_NORMAL
                uiSettings.apply {
                    isAllGesturesEnabled = false
                    isZoomControlsEnabled = false
                    isMapToolbarEnabled = false
                }
                // Stored before `setMapLocation` runs, since that method works only through this
                // field.
                map = this
                map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(itemView.context, R.raw.google_map_style))
            }
            setMapLocation()
        }

        /**
         * Reads the item from the map's tag and expects `bind` to have stored a
         * `ServiceDescription` there first.
         */
        private fun setMapLocation() {
            map?.apply {
                // Holders are recycled, so the previous item's marker is removed before drawing
                // the new one.
                clear()
                val serviceDescription = mapView.tag as ServiceDescription
                val serviceLocation = serviceDescription.location

                // Without a shop location, no marker is drawn and the camera stays where the last
                // item left it.
                serviceLocation?.let {
                    val marker = it.toLatLng().toMojioFeature()
                    setFeature(marker, mechanicPointMarker!!)
                }

                // Move camera to service location
                if (serviceLocation != null) {
                    val center = com.google.android.gms.maps.model.LatLng(serviceLocation.latitude!!, serviceLocation.longitude!!)
                    // `moveCamera` jumps without animation, centering on the shop at zoom 12.
                    val boundsUpdateHome = CameraUpdateFactory.newLatLngZoom(center, MAP_CAMERA_ZOOM_DEFAULT)
                    this.moveCamera(boundsUpdateHome)
                }
            }
        }

        /**
         * Ignores which view was tapped and forwards the item stored by the last `bind`.
         */
        override fun onClick(view: View?) {
            serviceDescription?.let {
                clickListener?.onItemSelected(it)
            }
        }

        fun bind(listener: OnItemSelectedListener?, serviceDescription: ServiceDescription) {
            this.clickListener = listener
            this.serviceDescription = serviceDescription

            itemView.setOnClickListener(this)

            name.text = serviceDescription.name
            address.text = serviceDescription.displayAddress
            // The tag must be set before `setMapLocation`, which reads it instead of the
            // `serviceDescription` field.
            mapView.tag = serviceDescription
            setMapLocation()

            // Looked up from the Koin default scope on each bind, so a unit change shows as rows
            // rebind.
            val distanceUnit = this.context.app.getDefaultScope().get<UnitConversionManager>().distanceUnit
            val unitString = context.getString(ContentUtils.getLabel(distanceUnit))
            // With no origin or no shop location, the distance text is left as it was.
            val location = serviceDescription.location?.toLatLng()
            origin?.let { origin ->
                if (location == null) return@let
                // The raw distance is rounded to whole meters, then converted and printed with two
                // decimals in the app locale, e.g. 2500.4 m gives 2500 and "2.50" in kilometers,
                // or about "1.55" in miles. Any unit other than kilometers is shown as miles.
                val distance =
                        if (distanceUnit == DistanceUnit.KILOMETERS)
                            String.format(ResourceUtils.getLocale(context), "%.2f", DistanceUnit.METERS.convertTo(DistanceUnit.KILOMETERS).convert(LocationUtils.distanceBetween(location, origin).roundToLong().toFloat()))
                        else
                            String.format(ResourceUtils.getLocale(context), "%.2f", DistanceUnit.METERS.convertTo(DistanceUnit.MILES).convert(LocationUtils.distanceBetween(location, origin).roundToLong().toFloat()))
                // The format takes the number first and the unit label second.
                val distanceString = context.getString(R.string.car_status_info_odometer_value_format, distance, unitString)
                distanceView.text = distanceString
            }

            // Rating in half-star steps: each star is full, half or empty
            val width = Math.round(serviceDescription.rating?.times(2) ?: 0.0).toInt()
            for (i in star.indices) {
                if (width >= i * 2 + 1) {
                    star[i]?.setImageResource(if (width >= i * 2 + 2) R.drawable.ic_star_black_24dp else R.drawable.ic_star_half_black_24dp)
                } else {
                    star[i]?.setImageResource(R.drawable.ic_star_border_black_24dp)
                }
            }
        }
    }

    /**
     * Set only through `loadList`; while null, no distance is computed.
     */
    private var origin: LatLng? = null
    /**
     * Built once in `init` before any row is created and used by every holder's `setMapLocation`.
     */
    private val mechanicPointMarker: Bitmap?

    private var list: List<ServiceDescription> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_service_description, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(listener, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    init {
        // Marker tint comes from the theme attribute `statusTwoColor`, resolved against the
        // adapter's construction context.
        val color = context.resolveColorAttr(R.attr.statusTwoColor)
        mechanicPointMarker = MapMarkerUtils.buildBubbleMarker(context, context.getDrawable(R.drawable.ic_mechanic), color, MapMarkerUtils.IconSize.THUMB, 0.6f)
    }

    /**
     * A full refresh is used because a new origin changes the distance on every row, not only on
     * changed items.
     */
    fun loadList(list: List<ServiceDescription>, origin: LatLng?) {
        this.origin = origin
        this.list = list
        notifyDataSetChanged()
    }
}
