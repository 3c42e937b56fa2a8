/*
 * Shared map helpers: spherical geometry (offset points, circle bounds, distances, zoom-based
 * search radius), marker bitmap rendering, Google Maps view/navigation/share intents, and a
 * one-shot layout callback for map views. Marker building loads a base drawable through
 * getBitmapFromDrawable, then MarkerSpec.apply positions an optional icon on the same canvas
 * before it is drawn. Every Maps intent passes through the private newGoogleMapsIntent(Uri), which
 * pins the target package. initializeMapLayout registers a MapViewLayoutListener that unregisters
 * itself and calls MapLayoutListener.onMapLayout on the first global layout where both view and
 * callback are still reachable. The object holds only constants, so no mutable state is shared
 * between calls.
 */
package io.moj.motion.base.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.net.Uri
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil

import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.values.Heading
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.R
import io.moj.motion.base.core.model.Asset
import io.moj.motion.base.core.model.vehicles.VehicleState
import io.moj.motion.base.core.shared.AnchorPos
import io.moj.motion.base.core.shared.AssetStatus
import io.moj.motion.base.core.shared.MojioFeature
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.widget.DynamicImageView

import java.lang.ref.WeakReference
import java.util.Locale

object MapUtils {

    private const val PACKAGE_GOOGLE_MAPS = "com.google.android.apps.maps"
    /**
     * Mean Earth radius in meters; computeOffset divides by it to turn meters into an angular
     * distance in radians.
     */
    private const val EARTH_RADIUS = 6371009f

    private const val MAX_LAT_DIFFERENCE_SUPPORTED = 100.0
    private const val MAX_LNG_DIFFERENCE_SUPPORTED = 120.0

    /**
     * Half the side of the touch square, so buildTouchRectFromPoint yields a 48dp square centered
     * on the touch.
     */
    private const val TOUCH_PADDING_DP = 24f

    const val MAP_INITIAL_ZOOM_RADIUS_5_KM = 5.0
    /**
     * Five miles expressed in kilometers (5 × 1.609344), so both defaults share one unit.
     */
    const val MAP_INITIAL_ZOOM_RADIUS_5_MILES_IN_KM = 8.04672

    /**
     * Exact measured size of the price pin view; the text must fit inside this fixed box.
     */
    private const val TEXT_PIN_WIDTH_DP = 50
    private const val TEXT_PIN_HEIGHT_DP = 50


