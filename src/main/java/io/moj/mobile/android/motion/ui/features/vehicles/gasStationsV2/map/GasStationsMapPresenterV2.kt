/*
 * Drives a Google map for the gas station search on top of MapPresenter. Each station given to
 * setGasStations becomes a price pin, coloured against a PriceSummary for the current fuel filter;
 * the selected vehicle is drawn as a map source feature. Nothing is drawn while the map is not
 * ready, so setters called early only store their values. Once the map is laid out, onMapLayout
 * registers the listeners, draws everything stored so far and asks the callback for data. Camera
 * moves report whether recenter and search-here should be offered, and the selection lives in
 * selectedGasStation together with the markers map.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.map

import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.SphericalUtil

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list.PriceIndicator
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list.PriceSummary
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.price
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.priceFormatted
import io.moj.mobile.android.motion.ui.shared.MapConfiguration
import io.moj.mobile.android.motion.ui.shared.MapPresenter
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.extension.addBitmap
import io.moj.mobile.android.motion.util.extension.setSourceFeatures
import io.moj.mobile.module.utility.android.image.toBitmapDescriptor
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.core.shared.AssetStatus
import io.moj.motion.base.core.shared.ZPosition

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.roundToInt

/**
 * Map of the gas stations around a search point: one price pin a station, the selected vehicle
 * and the user. It tells its callback when the camera moves, a pin is picked and the map is ready
 * for data.
 */
