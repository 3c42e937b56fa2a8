/*
 * Collects map helpers for marker bitmaps, geographic math, Google Maps intents, polyline decoding
 * and a one-shot layout callback. The geometry helpers chain: getBoundsForCircle calls
 * computeOffset four times, and getSearchRadiusInMetersByZoomLevel turns a camera zoom into a
 * search radius. Marker drawing goes from a drawable resource through getBitmapFromDrawable into
 * buildMarker, and MarkerSpec positions the icon on the canvas. Every intent builder ends in the
 * private newGoogleMapsIntent(Uri), which pins the Google Maps package. initializeMapLayout
 * registers a MapViewLayoutListener that reports the first global layout once and then unregisters
 * itself.
 */
package io.moj.mobile.android.motion.util

import android.annotation.SuppressLint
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
import android.net.Uri
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.values.Heading
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Location
import io.moj.motion.base.core.shared.AnchorPos
import io.moj.motion.base.core.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.MojioFeature
import io.moj.motion.base.widget.DynamicImageView
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.core.model.vehicles.VehicleState
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.MeasurementUnit
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

object MapUtils {

    /**
     * Callback for initializeMapLayout; it is invoked at most once per registration, after the map
     * view has been laid out.
     */
    interface MapLayoutListener {
        fun onMapLayout(mapView: View)
    }

    /**
     * Half the side of the square touch area built by buildTouchRectFromPoint, in dp, so the
     * square is 48dp wide.
     */
    private const val TOUCH_PADDING_DP = 24f
    /**
     * Mean Earth radius in meters; computeOffset divides a distance by it to get the angular
     * distance in radians.
     */
    private const val EARTH_RADIUS = 6371009f

    /**
     * Package set on every ACTION_VIEW intent, so those intents resolve only to the Google Maps
     * app.
     */
    private const val PACKAGE_GOOGLE_MAPS = "com.google.android.apps.maps"

    /**
     * Five miles expressed in kilometres (5 × 1.609344), returned for non-metric users.
     */
    const val MAP_INITIAL_ZOOM_RADIUS_5_MILES_IN_KM = 8.04672
    const val MAP_INITIAL_ZOOM_RADIUS_5_KM = 5.0

    private const val MAX_LAT_DIFFERENCE_SUPPORTED = 100.0
    private const val MAX_LNG_DIFFERENCE_SUPPORTED = 120.0

    private const val TEXT_PIN_WIDTH_DP = 50
    private const val TEXT_PIN_HEIGHT_DP = 50

