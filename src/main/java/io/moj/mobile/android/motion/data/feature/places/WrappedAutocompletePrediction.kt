/*
 * Pairs an autocomplete prediction with a location and distance that start null and are filled in
 * only when a place lookup succeeds.
 */
package io.moj.mobile.android.motion.data.feature.places

import android.text.style.CharacterStyle
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction

class WrappedAutocompletePrediction(var ap: AutocompletePrediction) {
    var latLng: LatLng? = null
    var distance: Double? = null

    fun getFullText(style: CharacterStyle?): CharSequence {
        return ap.getFullText(style)
    }

    fun getPlaceId(): String? {
        return ap.placeId
    }
}
