/*
 * Fills a quick-stop card view for a gas station card, showing either a decoded base64 photo or a
 * small static map with a fuel marker at the card's location. The marker bitmap is built once at
 * construction and reused. For a location, displayCard builds a lite-mode MapView and adds it to
 * the root; once the map is ready, it reveals the map and draws the marker. The stored card is
 * read again in initMapView and onMapLoaded, so it must be set before either runs.
 */
package io.moj.mobile.android.motion.ui.quick_stop

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.CameraPosition
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.shared.AnchorPos
import io.moj.mobile.android.motion.ui.shared.toMojioFeature
import io.moj.mobile.android.motion.ui.widget.MapViewRoundedCorners
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.extension.setFeature
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.image.decodeBase64Image
import kotlin.math.ceil

class GasStationCardPresenter(private val root: View) {

    companion object {
        private const val MAP_VIEW_HEIGHT_DP = 170F
        private const val MAP_VIEW_CORNER_RADIUS_DP = 10F
        private const val MAP_CAMERA_ZOOM_DEFAULT = 12F
    }

    private var card: GasStationCard? = null
    private val context: Context = root.context
    private val mechanicPointMarker: Bitmap?
    private val pagerImage: ImageView = root.findViewById(R.id.garage_image_view)

    private lateinit var mapView: MapView

    /**
     * Tints the fuel drawable with the theme's accent color into one marker bitmap, which is
     * reused for every map this presenter draws.
     */
    init {
        val color = context.resolveColorAttr(R.attr.accentOneColor)
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_overview_fuel_white)
        mechanicPointMarker =
            MapMarkerUtils.buildGasStationMarker(
                context = context,
                drawable = drawable,
                markerColor = color
            )
    }

    fun displayCard(_card: GasStationCard) {
        this.card = _card
        if (_card is Photo) {
            mapView = root.findViewById(R.id.map_container_repairpal_location)
            pagerImage.setImageBitmap(decodeBase64Image(_card.base64Image))
        } else if (_card is Location) {
            // The card is stored first because initMapView reads its location. onCreate must be
            // called before getMapAsync for the MapView to load.
            initMapView()
            mapView.onCreate(null)
            mapView.getMapAsync {
                onMapLoaded(it)
            }
        }
    }

    private fun initMapView() {
        val mapOptions = GoogleMapOptions()
            .camera(CameraPosition.fromLatLngZoom((card as Location).latLng, MAP_CAMERA_ZOOM_DEFAULT))
            .liteMode(true)
            .mapType(GoogleMap.MAP_TYPE_NORMAL)

        val f = context.resources.displayMetrics.density
        // Converts the dp height to pixels, rounding up: at density 2.625, 170 × 2.625 = 446.25,
        // which becomes 447 px.
        val h = ceil((MAP_VIEW_HEIGHT_DP * f)).toInt()

        mapView = MapViewRoundedCorners(context, mapOptions).apply {
            isClickable = false
            // Kept invisible until the map callback has run, so an empty frame is never shown.
            visibility = View.INVISIBLE
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h)
            cornerRadius = MAP_VIEW_CORNER_RADIUS_DP * f
        }

        (root as ViewGroup).addView(mapView)
    }

    private fun onMapLoaded(googleMap: GoogleMap) {
        MapsInitializer.initialize(root.context.applicationContext)
        mapView.visibility = View.VISIBLE
        googleMap.clear()

        googleMap.uiSettings?.apply {
            // All interaction is turned off so the map acts as a static preview.
            isAllGesturesEnabled = false
            isZoomControlsEnabled = false
            isMapToolbarEnabled = false
        }

        googleMap.setFeature(
            feature = (card as Location).latLng.toMojioFeature(AnchorPos.BOTTOM),
            bitmap = mechanicPointMarker!!,
        )
    }
}
