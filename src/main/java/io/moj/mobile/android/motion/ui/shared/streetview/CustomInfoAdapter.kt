package io.moj.mobile.android.motion.ui.shared.streetview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.AddressNameTag
import io.moj.mobile.android.motion.ui.shared.InfractionTag

class CustomInfoAdapter(private val context: Context) : GoogleMap.InfoWindowAdapter {
    /**
     * Returns a custom view for markers tagged with an [AddressNameTag] or [InfractionTag];
     * otherwise returns null, so that getInfoContents(marker) will be called instead.
     *
     * @param marker of the marker that the info window is being shown.
     *
     *
     * The info window is shown only if this returns a non-null view, and
     * otherwise a default rendering used.
     *
     */
    override fun getInfoWindow(marker: Marker): View? {
        var view: View? = null
        // Only AddressNameTag and InfractionTag get a custom window; any other tag, or no tag,
        // returns null and falls through to getInfoContents.
        if (marker.tag != null) {
            val tag = marker.tag
            if (tag is AddressNameTag) {
                view = LayoutInflater.from(context).inflate(R.layout.marker_street_view_info_window, null)
                // A missing address shows as blank rather than the text "null".
                view.findViewById<TextView?>(R.id.street_view_address)?.text =
                    tag.address ?: ""
            } else if (tag is InfractionTag) {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.view_infraction_info_window, null)
                // tag.color is a color resource id, resolved against the context before use.
                view.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        tag.color
                    )
                )
                (view as TextView).text = marker.title
            }
        }

        return view
    }

    /**
     * This is only called if getInfoWindow(marker) returns null. This allows for the opportunity to
     * customise the contents of a popup window completely. The same window used for the info window is
     * used, and the window's background is not drawn.
     *
     * @param marker The marker that the info window is being shown for.
     *
     * @return The view to be used for the contents of the info window, or null
     * if the default contents rendering should be used.
     */
    override fun getInfoContents(marker: Marker): View? {
        // Returning null here as well means untagged markers get the map's default info window.
        return null
    }
}