    /**
     * The listener holds only weak references, so registering it does not keep the view or the
     * parent alive.
     */
    fun initializeMapLayout(mapView: View, parent: MapLayoutListener) {
        val listener = MapViewLayoutListener(mapView, parent)
        mapView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Returns the box that encloses the circle, built from its four cardinal points; e.g. a 1000 m
     * radius yields corners about 0.009° of latitude above and below the center.
     */
    fun getBoundsForCircle(center: LatLng, radiusMeters: Double): LatLngBounds {
        return LatLngBounds.Builder()
            .include(computeOffset(center, radiusMeters, 0.0)) // north
            .include(computeOffset(center, radiusMeters, 90.0)) // east
            .include(computeOffset(center, radiusMeters, 180.0)) // south
            .include(computeOffset(center, radiusMeters, 270.0)) // west
            .build()
    }

    fun getDefaultSearchRadiusByMeasurementUnitInKM(context: Context): Double {
        // Any unit other than METRIC, including what fromKey maps an unknown key to, falls through
        // to the mile-based radius.
        val measurementUnit = MeasurementUnit.fromKey(Preference.MEASUREMENT_UNIT.getValue(context))
        return if (measurementUnit == MeasurementUnit.METRIC) {
            MAP_INITIAL_ZOOM_RADIUS_5_KM
        } else {
            MAP_INITIAL_ZOOM_RADIUS_5_MILES_IN_KM
        }
    }

    /**
     * Spherical destination point: moves from the start along a great circle by the given meters
     * at a heading in degrees clockwise from north.
     */
    fun computeOffset(
        from: LatLng,
        meters: Double,
        heading: Double
    ): LatLng {
        var newDistance = meters
        val distLatitude = newDistance / EARTH_RADIUS
        // The same variable is reused to hold the heading in radians; from here on it is no longer
        // a distance.
        newDistance = Math.toRadians(heading)
        val fromLatitude = Math.toRadians(from.latitude)
        val fromLongitude = Math.toRadians(from.longitude)
        val cosDistance = Math.cos(distLatitude)
        val sinDistance = Math.sin(distLatitude)
        val sinFromLatitude = Math.sin(fromLatitude)
        val cosFromLatitude = Math.cos(fromLatitude)
        // Sine of the destination latitude, from the spherical law of cosines with angular
        // distance d and bearing θ.
        val sinLatitude = (cosDistance * sinFromLatitude
                + sinDistance * cosFromLatitude * Math.cos(newDistance))
        // Longitude change, computed with atan2 so the result keeps the correct quadrant.
        val dLon = Math.atan2(
            Math.sin(newDistance) * sinDistance * cosFromLatitude,
            cosDistance - sinFromLatitude * sinLatitude
        )
        // The longitude is not wrapped, so a result can leave the −180..180 range near the
        // antimeridian.
        return LatLng(
            Math.toDegrees(Math.asin(sinLatitude)),
            Math.toDegrees(fromLongitude + dLon)
        )
    }

    /**
     * Converts a Heading into a float bearing for marker rotation, using 0 when SanityUtils yields
     * no value.
     */
    fun getBearing(heading: Heading): Float {
        val headingValue = SanityUtils.getValue(heading)
        return if (headingValue != null) {
            headingValue
        } else {
            // Default heading to 0 if it's null
            0f
        }
    }

    fun computeDistance(
        lat1: Double,
        lng1: Double,
        lat2: Double,
        lng2: Double
    ): Double {
        // Great-circle distance in meters, delegated to the Maps utility library.
        return SphericalUtil.computeDistanceBetween(LatLng(lat1, lng1), LatLng(lat2, lng2))
    }

    fun buildTouchRectFromPoint(context: Context, point: Point) : RectF {
        val touchPadding = ViewUtils.dpToPx(context.resources, TOUCH_PADDING_DP)
        // Square centered on the screen point; e.g. at density 2, padding is 48 px, so point (100,
        // 200) gives (52, 152, 148, 248).
        return RectF(point.x - touchPadding, point.y - touchPadding, point.x + touchPadding, point.y + touchPadding)
    }

    fun newGoogleMapsNavigationIntent(destLat: Double, destLng: Double, destTag: String): Intent {
        // Locale.US keeps the decimal separator a dot; %f prints six decimals, and the tag is
        // URI-encoded so spaces or symbols cannot break the query.
        val uri = Uri.parse(String.format(Locale.US, "http://maps.google.com/maps?daddr=%f,%f (%s)", destLat, destLng, Uri.encode(destTag)))
        return newGoogleMapsIntent(uri)
    }

    fun newGoogleMapsNavigationIntent(
        sourceLat: Double, sourceLng: Double, sourceTag: String,
        destLat: Double, destLng: Double, destTag: String
    ): Intent {
        // Same as the destination-only form, but it also adds a start address, saddr, with its own
        // encoded label.
        val uri = Uri.parse(
            String.format(
                Locale.US,
                "http://maps.google.com/maps?saddr=%f,%f(%s)&daddr=%f,%f (%s)",
                sourceLat,
                sourceLng,
                Uri.encode(sourceTag),
                destLat,
                destLng,
                Uri.encode(destTag)
            )
        )
        return newGoogleMapsIntent(uri)
    }

    /**
     * Base radius is 31.25 m at zoom 20. Zoom 15 gives 2^5 × 31.25 = 1000 m; zoom 14.3 rounds up
     * to 6 levels, giving 2000 m. Zooms above 20 are clamped to 20, and the result never falls
     * below minRadius.
     */
    fun getSearchRadiusInMetersByZoomLevel(zoomLevel: Float, minRadius: Float): Double {
        // The radius doubles for every zoom level below 20
        return max(
            Math.pow(2.0, ceil((20 - min(zoomLevel, 20f)).toDouble())) * 31.25,
            minRadius.toDouble()
        )
    }

    /**
     * Builds the map feature for an asset's vehicle. It needs a non-null vehicle, id and location,
     * or the !! operators throw.
     */
    fun getVehicleFeature(context: Context, asset: Asset): MojioFeature {
        val vehicle: DecoratedVehicle = asset.vehicle!!
        val state = VehicleState.fromVehicle(context, vehicle.vehicle)
        val isDriving = state == VehicleState.DRIVING
        // The style suffix appended to the asset id picks the marker image for each vehicle state;
        // every offline-like state shares the OFFLINE suffix.
        val suffix = when (state) {
            VehicleState.DRIVING -> (if (isDriving) AssetStatus.DRIVING else AssetStatus.ONLINE).suffix
            VehicleState.PARKED -> AssetStatus.ONLINE.suffix
            VehicleState.DRIVING_BUT_OFFLINE,
            VehicleState.OFFLINE_SEARCHING,
            VehicleState.OFFLINE,
            VehicleState.UNPLUGGED -> AssetStatus.OFFLINE.suffix
        }
        val id = asset.id!!
        val location: Location = asset.location!!
        val latLng = location.toLatLng()
        // Driving vehicles are centered and rotated to their heading; any other state is anchored
        // at the bottom with no rotation.
        val anchorPos = if (isDriving) AnchorPos.CENTER else AnchorPos.BOTTOM
        val bearing = if (isDriving) getBearing(asset.vehicle!!.vehicle.heading) else 0f
        return MojioFeature(
            id,
            latLng,
            asset.id + suffix,
            anchorPos,
            rotation = bearing,
            flat = true
        )
    }

    /**
     * Rasterizes a drawable resource, tinted unless the color is TRANSPARENT. A BitmapDrawable's
     * bitmap is returned directly; any other drawable is drawn onto a new ARGB_8888 bitmap at its
     * intrinsic size.
     */
    private fun getBitmapFromDrawable(context: Context, resId: Int, color: Int): Bitmap {
        var drawable = ContextCompat.getDrawable(context, resId)
        drawable = DrawableCompat.wrap(drawable!!)
        if (color != Color.TRANSPARENT) {
            DrawableCompat.setTint(drawable, color)
        }
        val bitmap: Bitmap
        if (drawable is BitmapDrawable) {
            bitmap = drawable.bitmap
        } else {
            bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        }
        return bitmap
    }

    /**
     * Each entry gives the icon center as a fraction of the canvas, the share of the canvas the
     * icon's longer side fills, and whether the icon is drawn on top of a copy of the base image.
     */
    @Suppress("SameParameterValue")
    private enum class MarkerSpec(private val centerX: Float, private val centerY: Float, private val fillRatio: Float,
                                  internal val overlay: Boolean) {
        CUSTOM_PIN(0.5f, 0.3f, 0.4f, true),
        PIN(0.5f, 0.3f, 0.46f, true),
        SEARCH_PIN(0.5f, 0.3f, 0.3f, true),
        CIRCLE(0.5f, 0.45f, 0.5f, false),
        PLAIN_CIRCLE(0.5f, 0.5f, 0.7f, false),
        POINT(0.5f, 0.5f, 0.25f, true),
        BUBBLE_LARGE(0.5f, 0.4f, .7f, true),
        BUBBLE_SMALL(0.5f, 0.4f, .7f, true),
        DRAWABLE(0.5f, 0.5f, .5f, false),
        CENTER_FILL(0.5f, 0.5f, 1f, false);

        /**
         * Only sets the drawable's bounds, and the caller draws it. E.g. a 100×100 canvas with a
         * 48×24 icon and PIN: the ratios are 1 and 0.5, the size is 46×23, and the center (50, 30)
         * gives bounds (27, 19, 73, 41).
         */
        fun apply(canvas: Canvas, iconDrawable: Drawable) {
            val iconCenterX = (canvas.width * centerX).toInt()
            val iconCenterY = (canvas.height * centerY).toInt()
            val sizeRatioX = if (iconDrawable.intrinsicWidth > iconDrawable.intrinsicHeight) 1f else iconDrawable.intrinsicWidth
                .toFloat() / iconDrawable.intrinsicHeight.toFloat()
            val sizeRatioY = if (iconDrawable.intrinsicWidth >= iconDrawable.intrinsicHeight) {
                iconDrawable.intrinsicHeight.toFloat() / iconDrawable.intrinsicWidth.toFloat()
            } else {
                1f
            }
            // When the icon is wider than tall, the canvas width scales it; otherwise the canvas
            // height does.
            val imageWidth = if (sizeRatioX > sizeRatioY) canvas.width else canvas.height
            val drawableWidth = (imageWidth.toFloat() * fillRatio * sizeRatioX).toInt()
            val drawableHeight = (imageWidth.toFloat() * fillRatio * sizeRatioY).toInt()
            iconDrawable.setBounds(
                iconCenterX - drawableWidth / 2, iconCenterY - drawableHeight / 2,
                iconCenterX + drawableWidth / 2, iconCenterY + drawableHeight / 2
            )
        }
    }

    /**
     * Composes a marker from a base image and an optional icon (0 means none), each with an
     * optional color, where TRANSPARENT means none.
     */
    private fun buildMarker(
        context: Context, markerImage: Int, icon: Int, markerColor: Int, iconColor: Int,
        markerSpec: MarkerSpec
    ): Bitmap {
        val baseImage = getBitmapFromDrawable(
            context,
            markerImage,
            Color.TRANSPARENT
        )
        val bitmap: Bitmap
        // Overlay specs start from a mutable copy of the base image; other specs start from a
        // blank bitmap of the same size, so the base shows only if markerColor is set.
        if (markerSpec.overlay) {
            bitmap = baseImage.copy(baseImage.config, true)
        } else {
            bitmap = Bitmap.createBitmap(baseImage.width, baseImage.height, baseImage.config)
        }
        val paint = Paint()
        val canvas = Canvas(bitmap)
        if (markerColor != Color.TRANSPARENT) {
            // SRC_ATOP recolors only the non-transparent pixels of the base image, keeping its
            // shape.
            paint.colorFilter = PorterDuffColorFilter(markerColor, PorterDuff.Mode.SRC_ATOP)
            canvas.drawBitmap(baseImage, 0f, 0f, paint)
        }
        if (icon != 0) {
            var iconDrawable = ContextCompat.getDrawable(context, icon)
            iconDrawable = DrawableCompat.wrap(iconDrawable!!)
            if (iconColor != Color.TRANSPARENT) {
                DrawableCompat.setTint(iconDrawable, iconColor)
            }
            // The bounds must be set before drawing, or the icon would draw at its current bounds.
            markerSpec.apply(canvas, iconDrawable)
            iconDrawable.draw(canvas)
        }
        return bitmap
    }

    /**
     * Renders a pin with a text label by inflating a layout off-screen; the layout must contain
     * txt_info and img_background.
     */
    fun buildPricePinMarker(context: Context, markerColor: Int, text: String): Bitmap {
        var markerDrawable = ContextCompat.getDrawable(context, R.drawable.mk_pin)
        markerDrawable = DrawableCompat.wrap(markerDrawable!!)
        if (markerColor != Color.TRANSPARENT) {
            DrawableCompat.setTint(markerDrawable, markerColor)
        }
        @SuppressLint("InflateParams")
        val view = LayoutInflater.from(context).inflate(R.layout.view_map_marker_text, null) as FrameLayout
        (view.findViewById<View>(R.id.txt_info) as TextView).text = text
        (view.findViewById<View>(R.id.img_background) as DynamicImageView).setImageDrawable(markerDrawable)

        // Both sides are forced to exactly 50dp, so the bitmap size does not depend on the text
        // length.
        val measureSpecWidth = View.MeasureSpec.makeMeasureSpec(
            ViewUtils.dpToPx(context.resources, TEXT_PIN_WIDTH_DP.toFloat()).toInt(),
            View.MeasureSpec.EXACTLY
        )
        val measureSpecHeight = View.MeasureSpec.makeMeasureSpec(
            ViewUtils.dpToPx(context.resources, TEXT_PIN_HEIGHT_DP.toFloat()).toInt(),
            View.MeasureSpec.EXACTLY
        )

        view.measure(measureSpecWidth, measureSpecHeight)
        val measuredWidth = view.measuredWidth
        val measuredHeight = view.measuredHeight
        // A detached view is never laid out by the system, so it is measured and laid out here
        // before draw.
        view.layout(0, 0, measuredWidth, measuredHeight)

        val maker = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(maker)
        view.draw(canvas)
        return maker
    }

    // Decodes an encoded polyline string into a list of coordinates
    fun decode(encodedPath: String): List<LatLng> {
        // Each point is stored as the change from the previous point, in units of 1e-5 degrees, so
        // lat and lng accumulate across iterations.
        val len = encodedPath.length
        val positions = ArrayList<LatLng>()
        var index = 0
        var lat = 0
        var lng = 0
        // The loop stops when one character or fewer remains, so a trailing lone character is
        // ignored.
        while (index < len - 1) {
            var result = 1
            var shift = 0
            var b: Int
            do {
                // Each character carries 5 bits; this loop reads chunks until it finds one below
                // 0x1f, i.e. one without the continuation bit. Starting result at 1 and
                // subtracting an extra 1 offsets each other.
                b = encodedPath[index++].toInt() - 63 - 1
                result += b shl shift
                shift += 5
            } while (b >= 0x1f)
            // The lowest bit is the sign: when it is set the delta is the bitwise inverse of the
            // shifted value, otherwise the shifted value itself.
            lat += if (result and 1 != 0) (result shr 1).inv() else result shr 1
            result = 1
            shift = 0
            do {
                b = encodedPath[index++].toInt() - 63 - 1
                result += b shl shift
                shift += 5
            } while (b >= 0x1f)
            lng += if (result and 1 != 0) (result shr 1).inv() else result shr 1
            val latLngPointDoubleLat = lat * 1e-5
            val latLngPointDoubleLng = lng * 1e-5
            positions.add(LatLng(latLngPointDoubleLat, latLngPointDoubleLng))
        }
        return positions
    }

    /**
     * Returns a chooser that shares a Maps web link as plain text and also offers the Maps app
     * directly through EXTRA_INITIAL_INTENTS.
     */
    fun newGoogleMapShareIntent(context: Context, name: String, lat: Float, lng: Float): Intent {
        // Positional arguments print six decimals of latitude and longitude, then the name in
        // parentheses.
        val geoFormat = "%1\$.6f,%2\$.6f (%3\$s)"
        val coords = String.format(Locale.US, geoFormat, lat, lng, name)
        val shareUrl = Uri.Builder().scheme("http").authority("maps.google.com").appendPath("maps").appendQueryParameter("q", coords).toString()
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, shareUrl)
        val choose = Intent.createChooser(share, context.getString(R.string.share_location))
        choose.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(newGoogleMapsIntent(name, lat, lng)))
        return choose
    }

    private fun newGoogleMapsIntent(name: String, lat: Float, lng: Float): Intent {
        // A geo URI centered on the point, with a labeled query at the same coordinates so Maps
        // drops a named pin.
        val query = String.format(Locale.US, "geo:%1\$.6f,%2\$.6f?q=%1\$.6f,%2\$.6f (%3\$s)", lat, lng, Uri.encode(name))
        return newGoogleMapsIntent(Uri.parse(query))
    }

    private fun newGoogleMapsSearchIntent(lat: Float, lng: Float, query: String): Intent {
        val mapsQuery = String.format(Locale.US, "geo:%1\$.6f,%2\$.6f?q=%3\$s", lat, lng, Uri.encode(query))
        return newGoogleMapsIntent(Uri.parse(mapsQuery))
    }

    private fun newGoogleMapsIntent(uri: Uri): Intent {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setPackage(PACKAGE_GOOGLE_MAPS)
        return intent
    }

    /**
     * Centers the search on the user's location if known, otherwise on the vehicle's location,
     * otherwise on 0,0. Latitude and longitude use the same conditions, so both come from one
     * source.
     */
    fun newGoogleMapsSearchIntent(userLocation: android.location.Location?, vehicle: Vehicle?, searchQuery: String): Intent {
        val lat = if (userLocation != null) {
            userLocation.latitude.toFloat()
        } else if (vehicle != null && !SanityUtils.isNull(vehicle.location)) {
            (vehicle.location.lat)!!
        } else {
            0.0f
        }
        val lng = if (userLocation != null) {
            userLocation.longitude.toFloat()
        } else if (vehicle != null && !SanityUtils.isNull(vehicle.location)) {
            (vehicle.location.lng)!!
        } else {
            0.0f
        }

        return newGoogleMapsSearchIntent(lat, lng, searchQuery)
    }

    /**
     * One-shot layout listener: after the first layout pass while both references are still alive,
     * it detaches itself and notifies the parent.
     */
    private class MapViewLayoutListener constructor(mapView: View, parent: MapLayoutListener) :
        ViewTreeObserver.OnGlobalLayoutListener {

        private val mapViewRef: WeakReference<View> = WeakReference(mapView)
        private val parentRef: WeakReference<MapLayoutListener> = WeakReference(parent)

        override fun onGlobalLayout() {
            val listener = parentRef.get()
            val mapView = mapViewRef.get()
            // If the view or parent has been collected, it returns without notifying.
            if (mapView == null || listener == null) {
                return
            }

            // The references are cleared and the listener removed before the callback, so a layout
            // triggered inside onMapLayout does not fire it again.
            mapViewRef.clear()
            parentRef.clear()
            mapView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            listener.onMapLayout(mapView)
        }
    }
}
