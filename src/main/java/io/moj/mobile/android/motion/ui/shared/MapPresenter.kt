/*
 * Hosts a map fragment inside a container view, shows the user's position and compass heading as a
 * rotating marker, and moves the camera to fit either the user or a list of asset locations. The
 * host must forward its lifecycle calls. onCreate requests the map, and onMapReady then waits for
 * layout, which arrives as onMapLayout. Only once layout has arrived do marker placement, camera
 * updates and map type changes take effect. Location and sensor listeners are registered in
 * onResume and removed in onPause, and they feed userLocation and rotationInDeg into
 * positionPersonMarker. Camera behaviour is set by the shared config, and replacing mapConfig
 * re-runs updateCamera.
 */
package io.moj.mobile.android.motion.ui.shared

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.shared.streetview.CustomInfoAdapter
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.extension.addBitmap
import io.moj.mobile.android.motion.util.extension.setSourceFeature
import io.moj.mobile.android.motion.util.extension.setSourceFeatures
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.core.shared.AnchorPos
import io.moj.motion.base.core.shared.TouchableGoogleMapFragment
import io.moj.motion.base.util.LocalTimeUtils

import kotlin.math.abs

import org.koin.android.ext.android.getDefaultScope

abstract class MapPresenter(
  fragmentManager: FragmentManager,
  fragmentTag: String,
  protected val mapAndNavigationContainer: FrameLayout,
  protected var config: MapConfiguration
) : View.OnTouchListener, OnMapReadyCallback, MapUtils.MapLayoutListener, GoogleMap.CancelableCallback, GoogleMap.OnInfoWindowClickListener {
  enum class AllstateDisplayMode {
    NONE, ROUTING, APPROACHING
  }

  /**
   * Created lazily with the no-argument constructor, so it binds to the looper of the thread that
   * first calls setMapBottomPadding.
   */
  private val handler: Handler by lazy { Handler() }
  protected var context: Context = mapAndNavigationContainer.context
  private val mapView: View
  protected var map: GoogleMap? = null
  protected var mapFragment: TouchableGoogleMapFragment

  var userLocation: LatLng? = null
  /**
   * Last accepted compass azimuth, in degrees within [0, 360), used as the person marker's
   * rotation.
   */
  protected var rotationInDeg: Float = 0.0f

  private var enablePersonMarker = false
  private var gesturesEnabled = false
  protected var enableCenterOffset = false

  private var isMapLayoutResolved = false
  /**
   * Becomes true after the first moveCamera, so CameraAnimation.ALL_BUT_FIRST jumps the first time
   * and animates after that.
   */
  private var didCameraMove = false

  private var locationManager: LocationManager? = null
  private var sensorManager: SensorManager? = null
  private var accelerometer: Sensor? = null
  private var magnetometer: Sensor? = null

  /**
   * Latest accelerometer and magnetometer readings; a heading can only be computed after both have
   * arrived at least once.
   */
  private var gravity: FloatArray? = null
  private var geomagnetic: FloatArray? = null
  private var lastSensorTimestamp = 0L

  private var personBitmap: Bitmap? = null
  private var animationTime: Int = 0

  init {
    mapView = mapAndNavigationContainer.findViewById(R.id.container_map)

    // If the config has an initial camera target, the fragment opens on that target; otherwise it
    // opens with the map defaults.
    mapFragment = config.initialCamera
        ?.let { initialCamera ->
          val options = GoogleMapOptions().camera(CameraPosition.Builder().target(initialCamera).build())
          TouchableGoogleMapFragment.newInstance(options)
        }
        ?: TouchableGoogleMapFragment.newInstance()

    fragmentManager.beginTransaction()
        .replace(mapView.id, mapFragment, fragmentTag)
        .commit()

    // Either service or either sensor may be null; every later use goes through safe calls, so a
    // missing compass or location service just means no updates.
    locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    magnetometer = sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
    personBitmap = MapMarkerUtils.buildUserMarker(context)
    animationTime = context.resources.getInteger(android.R.integer.config_shortAnimTime)
  }

  /**
   * Top padding that setMapBottomPadding applies together with its bottom value; subclasses
   * override it.
   */
  protected open val mapTopPadding = 0

  open fun onCreate() {
    mapFragment.getMapAsync(this)
  }

  fun onStart() {
    mapFragment.onStart()
  }

  open fun onResume() {
    mapFragment.onResume()
    registerLocationListener()
    registerCompassSensors()
  }

  open fun onPause() {
    mapFragment.onPause()
    unregisterLocationListener()
    unregisterCompassSensors()
  }

  fun onSaveInstanceState(outState: Bundle?) {
    mapFragment.onSaveInstanceState(outState!!)
  }

  fun onStop() {
    mapFragment.onStop()
  }

  fun onLowMemory() {
    mapFragment.onLowMemory()
  }

  fun onDestroyView() {
    try {
      mapFragment.onDestroyView()
    } catch (e: NullPointerException) {
    }
  }

  /*
   * When having map gestures enabled,
   * onTouch is called to interrupt automated camera movements
   */
  override fun onTouch(v: View?, event: MotionEvent?): Boolean {
    if (gesturesEnabled) {
      // Any drag while gestures are enabled turns off automatic camera following, so the camera
      // stops fighting the user. The setter's updateCamera call does nothing in OFF mode.
      // Returning false leaves the touch unconsumed, so the map still handles the gesture.
      if (event!!.action == MotionEvent.ACTION_MOVE && config.autoCameraMode != MapConfiguration.AutoCameraMode.OFF) {
        mapConfig = config.edit().cameraMode(MapConfiguration.AutoCameraMode.OFF).build()
      }
    }

    return false
  }

  /*
   * Callbacks
   */

  override fun onMapReady(googleMap: GoogleMap) {
    map = googleMap
    googleMap.setInfoWindowAdapter(CustomInfoAdapter(context))
    googleMap.setOnInfoWindowClickListener(this)
    // Rotation and tilt are disabled because the person marker carries its own heading rotation.
    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.google_map_style))
    googleMap.uiSettings.apply {
      isRotateGesturesEnabled = false
      isTiltGesturesEnabled = false
    }
    // Marker work is deferred until MapUtils reports that the view has been laid out, which
    // arrives as onMapLayout.
    MapUtils.initializeMapLayout(mapFragment.requireView(), this)
  }

  override fun onMapLayout(mapView: View) {
    // Set first so that positionPersonMarker and updateCamera below pass their readiness checks.
    // The bitmaps are registered before the marker is placed so its imageId can resolve.
    isMapLayoutResolved = true
    map?.let { googleMap ->
      googleMap.addBitmap("DEFAULT_POINT_IMAGE", MapMarkerUtils.buildLocationPointMarker(context))
      googleMap.addBitmap(PERSON_MARKER_ID, personBitmap)
    }
    positionPersonMarker()
    updateCamera()
  }

  override fun onCancel() {
  }

  override fun onFinish() {
  }

  fun isMapReady() = isMapLayoutResolved

  fun toggleSatelliteView() {
    if (!isMapReady()) {
      return
    }
    map?.let { googleMap ->
      googleMap.mapType = if (googleMap.mapType == GoogleMap.MAP_TYPE_NORMAL) {
        GoogleMap.MAP_TYPE_SATELLITE
      } else {
        GoogleMap.MAP_TYPE_NORMAL
      }
    }
  }

  var mapConfig: MapConfiguration
    get() = config
    set(mapConfig) {
      config = mapConfig
      updateCamera()
    }

  val mapType: Int?
    get() = map?.mapType

  override fun onInfoWindowClick(marker: Marker?) {}

  private val locationListener = object : LocationListener {
    override fun onLocationChanged(location: Location) {
      // Each fix overwrites userLocation, moves the marker, and re-centres the camera only in USER
      // mode. Listeners are then told that location is available.
      userLocation = LatLng(location.latitude, location.longitude)
      positionPersonMarker()
      if (userLocation != null && config.autoCameraMode == MapConfiguration.AutoCameraMode.USER) {
        updateCamera()
      }
      onLocationStatusChanged(userLocation != null)
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

    override fun onProviderEnabled(provider: String) {
      // Re-runs the full registration, which also re-seeds the position from the last known
      // location.
      registerLocationListener()
    }

    override fun onProviderDisabled(provider: String) {
      // Clears the position so positionPersonMarker takes its no-location branch.
      userLocation = null
      positionPersonMarker()
      onLocationStatusChanged(false)
    }
  }

  private val sensorListener = object : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
      if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
        // Copies are kept so the stored readings do not depend on the event object after this
        // callback returns.
        gravity = event.values.clone()
      }

      if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
        geomagnetic = event.values.clone()
      }

      gravity?.let { gravity ->
        geomagnetic?.let { geomagnetic ->
          val rotationArray = FloatArray(9)
          // getRotationMatrix returns false when the readings cannot give an orientation, and then
          // the heading stays unchanged.
          if (SensorManager.getRotationMatrix(rotationArray, FloatArray(9), gravity, geomagnetic)) {
            val compassOrientation = FloatArray(3)
            SensorManager.getOrientation(rotationArray, compassOrientation)
            // getOrientation gives the azimuth in radians in [-π, π]. Adding 360 degrees and
            // taking modulo 360 maps it to [0, 360), for example -90° becomes 270°.
            val azimuth = (Math.toDegrees(compassOrientation[0].toDouble()) + 360).toFloat() % 360
            // The shortest angular distance is used so wrap-around counts correctly. For example,
            // azimuth 355 against a rotation of 5 gives abs 350, min(350, 10) = 10, which is below
            // 15, so no update.
            val significantRotation = abs(azimuth - rotationInDeg).let { Math.min(it, 360f - it) } >= ROTATION_UPDATE_TOLERANCE_ANGLE
            val timestampNowMillis = LocalTimeUtils.getCurrentLocalTime(context)
            val isTimeForUpdate = (timestampNowMillis > lastSensorTimestamp + SENSOR_THROTTLE)

            // Both a gap longer than SENSOR_THROTTLE since the last accepted heading and a change
            // of at least 15 degrees are required. The timestamp only advances when a heading is
            // accepted.
            if (isTimeForUpdate && significantRotation) {
              lastSensorTimestamp = timestampNowMillis
              rotationInDeg = azimuth
              positionPersonMarker()
            }
          }
        }
      }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }
  }

  private fun registerLocationListener() {
    // Nothing is registered without fine or coarse location permission, and then the status
    // callback is not invoked either.
    if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
        PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    ) {
      locationManager?.let { locationManager ->
        if (locationManager.allProviders?.contains(LocationManager.NETWORK_PROVIDER) == true) {
          // Network and GPS updates both go to the same listener when the device offers that
          // provider, so either source can move the marker.
          locationManager.requestLocationUpdates(
              LocationManager.NETWORK_PROVIDER,
              LOCATION_UPDATE_THROTTLE_MS,
              LOCATION_UPDATE_TOLERANCE_METERS,
              locationListener
          )
        }
        if (locationManager.allProviders?.contains(LocationManager.GPS_PROVIDER) == true) {
          locationManager.requestLocationUpdates(
              LocationManager.GPS_PROVIDER,
              LOCATION_UPDATE_THROTTLE_MS,
              LOCATION_UPDATE_TOLERANCE_METERS,
              locationListener
          )
        }
      }

      val app = context.applicationContext as? App
      // Seeds the position at once from the last location held by GoogleApiClientHelper. If there
      // is none, the marker is cleared and listeners are told location is unavailable.
      app?.getDefaultScope()?.get<GoogleApiClientHelper>()!!.lastUserLocation?.let {
        locationListener.onLocationChanged(it)
      } ?: run {
        userLocation = null
        positionPersonMarker()
        onLocationStatusChanged(false)
      }
    }
  }

  private fun unregisterLocationListener() {
    // Mirrors the permission check in registerLocationListener, so removal is skipped whenever
    // registration would have been skipped.
    if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
        PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    ) {
      locationManager?.removeUpdates(locationListener)
    }
  }

  private fun registerCompassSensors() {
    // SENSOR_DELAY_UI sets the delivery rate; the listener then throttles again by time and angle.
    sensorManager?.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI)
    sensorManager?.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_UI)
  }

  private fun unregisterCompassSensors() {
    sensorManager?.unregisterListener(sensorListener, accelerometer)
    sensorManager?.unregisterListener(sensorListener, magnetometer)
  }

  /**
   * Callback that gets invoked when the device location status changes.
   * If the client needs to react to this they should override this method.
   */
  open fun onLocationStatusChanged(locationEnabled: Boolean) {
  }

  open fun showPersonMarker() {
    enablePersonMarker = true
    positionPersonMarker()
  }

  /**
   * Also makes onTouch turn off auto camera on drags. The uiSettings change is only applied if the
   * map already exists.
   */
  protected fun setMapGesturesEnabled(isEnabled: Boolean) {
    gesturesEnabled = isEnabled
    map?.let { googleMap ->
      googleMap.uiSettings.isAllGesturesEnabled = isEnabled
      // Set after isAllGesturesEnabled, which would otherwise switch rotation back on.
      googleMap.uiSettings.isRotateGesturesEnabled = false
    }
  }

  fun positionPersonMarker() {
    // Does nothing until the layout has resolved and showPersonMarker has been called.
    if (!isMapReady() || !enablePersonMarker) {
      return
    } else if (userLocation != null) {
      // Update the Person marker location and heading
      map?.setSourceFeature(
          PERSON_MARKER_SOURCE,
          MojioFeature(
              assetId = PERSON_MARKER_ID,
              latLng = userLocation!!,
              imageId = PERSON_MARKER_ID,
              anchorPos = AnchorPos.CENTER,
              rotation = rotationInDeg
          )
      )
    } else {
      // Called with no features, so the person source holds nothing when the location is unknown.
      map?.setSourceFeatures(PERSON_MARKER_SOURCE)
    }
  }

  /**
   * Points that non-USER camera modes fit into view; an empty list leaves the camera where it is.
   */
  private var latLngListForCameraZoom: List<LatLng> = mutableListOf()

  open fun setAssetLocationsForCameraUpdate(
    latLngList: List<LatLng>
  ) {
    // Stored before mapConfig is assigned, because that setter immediately calls updateCamera,
    // which reads this list.
    this.latLngListForCameraZoom = latLngList
    mapConfig = mapConfig.edit()
        .cameraMode(MapConfiguration.AutoCameraMode.ASSETS)
        .cameraAnimation(MapConfiguration.CameraAnimation.ALL_BUT_FIRST)
        .build()
  }

  open fun setMapBottomPadding(paddingForMapLogo: Float) {
    // Stored because a non-zero value changes which offset the single-point camera case applies.
    // The padding itself is posted to the handler and applied later.
    slidingPadding = paddingForMapLogo
    handler.post {
      map?.setPadding(
          0,
          mapTopPadding,
          0,
          paddingForMapLogo.toInt()
      )
    }
  }

  open fun updateCamera() {
    if (!isMapReady()) {
      return
    }
    when (config.autoCameraMode) {
      MapConfiguration.AutoCameraMode.OFF -> {
        // do nothing
      }

      // Without a known user location the camera goes to latitude and longitude 0,0.
      MapConfiguration.AutoCameraMode.USER -> {
        userLocation?.let { userLocation ->
          updateCamera(listOf(userLocation))
        } ?: run {
          updateCamera(listOf(LatLng(0.0, 0.0)))
        }
      }

      else -> updateCamera(latLngListForCameraZoom)
    }
  }

  // Move the camera to fit the given locations
  private fun updateCamera(latLngList: List<LatLng>) {
    val update: CameraUpdate? = when {
      // Duplicates are ignored when counting, so a list with the same point twice takes the
      // single-point branch.
      latLngList.distinct().size > 1 -> {
        LatLngBounds.Builder().let { boundsBuilder ->
          latLngList.forEach(boundsBuilder::include)
          if (enableCenterOffset) {
            // The offset point lies south of every asset and widens the bounds southward. The
            // bounds' centre therefore moves south, and the assets sit in the upper part of the
            // view.
            boundsBuilder.include(getOffsetCenter(boundsBuilder))
          }
          boundsBuilder.build()
              .let { latLngBounds ->
                if (shouldSetToMaxZoom(latLngBounds)) {
                  CameraUpdateFactory.newLatLngZoom(latLngBounds.center, DEFAULT_CAMERA_ZOOM)
                } else {
                  CameraUpdateFactory.newLatLngBounds(
                      latLngBounds,
                      MAP_CAMERA_BOUNDS_PADDING.toInt()
                  )
                }
              }
        }
      }

      latLngList.distinct().size == 1 -> {
        val latLng = latLngList.first()
        // With the centre offset enabled, the camera centres halfway between the point and a
        // shifted copy. For example, at latitude 10.0 with slidingPadding 0, the bounds span
        // 9.9982 to 10.0 and the centre is 9.9991. With non-zero slidingPadding the copy is 0.0008
        // north, giving 10.0004.
        latLng.takeIf { enableCenterOffset }
            ?.let {
              LatLngBounds.Builder()
                  .include(it)
                  .apply {
                    if (slidingPadding != 0F) {
                      include(LatLng(it.latitude + CENTER_OFFSET_FOR_DEFAULT_HELPER_CAMERA_ZOOM, it.longitude))
                    } else {
                      include(LatLng(it.latitude - CENTER_OFFSET_FOR_DEFAULT_CAMERA_ZOOM, it.longitude))
                    }
                  }
                  .let { CameraUpdateFactory.newLatLngZoom(it.build().center, DEFAULT_CAMERA_ZOOM) }
            } ?: CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_CAMERA_ZOOM)
      }

      else -> null
    }

    if (update != null) {
      // Animates when the mode is ALL, or when it is ALL_BUT_FIRST after an earlier move.
      // Otherwise it jumps, and records that a move happened.
      if (config.cameraAnimation == MapConfiguration.CameraAnimation.ALL || (didCameraMove && config.cameraAnimation == MapConfiguration.CameraAnimation.ALL_BUT_FIRST)) {
        map?.animateCamera(update, animationTime, this)
      } else {
        map?.moveCamera(update)
        didCameraMove = true
      }
    }
  }

  /**
   * The arguments are in dp and converted to pixels. sidePadding is used for both left and right,
   * and each side defaults to 100 dp.
   */
  fun setPadding(topPadding: Float = MAP_CAMERA_BOUNDS_PADDING, sidePadding: Float = MAP_CAMERA_BOUNDS_PADDING, bottomPadding: Float = MAP_CAMERA_BOUNDS_PADDING) {
    map?.also {
      context.resources.run {
        it.setPadding(
            ViewUtils.dpToPx(this, sidePadding).toInt(),
            ViewUtils.dpToPx(this, topPadding).toInt(),
            ViewUtils.dpToPx(this, sidePadding).toInt(),
            ViewUtils.dpToPx(this, bottomPadding).toInt()
        )
      }
    }
  }

  /**
   * Compares the distance along the bounds' diagonal, from northeast to southwest, against the
   * threshold in metres.
   */
  private fun shouldSetToMaxZoom(bounds: LatLngBounds): Boolean = LocationUtils.distanceBetween(bounds.northeast, bounds.southwest) < MIN_BOUNDS_DISTANCE_METERS

  // Point below the southern edge of the bounds, offset in proportion to the size of the bounds
  private fun getOffsetCenter(boundsBuilder: LatLngBounds.Builder): LatLng {
    val bounds = boundsBuilder.build()
    // Ratio of north-south extent to east-west extent, with the divisor floored at 0.01 and the
    // ratio capped at 3. The result is 30 plus ten times that, so within [30, 60]. For square
    // bounds the ratio is 1, giving 40.
    val longitudeRatioOffset =
        30.0 + Math.min(3.0, LocationUtils.distanceBetween(bounds.northeast, LatLng(bounds.southwest.latitude, bounds.northeast.longitude)) / Math.max(0.01, LocationUtils.distanceBetween(bounds.northeast, LatLng(bounds.northeast.latitude, bounds.southwest.longitude)))) * 10.0
    // The offset grows with the bounds' diagonal. For example, 40 × 1000 m / 6371009 is about
    // 0.0063 degrees below the southern edge. The result is clamped at -90 so it stays a valid
    // latitude.
    val offsetCenterLatitude = Math.max(bounds.southwest.latitude - longitudeRatioOffset / METER_PER_DEGREE_LATITUDE * LocationUtils.distanceBetween(bounds.northeast, bounds.southwest), -90.0)
    return LatLng(offsetCenterLatitude, bounds.center.longitude)
  }

  private var slidingPadding: Float = 0f

  companion object {
    val TAG: String = MapPresenter::class.java.simpleName
    const val ASSET_MARKER_SOURCE = "ASSET_MARKER_SOURCE"
    const val PERSON_MARKER_SOURCE = "PERSON_MARKER_SOURCE"
    const val PERSON_MARKER_LABEL = "PERSON_MARKER"
    const val ASSET_ID = "ASSET_ID"
    const val PERSON_MARKER_ID = "PERSON_MARKER_ID"
    const val PERSON_MARKER_LAYER = "PERSON_MARKER_LAYER"
    const val ASSET_MARKER_LAYER = "ASSET_MARKER_LAYER"

    const val DEFAULT_CAMERA_ZOOM = 16f
    const val DEFAULT_CAMERA_ZOOM_FAR = 14f
    const val ROTATION_UPDATE_TOLERANCE_ANGLE = 15f
    const val LOCATION_UPDATE_TOLERANCE_METERS = 2f
    /**
     * Passed to requestLocationUpdates as the minimum time in milliseconds and the minimum
     * distance in metres between updates.
     */
    const val LOCATION_UPDATE_THROTTLE_MS = 2000L
    const val MIN_BOUNDS_DISTANCE_METERS = 50
    const val METER_PER_DEGREE_LATITUDE = 6371009.0
    const val CENTER_OFFSET_BASE_FACTOR_FOR_LAT_LNG_BOUNDS = 30.0
    const val CENTER_OFFSET_STEP_FACTOR_FOR_LAT_LNG_BOUNDS = 10.0
    const val CENTER_OFFSET_MAX_MULTIPLIER_FACTOR_FOR_LAT_LNG_BOUNDS = 3.0
    const val CENTER_OFFSET_FOR_DEFAULT_CAMERA_ZOOM = 0.0018F
    const val CENTER_OFFSET_FOR_DEFAULT_HELPER_CAMERA_ZOOM = 0.0008F

    /** The time in MS to apply throttling to the compass sensor */
    const val SENSOR_THROTTLE = 2_000L
    /**
     * Passed to newLatLngBounds as pixels, but used by setPadding as a default in dp.
     */
    private const val MAP_CAMERA_BOUNDS_PADDING = 100f
  }
}
