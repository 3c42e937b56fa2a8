/*
 * Shows tow destinations as list rows, each with a title-cased name and address, the distance from
 * a shared origin, and a small static map marking the destination. loadList supplies the
 * destinations and origin and rebinds every row. bind fills the text and stores the destination in
 * the MapView tag, which setMapLocation later reads to place the marker and camera. The map
 * arrives asynchronously, so setMapLocation runs from both onBindViewHolder and onMapReady, and
 * only the call made once the map exists draws anything. Row clicks hand the bound destination to
 * the listener.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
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
import io.moj.mobile.android.motion.ui.shared.toMojioFeature
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.android.motion.util.extension.setFeature
import io.moj.mobile.module.utility.android.common.StringUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.motion.base.core.model.AllstateTowDestination
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.MeasurementUnit
import io.moj.motion.base.util.UnitConversionManager

import java.lang.Math.rint

import org.koin.android.ext.android.get

/**
 * The context is used only in init to build the shared marker bitmap; each row takes its own
 * context from its item view.
 */
class TowMechanicsListAdapter(
    context: Context,
    private val listener: OnItemSelectedListener
) : RecyclerView.Adapter<TowMechanicsListAdapter.ViewHolder>() {

    private var list: List<AllstateTowDestination> = ArrayList()
    private var origin: LatLng? = null
    /**
     * Assigned once in init and reused for the destination marker of every row.
     */
    private val mechanicPointMarker: Bitmap?

    private var vehicleBitmap: Bitmap? = null
    private var vehicleLatLng: LatLng? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_vendor_info,
                parent,
                false
            )
        )

    /**
     * bind must run first because setMapLocation reads the destination from the tag that bind
     * sets; if this row's map is not ready yet, setMapLocation returns and onMapReady draws later.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(listener, list[position])
        holder.setMapLocation()
    }

    override fun getItemCount(): Int = list.size

    /**
     * Replacing the origin changes every distance, so all rows are rebound rather than only
     * changed ones.
     */
    fun loadList(list: List<AllstateTowDestination>, origin: LatLng) {
        this@TowMechanicsListAdapter.list = list
        this@TowMechanicsListAdapter.origin = origin
        notifyDataSetChanged()
    }

    /**
     * Stores the vehicle marker data and rebinds all rows.
     */
    fun addVehicleMarkerData(bitmap: Bitmap?, latLng: LatLng?) {
        vehicleBitmap = bitmap
        vehicleLatLng = latLng
        notifyDataSetChanged()
    }

    interface OnItemSelectedListener {
        fun onItemSelected(allstateTowDestination: AllstateTowDestination)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener, OnMapReadyCallback {

        private val context: Context = itemView.context
        private val name: TextView = itemView.findViewById(R.id.txt_title)
        private val address: TextView = itemView.findViewById(R.id.txt_address)
        private val distanceView: TextView = itemView.findViewById(R.id.txt_distance)
        /**
         * onCreate gets no saved state, and getMapAsync registers this holder so onMapReady fires
         * once the map can be used.
         */
        private val mapView: MapView = itemView.findViewById<MapView>(R.id.map_container).apply {
            onCreate(null)
            getMapAsync(this@ViewHolder)
            isClickable = false
        }
        private var map: GoogleMap? = null

        private var clickListener: OnItemSelectedListener? = null
        private var towDestination: AllstateTowDestination? = null

        /**
         * Gestures, zoom controls and the toolbar are disabled so the map acts as a fixed preview;
         * the map is kept for setMapLocation, which runs here because bind may already have run.
         */
        override fun onMapReady(googleMap: GoogleMap) {
            MapsInitializer.initialize(itemView.context.applicationContext)
            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            googleMap.uiSettings.apply {
                isAllGesturesEnabled = false
                isZoomControlsEnabled = false
                isMapToolbarEnabled = false
            }
            map = googleMap
            map?.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    itemView.context,
                    R.raw.google_map_style
                )
            )
            setMapLocation()
        }

        fun setMapLocation() {
            // map only for mechanic
            if (map == null) return
            // Clearing first removes the marker left by the destination this recycled holder
            // showed before.
            map?.clear()

            // Mechanic
            val towDestination = mapView.tag as AllstateTowDestination
            // A destination with no location leaves the map cleared and the camera where it was.
            towDestination.location?.let { destination ->
                // Set Destination Marker
                map?.setFeature(destination.getLatLng().toMojioFeature(), mechanicPointMarker!!)
                map?.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        destination.getLatLng(),
                        MAP_CAMERA_ZOOM_DEFAULT
                    )
                )
            }
        }

        override fun onClick(v: View?) {
            towDestination?.let { clickListener?.onItemSelected(it) }
        }

        fun bind(listener: OnItemSelectedListener?, towDestination: AllstateTowDestination) {
            clickListener = listener
            this.towDestination = towDestination
            itemView.setOnClickListener(this)

            with(context.resources.configuration) {
                @Suppress("DEPRECATION")
                val locale = this.locale
                mapView.tag = towDestination
                name.text = StringUtils.toTitleCase(towDestination.name)
                address.text = StringUtils.toTitleCase(towDestination.address)
                // The unit label comes from UnitConversionManager, while the number below is
                // converted according to the MEASUREMENT_UNIT preference.
                val odometer = context.app.get<UnitConversionManager>().distanceUnit.let {
                    context.getString(ContentUtils.getLabel(it))
                }

                // Distance text is only written when an origin and a destination location are known.
                val destinationLocation = towDestination.location
                // Without an origin or a destination location, no distance is computed and the
                // text view is left unchanged.
                if (destinationLocation != null) origin?.let {
                    // The result is treated as meters by the conversion below; rint rounds to the
                    // nearest whole meter, and ties go to the even value, so 1234.5 becomes 1234.
                    val rawDistance: Double = LocationUtils.distanceBetween(
                        destinationLocation.getLatLng(), it
                    ).let { rint(it) } // Round off the value

                    // For example, 1234 m gives 1.234 km under the metric preference, and about
                    // 0.767 mi otherwise.
                    val distanceValue =
                        if (Preference.MEASUREMENT_UNIT.getValue(context) == MeasurementUnit.METRIC.key)
                            DistanceUnit.METERS.convertTo(
                                DistanceUnit.KILOMETERS
                            ).convert(rawDistance.toFloat()).toDouble()
                        else
                            DistanceUnit.METERS.convertTo(
                                DistanceUnit.MILES
                            ).convert(rawDistance.toFloat()).toDouble()


                    // Two decimals in the configuration locale, so 1.234 km shows as "1.23", or
                    // "1,23" in locales that use a comma decimal separator.
                    String.format(locale, "%.2f", distanceValue).also { distance ->
                        context.getString(
                            R.string.car_status_info_odometer_value_format,
                            distance,
                            odometer
                        ).also {
                            distanceView.text = it
                            // The accessibility description wraps the same formatted distance and
                            // unit string.
                            distanceView.contentDescription =
                                context.getString(R.string.accessibility_away, it)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The same fixed zoom is used for every row's camera.
         */
        private const val MAP_CAMERA_ZOOM_DEFAULT = 12f
    }

    /**
     * Builds the mechanic bubble from the ic_mechanic drawable, tinted with the theme's
     * accentOneColor attribute.
     */
    init {
        context.resolveColorAttr(R.attr.accentOneColor).also {
            mechanicPointMarker = MapMarkerUtils.buildMechanicBubbleMarker(
                context,
                ContextCompat.getDrawable(context, R.drawable.ic_mechanic),
                it
            )
        }
    }
}