    /**
     * The listener holds both arguments weakly, so registering it does not keep the view or the
     * callback alive.
     */
    fun initializeMapLayout(mapView: View, parent: MapLayoutListener) {
        val listener = MapViewLayoutListener(mapView, parent)
        mapView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * centerX and centerY are fractions of the canvas where the icon's center lands; fillRatio is
     * the fraction of the chosen canvas side that the icon's longer side spans; overlay decides
     * whether buildMarker keeps the base marker pixels.
     */
    private enum class MarkerSpec constructor(private val centerX: Float,
                                              private val centerY: Float,
                                              private val fillRatio: Float,
                                              internal val overlay: Boolean) {

        CUSTOM_PIN(0.5f, 0.3f, 0.4f, true),
        PIN(0.5f, 0.3f, 0.46f, true),
        SEARCH_PIN(0.5f, 0.3f, 0.3f, true),
        CIRCLE(0.5f, 0.45f, 0.5f, false),
        PLAIN_CIRCLE(0.5f, 0.5f, 0.7f, false),
        POINT(0.5f, 0.5f, 0.25f, true),
        BUBBLE_LARGE(0.5f, 0.4f, 0.7f, true),
        BUBBLE_SMALL(0.5f, 0.4f, 0.7f, true),
        DRAWABLE(0.5f, 0.5f, 0.5f, false),
        CENTER_FILL(0.5f, 0.5f, 1f, false);

        fun apply(canvas: Canvas, iconDrawable: Drawable) {
            val iconCenterX = (canvas.width * centerX).toInt()
            val iconCenterY = (canvas.height * centerY).toInt()

            val nativeWidth = canvas.width
            val nativeHeight = canvas.height

            val intrinsicWidth = iconDrawable.intrinsicWidth
            val intrinsicHeight = iconDrawable.intrinsicHeight

            // Normalizes the icon so its longer side has multiplier 1. A 40×20 icon gives width 1,
            // height 0.5; a 20×40 icon gives width 0.5, height 1; a square icon gives 1 and 1.
            val widthMultiplier = if (intrinsicWidth > intrinsicHeight) 1f else intrinsicWidth.toFloat() / intrinsicHeight.toFloat()
            val heightMultiplier = if (intrinsicWidth >= intrinsicHeight) intrinsicHeight.toFloat() / intrinsicWidth.toFloat() else 1f

            // A wide icon scales against canvas width, anything else against canvas height. PIN on
            // a 100×100 canvas with a 40×20 icon: side 46, half sizes 23 and 11, center (50,30),
            // bounds (27,19,73,41).
            val drawableSide = (if (widthMultiplier > heightMultiplier) nativeWidth else nativeHeight) * fillRatio

            // Truncating to int before halving can drop a pixel on odd sizes, keeping the bounds
            // symmetric around the center.
            val halfWidth = (drawableSide * widthMultiplier).toInt() / 2
            val halfHeight = (drawableSide * heightMultiplier).toInt() / 2

            iconDrawable.setBounds(iconCenterX - halfWidth, iconCenterY - halfHeight, iconCenterX + halfWidth, iconCenterY + halfHeight)
        }
    }

    /**
     * The four compass points at the radius are included, so the builder returns the smallest box
     * that contains the circle.
     */
    fun getBoundsForCircle(center: LatLng, radiusInMeters: Double): LatLngBounds {
        val northCoordinate = computeOffset(center, radiusInMeters, 0.0)
        val southCoordinate = computeOffset(center, radiusInMeters, 180.0)
        val eastCoordinate = computeOffset(center, radiusInMeters, 90.0)
        val westCoordinate = computeOffset(center, radiusInMeters, 270.0)
        return LatLngBounds.Builder().include(northCoordinate).include(southCoordinate).include(eastCoordinate).include(westCoordinate).build()
    }

    /**
     * Returns kilometers, not meters: 5.0 for metric, otherwise 8.04672 (five miles).
     */
    fun getDefaultSearchRadiusByMeasurementUnitInKM(context: Context): Double {
        val measurementUnit = MeasurementUnit.fromKey(Preference.MEASUREMENT_UNIT.getValue(context))
        val defaultRadius = if (measurementUnit == MeasurementUnit.METRIC)
            MAP_INITIAL_ZOOM_RADIUS_5_KM
        else
            MAP_INITIAL_ZOOM_RADIUS_5_MILES_IN_KM
        return defaultRadius
    }

    // Point reached by travelling the given distance from [from] along the given heading (degrees).
    fun computeOffset(from: LatLng, distanceInMeters: Double, heading: Double): LatLng {
        // Angular distance: for example 1000 m / 6371009 ≈ 0.000157 radians.
        var distance = distanceInMeters
        distance /= EARTH_RADIUS

        val newHeading = Math.toRadians(heading)

        val fromLatRadians = Math.toRadians(from.latitude)
        val fromLngRadians = Math.toRadians(from.longitude)

        val cosDistance = Math.cos(distance)
        val sinDistance = Math.sin(distance)
        val sinFromLat = Math.sin(fromLatRadians)
        val cosFromLat = Math.cos(fromLatRadians)
        val cosFromLatSinDistance = cosFromLat * sinDistance
        // Sine of the destination latitude from the spherical law of cosines; asin of it gives the
        // latitude below.
        val smallNum = cosFromLatSinDistance * Math.cos(newHeading) + cosDistance * sinFromLat
        val smallDen = sinDistance * Math.sin(newHeading)
        // Longitude change along the great circle; atan2 keeps the correct quadrant for headings
        // past 90° or 270°.
        val aLittle = Math.atan2(smallDen * cosFromLat, cosDistance - sinFromLat * smallNum)
        val finalLatitude = Math.toDegrees(Math.asin(smallNum))
        val finalLongitude = fromLngRadians + aLittle

        return LatLng(finalLatitude, Math.toDegrees(finalLongitude))
    }

    /**
     * A null result from SanityUtils.getValue becomes 0f, which leaves the marker unrotated.
     */
    fun getBearing(heading: Heading): Float {
        return SanityUtils.getValue(heading) ?: 0f
    }

    /**
     * Great-circle distance in meters from the Maps utility library.
     */
    fun computeDistance(fromLat: Double, fromLng: Double, toLat: Double, toLng: Double): Double {
        return SphericalUtil.computeDistanceBetween(LatLng(fromLat, fromLng), LatLng(toLat, toLng))
    }

    fun buildTouchRectFromPoint(context: Context, point: Point): RectF {
        val touchPadding = ViewUtils.dpToPx(context.resources, TOUCH_PADDING_DP)
        return RectF(
                point.x - touchPadding,
                point.y - touchPadding,
                point.x + touchPadding,
                point.y + touchPadding
        )
    }

    /**
     * Locale.US keeps '.' as the decimal separator so the comma between latitude and longitude
     * stays unambiguous; only the tag is URI-encoded.
     */
    fun newGoogleMapsNavigationIntent(destinationLat: Double, destinationLng: Double, destTag: String): Intent {
        val format = String.format(Locale.US, "http://maps.google.com/maps?daddr=%f,%f (%s)", destinationLat, destinationLng, Uri.encode(destTag))
        val gmmIntentUri = Uri.parse(format)
        return newGoogleMapsIntent(gmmIntentUri)
    }

    /**
     * Same as the destination-only variant, with saddr adding a labeled start point.
     */
    fun newGoogleMapsNavigationIntent(sourceLat: Double, sourceLng: Double, sourceTag: String, destinationLat: Double, destinationLng: Double, destTag: String): Intent {
        val format = String.format(Locale.US, "http://maps.google.com/maps?saddr=%f,%f(%s)&daddr=%f,%f (%s)", sourceLat, sourceLng, Uri.encode(sourceTag), destinationLat, destinationLng, Uri.encode(destTag))
        val gmmIntentUri = Uri.parse(format)
        return newGoogleMapsIntent(gmmIntentUri)
    }

    /**
     * Each zoom level below 20 doubles a 31.25 m base. Zoom 15 gives ceil(5)=5, 2^5=32, 1000 m;
     * zoom 14.3 rounds up to 6 levels, 2000 m; zoom 20 or more gives 31.25 m. The default radius
     * acts as a floor.
     */
    fun getSearchRadiusInMetersByZoomLevel(zoomLevel: Float, defaultNearbyRadius: Float): Double {
        val maxZoomLevel = 20

        val zoom = Math.min(zoomLevel.toDouble(), maxZoomLevel.toDouble())
        val multiplierLevel = Math.ceil(maxZoomLevel - zoom)
        val multiplier = Math.pow(2.0, multiplierLevel)
        val zoomRadius = 250 / 8.toDouble() * multiplier

        return Math.max(zoomRadius, defaultNearbyRadius.toDouble())
    }

    /**
     * Requires asset.vehicle, asset.id and asset.location to be non-null; the !! operators throw
     * otherwise. A driving vehicle gets a centered anchor rotated to its heading; every other
     * state gets a bottom anchor and no rotation.
     */
    fun getVehicleFeature(context: Context, asset: Asset): MojioFeature {
        val vehicle = asset.vehicle!!
        var vehicleState = VehicleState.fromVehicle(context, vehicle.vehicle)
        var rotate = vehicleState == VehicleState.DRIVING
        // There is no else branch, so adding a VehicleState value will not compile until it gets
        // an arm here.
        var assetStatus = when (vehicleState) {
            VehicleState.DRIVING -> if (rotate) AssetStatus.DRIVING else AssetStatus.ONLINE
            VehicleState.PARKED -> AssetStatus.ONLINE
            VehicleState.DRIVING_BUT_OFFLINE, VehicleState.OFFLINE_SEARCHING, VehicleState.OFFLINE, VehicleState.UNPLUGGED -> AssetStatus.OFFLINE
        }
        val id = asset.id!!
        val position = asset.location!!.toLatLng()
        // The icon key combines the asset id with a status suffix, giving one icon entry per asset
        // and status.
        val iconId = asset.id + assetStatus.suffix
        val anchorPosition = if (rotate) AnchorPos.CENTER else AnchorPos.BOTTOM
        val bearing = if (rotate) MapUtils.getBearing(asset.vehicle!!.vehicle.heading) else 0f

        return MojioFeature(id, position, iconId, anchorPosition, rotation = bearing, currentSelected = true)
    }

    /**
     * A color of 0 skips tinting. Non-bitmap drawables are rasterized at their intrinsic size into
     * ARGB_8888, so that size must be positive for createBitmap to succeed.
     */
    private fun getBitmapFromDrawable(context: Context, @DrawableRes drawableRes: Int, @ColorInt color: Int): Bitmap {
        var drawable = ContextCompat.getDrawable(context, drawableRes)!!
        drawable = DrawableCompat.wrap(drawable)
        if (color != 0) {
            DrawableCompat.setTint(drawable, color)
        }
        if (drawable is BitmapDrawable) {
            return (drawable as BitmapDrawable).bitmap
        }
        val bitmap = Bitmap.createBitmap(drawable!!.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * The base marker is loaded untinted. Overlay specs start from a mutable copy of it; other
     * specs start from a blank bitmap of the same size and show the base only when markerColor is
     * not transparent.
     */
    private fun buildMarker(context: Context, @DrawableRes markerRes: Int, @DrawableRes iconRes: Int, @ColorInt markerColor: Int, @ColorInt iconColor: Int, spec: MarkerSpec): Bitmap {
        val bitmap = MapUtils.getBitmapFromDrawable(context, markerRes, 0)

        val output: Bitmap
        if (spec.overlay) {
            output = bitmap.copy(bitmap.config, true)

        } else {
            output = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
        }

        val paint = Paint()
        val canvas = Canvas(output)
        if (markerColor != Color.TRANSPARENT) {
            // SRC_ATOP paints markerColor only where the base is opaque, recoloring the marker
            // while keeping its shape and alpha.
            paint.colorFilter = PorterDuffColorFilter(markerColor, PorterDuff.Mode.SRC_ATOP)
            canvas.drawBitmap(bitmap, 0f, 0f, paint)
        }

        // An iconRes of 0 means no icon, so the output is just the (possibly recolored) base.
        if (iconRes != 0) {
            val drawableOriginal = ContextCompat.getDrawable(context, iconRes)!!
            val drawable = DrawableCompat.wrap(drawableOriginal)

            if (iconColor != Color.TRANSPARENT) {
                DrawableCompat.setTint(drawable, iconColor)
            }

            // apply sets the drawable bounds, so it must run before draw; without it the icon
            // draws with its default bounds.
            spec.apply(canvas, drawable)

            drawable.draw(canvas)
        }

        return output
    }

    /**
     * The view is never attached to a window, so it is measured at exactly 50×50dp and laid out by
     * hand; without measure and layout, draw would render nothing.
     */
    fun buildPricePinMarker(context: Context, @ColorInt markerColor: Int, text: String): Bitmap {
        val drawable = ContextCompat.getDrawable(context, R.drawable.mk_pin)!!
        val markerDrawable = DrawableCompat.wrap(drawable)
        if (markerColor != Color.TRANSPARENT) {
            DrawableCompat.setTint(markerDrawable, markerColor)
        }

        val inflater = LayoutInflater.from(context)
        // With a null root the layout's root parameters are ignored; the exact measure specs below
        // supply the size.
        val inflatedView = inflater.inflate(R.layout.view_map_marker_text, null)
        val viewRoot = inflatedView as FrameLayout
        val tvInfo = viewRoot.findViewById<TextView>(R.id.txt_info)
        tvInfo.text = text

        val ivBackground = viewRoot.findViewById<DynamicImageView>(R.id.img_background)
        ivBackground.setImageDrawable(markerDrawable)

        val sizeMeasureSpec = View.MeasureSpec.makeMeasureSpec(ViewUtils.dpToPx(context.resources, TEXT_PIN_WIDTH_DP.toFloat()).toInt(), View.MeasureSpec.EXACTLY)
        val autoMeasureSpec = View.MeasureSpec.makeMeasureSpec(ViewUtils.dpToPx(context.resources, TEXT_PIN_HEIGHT_DP.toFloat()).toInt(), View.MeasureSpec.EXACTLY)
        viewRoot.measure(sizeMeasureSpec, autoMeasureSpec)

        val measuredWidth = viewRoot.measuredWidth
        val measuredHeight = viewRoot.measuredHeight

        viewRoot.layout(0, 0, measuredWidth, measuredHeight)

        val r = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(r)
        viewRoot.draw(canvas)

        return r
    }

    fun newGoogleMapShareIntent(context: Context, name: String, lat: Float, lng: Float): Intent {
        // Six decimals (about 0.1 m) with a label; Uri.Builder encodes the whole body as the q
        // parameter.
        val shareBody = String.format(Locale.US, "%1\$.6f,%2\$.6f (%3\$s)", lat, lng, name)
        val urlMaps = Uri.Builder()
                .scheme("http")
                .authority("maps.google.com")
                .appendPath("maps")
                .appendQueryParameter("q", shareBody)
                .toString()
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, urlMaps)
        val chooserIntent = Intent.createChooser(shareIntent, context.getString(R.string.share_location))
        // Puts the Google Maps geo intent beside the text-share targets in the chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(newGoogleMapsIntent(name, lat, lng)))
        return chooserIntent
    }

    private fun newGoogleMapsIntent(name: String, lat: Float, lng: Float): Intent {
        // Positional arguments reuse the coordinates in q so Maps drops a labeled pin at the same
        // point it centers on.
        val uriStringFormat = String.format(Locale.US, "geo:%1\$.6f,%2\$.6f?q=%1\$.6f,%2\$.6f (%3\$s)", lat, lng, Uri.encode(name))
        val gmmIntentUri = Uri.parse(uriStringFormat)
        return newGoogleMapsIntent(gmmIntentUri)
    }

    private fun newGoogleMapsSearchIntent(lat: Float, lng: Float, searchQuery: String): Intent {
        val uriStringFormat = String.format(Locale.US, "geo:%1\$.6f,%2\$.6f?q=%3\$s", lat, lng, Uri.encode(searchQuery))
        val gmmIntentUri = Uri.parse(uriStringFormat)
        return newGoogleMapsIntent(gmmIntentUri)
    }

    /**
     * Prefers the device location, then the vehicle's location, and falls back to 0,0 when neither
     * is available. Coordinates are narrowed to Float before formatting.
     */
    fun newGoogleMapsSearchIntent(lastLocation: Location?, defaultVehicle: Vehicle?, searchQuery: String): Intent {
        var lat = 0f
        var lng = 0f
        if (lastLocation != null) {
            lat = lastLocation.latitude.toFloat()
            lng = lastLocation.longitude.toFloat()
        } else if (defaultVehicle != null && !SanityUtils.isNull(defaultVehicle.location)) {
            lat = defaultVehicle.location!!.lat!!.toFloat()
            lng = defaultVehicle.location!!.lng!!.toFloat()
        }

        return newGoogleMapsSearchIntent(lat, lng, searchQuery)
    }

    /**
     * setPackage limits resolution to the Google Maps app; other map apps cannot handle these
     * intents.
     */
    private fun newGoogleMapsIntent(gmmIntentUri: Uri?): Intent {
        return Intent(Intent.ACTION_VIEW, gmmIntentUri)
                .setPackage(MapUtils.PACKAGE_GOOGLE_MAPS)
    }

    private class MapViewLayoutListener(mapView: View, parent: MapLayoutListener) : ViewTreeObserver.OnGlobalLayoutListener {

        private val mapViewRef: WeakReference<View>
        private val parentRef: WeakReference<MapLayoutListener>

        init {
            this.mapViewRef = WeakReference(mapView)
            this.parentRef = WeakReference(parent)
        }

        /**
         * If either reference has been cleared, this returns without unregistering and does the
         * same on every later layout pass.
         */
        override fun onGlobalLayout() {
            val parent = parentRef.get()
            val mapView = mapViewRef.get()

            if (mapView != null && parent != null) {
                // Unregistering before the callback makes onMapLayout run once, even if it
                // triggers another layout pass.
                mapView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                parent.onMapLayout(mapView)
            }
        }
    }

    /**
     * Callback for the first completed layout of a view passed to initializeMapLayout, when its
     * size is known.
     */
    interface MapLayoutListener {

        fun onMapLayout(mapView: View)
    }
}
