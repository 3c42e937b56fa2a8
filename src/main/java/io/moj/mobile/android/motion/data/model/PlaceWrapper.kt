/*
 * Wraps a Places SDK Place as a search-history entry, copying its name, address, id and
 * coordinates once at construction; equality and hashing use only placeId.
 */
package io.moj.mobile.android.motion.data.model

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place

import io.moj.mobile.android.motion.ui.shared.addressPicker.HistorySearchable

class PlaceWrapper(place: Place) : HistorySearchable {
    var streetAddress: String
    var stateAddress: String
    var fullAddress: String
    var placeId: String?
    var location: LatLng?

    init {
        // A null name or address turns into the text "null" through toString.
        streetAddress = place.name.toString()
        fullAddress = place.address.toString()
        placeId = place.id
        location = place.latLng
        // Keeps the text after the first comma, so "1 Main St, Springfield, IL" gives
        // "Springfield, IL"; with no comma the result is empty.
        stateAddress = fullAddress.split(",", limit = 2).let { if (it.size == 2) it[1].trim() else "" }
    }

    override val type get() = HistorySearchable.SearchHistoryType.Place

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PlaceWrapper
        return placeId == other.placeId
    }

    override fun hashCode(): Int = placeId.hashCode()
}