class GasStationsMapPresenterV2(
    fragmentManager: FragmentManager,
    mapContainer: FrameLayout,
    configuration: MapConfiguration,
    var centerSearch: LatLng,
    private var actorLocation: LatLng,
    var cameraZoom: Float
) : MapPresenter(fragmentManager, "GasStationsMapPresenterV2", mapContainer, configuration),
    GoogleMap.OnMapClickListener,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnCameraMoveListener,
    GoogleMap.OnCameraIdleListener {

    /**
     * Implemented by the screen. Both moving calls carry two flags computed from the camera at
     * that moment: whether to offer recenter and whether to offer search-here.
     */
    interface MapCallback {
        fun onStartedMovingMap(enableRecenterBtn: Boolean, enableSearchHereBtn: Boolean)
        fun onFinishedMovingMap(enableRecenterBtn: Boolean, enableSearchHereBtn: Boolean)
        fun onGasStationMarkerSelected(gasStation: GasStation)
        fun onMarkerSelectionCleared()
        fun onHideBottomView()
        fun onMapReadyToGetData()
    }

    /**
     * The fuel whose price the pins show and rate; it is read only when a pin icon is built, in
     * placeMarkers or selectMarker.
     */
    var filter: GasStationsFilter = GasStationsFilter.Unleaded

    /**
     * True while a station list waits to be placed on the map; the next camera idle places it.
     */
    val lockPuttingMarkersOnMap = AtomicBoolean(false)

    private var callback: MapCallback? = null
    private var selectedAssetId: String? = null
    private var assetDeviceMap: AssetDeviceMap? = null
    /**
     * Maps an asset id to one image per status. Each image is registered on the map under the
     * asset id followed by the status suffix.
     */
    private val assetIconMap = HashMap<String, HashMap<AssetStatus, Bitmap?>>()
    private val gasStations = ArrayList<GasStation>()
    private var priceSummary = PriceSummary()
    /**
     * Holds the pin of each station on the map, keyed by the station itself through its equals and
     * hashCode; placeMarkers adds pins only for stations missing here.
     */
    private val markers = HashMap<GasStation, Marker>()
    private var selectedGasStation: GasStation? = null
    /**
     * Set by the first updateCamera that runs on a ready map, and never reset afterwards.
     */
    private var initialCameraSet = false

    /**
     * Half the diagonal of the visible map in kilometres; the default search radius before the map
     * shows anything.
     */
    val mapRadiusInKM: Double
        get() = map?.projection?.visibleRegion?.latLngBounds
            ?.let { SphericalUtil.computeDistanceBetween(it.northeast, it.southwest) / 2000 }
            ?: MapUtils.getDefaultSearchRadiusByMeasurementUnitInKM(context)

    fun setCallback(callback: MapCallback) {
        this.callback = callback
    }

    fun setSelectedAssetId(assetId: String?) {
        selectedAssetId = assetId
    }

    fun setActorLocation(latLng: LatLng) {
        actorLocation = latLng
    }

    /**
     * When firstLoad is set, the stored images are also pushed to the map. The vehicle feature is
     * redrawn on every call, and both steps return early while the map is not ready.
     */
    fun setAssetDeviceMap(assetDeviceMap: AssetDeviceMap?, firstLoad: Boolean) {
        this.assetDeviceMap = assetDeviceMap
        if (firstLoad) loadBitmapsIntoMap()
        setVehicleMarker()
    }

    /**
     * Keeps the asset's marker images, one a status, and hands them to the map once it is ready.
     */
    fun loadBitmapsIntoMap(assetId: String? = null, bitmapMap: HashMap<AssetStatus, Bitmap?>? = null) {
        // Both arguments are needed to store an image set. A call with neither only re-registers
        // what is already kept, as the calls from onMapLayout and setAssetDeviceMap do.
        if (assetId != null && bitmapMap != null) assetIconMap[assetId] = bitmapMap
        // Images given before the map is ready wait in assetIconMap until the call from
        // onMapLayout adds them.
        if (!isMapReady()) return
        assetIconMap.forEach { (id, bitmaps) ->
            bitmaps.forEach { map?.addBitmap(id + it.key.suffix, it.value) }
        }
    }

    fun recenter() {
        if (!isMapReady()) return
        // Uses cameraZoom, which onCameraIdle keeps equal to the user's last zoom.
        map?.animateCamera(CameraUpdateFactory.newLatLngZoom(actorLocation, cameraZoom))
    }

    fun onSearchHerePressed() {
        // Only moves the search point; fetching stations for it is left to the caller. From then
        // on, isSearchHereNeeded measures against this new point.
        map?.cameraPosition?.target?.let { centerSearch = it }
    }

    fun setGasStations(stations: List<GasStation>, priceSummary: PriceSummary) {
        // Raised so the next camera idle places the list again. Pins already placed are skipped,
        // so that pass adds only what is still missing, such as the whole list when the map was
        // not ready here.
        lockPuttingMarkersOnMap.set(true)
        this.priceSummary = priceSummary
        gasStations.clear()
        gasStations.addAll(stations)
        placeMarkers()
    }

    /**
     * Removes every pin from the map before forgetting it, so a later setGasStations draws its
     * list afresh. The selection is dropped without telling the callback.
     */
    fun clearGasStations() {
        markers.values.forEach { it.remove() }
        markers.clear()
        gasStations.clear()
        selectedGasStation = null
    }

    /**
     * Selects the station's pin without telling the callback, which already knows.
     */
    fun onGasStationSelectedByBottomSlider(gasStation: GasStation) {
        selectMarker(gasStation)
    }

    override fun updateCamera() {
        // The camera is placed once on the search point; after that only the user and recenter
        // move it.
        if (!isMapReady() || initialCameraSet) return
        // The flag is set before the camera is moved, so every later call returns early.
        initialCameraSet = true
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(centerSearch, cameraZoom))
    }

    override fun onMapLayout(mapView: View) {
        super.onMapLayout(mapView)
        map?.setOnMapClickListener(this)
        map?.setOnMarkerClickListener(this)
        map?.setOnCameraMoveListener(this)
        map?.setOnCameraIdleListener(this)
        // Draws in order: the user, the asset images, the vehicle, the first camera position and
        // any stations given early. Only after all of these is the callback asked to load data.
        showPersonMarker()
        loadBitmapsIntoMap()
        setVehicleMarker()
        updateCamera()
        placeMarkers()
        callback?.onMapReadyToGetData()
    }

    override fun onMapClick(latLng: LatLng) {
        // A tap on empty map drops the highlighted pin, then tells the callback to clear its
        // selection and hide the station card.
        selectMarker(null)
        callback?.onMarkerSelectionCleared()
        callback?.onHideBottomView()
    }

    /**
     * Always consumes the click by returning true, so the map's default centring and info window
     * never appear. A marker whose tag is not a GasStation does nothing.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        (marker.tag as? GasStation)?.let { station ->
            selectMarker(station)
            callback?.onGasStationMarkerSelected(station)
        }
        return true
    }

    override fun onCameraMove() {
        // Called repeatedly while the camera moves, and both flags are recomputed on each call.
        callback?.onStartedMovingMap(isRecenterNeeded(), isSearchHereNeeded())
    }

    override fun onCameraIdle() {
        // Keeps the user's zoom so that recenter returns to the user at that zoom.
        map?.cameraPosition?.zoom?.let { cameraZoom = it }
        callback?.onFinishedMovingMap(isRecenterNeeded(), isSearchHereNeeded())
        // compareAndSet clears the flag in the same step, so repeated idle events place a given
        // station list at most once.
        if (lockPuttingMarkersOnMap.compareAndSet(true, false)) placeMarkers()
    }

    /**
     * True only when the visible bounds are known and exclude the user's location. A null map or
     * projection makes the comparison with false fail, which gives false.
     */
    private fun isRecenterNeeded() =
        map?.projection?.visibleRegion?.latLngBounds?.contains(actorLocation) == false

    /**
     * True once the camera is at least a metre away from the point last searched.
     */
    private fun isSearchHereNeeded(): Boolean {
        // With no camera there is nothing to compare, so no search-here offer.
        val target = map?.cameraPosition?.target ?: return false
        val searched = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = centerSearch.latitude
            longitude = centerSearch.longitude
        }
        val current = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = target.latitude
            longitude = target.longitude
        }
        // The distance is rounded to whole metres: 0.4 m rounds to 0 and gives false, while 0.6 m
        // rounds to 1 and gives true.
        return searched.distanceTo(current).roundToInt() > 0
    }

    private fun setVehicleMarker() {
        if (!isMapReady()) return
        // The asset is drawn only when it has both a location and a vehicle; otherwise an empty
        // feature list is passed to the source.
        val asset = assetDeviceMap?.getAsset(selectedAssetId)?.takeIf { it.location != null && it.vehicle != null }
        map?.setSourceFeatures(ASSET_MARKER_SOURCE, listOfNotNull(asset?.let { MapUtils.getVehicleFeature(context, it) }))
    }

    private fun placeMarkers() {
        if (!isMapReady()) return
        gasStations.forEach { station ->
            val lat = station.latitude
            val lng = station.longitude
            // Stations without coordinates get no pin, and stations that already have one are
            // skipped, so repeating the call for the same list adds nothing.
            if (lat != null && lng != null && markers[station] == null) {
                map?.addMarker(
                    MarkerOptions()
                        .position(LatLng(lat, lng))
                        .anchor(0.5f, 1.0f)
                        .zIndex(ZPosition.MARKER.z)
                        .icon(markerBitmap(station, station == selectedGasStation).toBitmapDescriptor())
                )?.let {
                    // The tag lets onMarkerClick find the station behind a pin.
                    it.tag = station
                    markers[station] = it
                }
            }
        }
    }

    /**
     * A null station clears the selection.
     */
    private fun selectMarker(station: GasStation?) {
        // The previous pin is redrawn plain first, then the new one is drawn selected. Picking the
        // same station again ends with it selected. A station with no pin yet only updates
        // selectedGasStation, and placeMarkers later draws it selected.
        val previous = selectedGasStation
        selectedGasStation = station
        previous?.let { markers[it]?.setIcon(markerBitmap(it, false).toBitmapDescriptor()) }
        station?.let { markers[it]?.setIcon(markerBitmap(it, true).toBitmapDescriptor()) }
    }

    /**
     * The pin shows the price of the selected fuel, coloured by how it compares with the other
     * stations.
     */
    private fun markerBitmap(station: GasStation, selected: Boolean): Bitmap {
        // The rating compares the price for the current filter with the summary given alongside
        // the latest station list.
        val colorRes = when (PriceIndicator.valueOf(station.price(filter), priceSummary)) {
            PriceIndicator.HIGH -> R.color.red
            PriceIndicator.AVERAGE -> R.color.pumpkin_orange
            PriceIndicator.GOOD -> R.color.gas_station_price_good
        }
        val color = ContextCompat.getColor(context, colorRes)
        val text = station.priceFormatted(filter)
        // Selected and plain pins come from different builders but share the same colour and price
        // text.
        return if (selected) MapMarkerUtils.buildGasStationSelectedPinMarkerV2(context, color, text)
        else MapMarkerUtils.buildGasStationPinMarkerV2(context, color, text)
    }
}
