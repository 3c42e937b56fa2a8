/*
 * Supplies custom info-window views for Google Map markers, choosing the view from the type of the
 * marker's tag. An address tag inflates the street-view info layout and fills in the address. An
 * infraction tag inflates a TextView, tints it with the tag's color and shows the marker title.
 * All other markers get null, which leaves the map to fall back to its default window.
 */
package io.moj.motion.base.map.streetview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import io.moj.motion.base.R
import io.moj.motion.base.core.shared.AddressNameTag
import io.moj.motion.base.core.shared.InfractionTag

class CustomInfoAdapter(private val context: Context) : GoogleMap.InfoWindowAdapter {
    override fun getInfoWindow(marker: Marker): View? {
        val tag = marker.tag
        return if (tag != null) {
            when (val markerTag = marker.tag) {
                is AddressNameTag -> LayoutInflater.from(context).inflate(R.layout.marker_street_view_info_window, null)
                    .apply {
                        findViewById<TextView?>(R.id.street_view_address)
                            ?.apply {
                                // A null address shows as empty text rather than the string
                                // "null".
                                text = markerTag.address ?: ""
                            }
                    }
                is InfractionTag -> (LayoutInflater.from(context)
                    .inflate(R.layout.view_infraction_info_window, null) as TextView).apply {
                    // markerTag.color is passed to ContextCompat.getColor, so it must be a color
                    // resource id and not a raw ARGB value.
                    setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            markerTag.color
                        )
                    )
                    text = marker.title
                }
                else -> null
            }
        } else null
    }

    /**
     * Always null, so only getInfoWindow ever customises a window.
     */
    override fun getInfoContents(marker: Marker): View? = null
}
