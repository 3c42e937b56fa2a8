package io.moj.mobile.android.motion.start

import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import java.util.Locale
import kotlin.math.roundToInt

/**
 * What a person reads off a shown map: its markers (title, position), a marker's shown info window (its title) and shapes
 * (a circle's centre and radius, a polygon's corners, a polyline's number of points and its first and last point); and a
 * shown info window or a marker tapped by its title or place.
 */
object PhoneMaps {

    fun describe(view: MapView, out: StringBuilder) {
        for (item in view.shownMap?.items.orEmpty()) {
            val line = when (item) {
                is Marker -> if (item.isVisible) "marker ${item.title.orEmpty()} at ${at(item.position)}" else null
                is Circle -> "circle at ${at(item.center)}, radius ${item.radius.roundToInt()} m"
                is Polygon -> "polygon " + item.points.joinToString(" / ") { at(it) }
                is Polyline -> item.points.let { "polyline of ${it.size} points" + if (it.isEmpty()) "" else " from ${at(it.first())} to ${at(it.last())}" }
                else -> null
            } ?: continue
            out.append("  map: ").append(line.replace("  ", " ")).append('\n')
            if (item is Marker && item.isInfoWindowShown) out.append("  map: info window ").append(item.title.orEmpty()).append('\n')
        }
    }

    /**
     * A finger on a shown map's info window of that title (it lies over its marker), else on its marker of that title, or at
     * that place (an untitled pin, read off the map as `show` gives it).
     */
    fun tap(views: List<MapView>, title: String): String? {
        for (view in views) {
            val map = view.shownMap ?: continue
            map.items.filterIsInstance<Marker>().firstOrNull { it.isVisible && it.isInfoWindowShown && it.title == title }?.let { map.clickInfoWindow(it); return null }
            map.items.filterIsInstance<Marker>().firstOrNull { it.isVisible && (it.title == title || at(it.position) == title) }?.let { map.click(it); return null }
        }
        return "no view, menu item, notification or map marker '$title'"
    }

    private fun at(point: LatLng) = String.format(Locale.US, "%.5f, %.5f", point.latitude, point.longitude)
}
