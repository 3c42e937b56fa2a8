package io.moj.mobile.android.motion.start

import android.location.Address
import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.PlaceList
import com.google.maps.android.SphericalUtil
import java.util.Locale
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The phone's geocoder (a phone's location services answer it; Robolectric's knows no address): a point's address is
 * that of the nearest place of the Places stand-in's list (`places.tsv`) within a kilometre, else there is none.
 */
@Implements(Geocoder::class)
class PhoneGeocoder {

    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        fun metres(place: List<String>) = SphericalUtil.computeDistanceBetween(LatLng(latitude, longitude),
            LatLng(place[3].toDouble(), place[4].toDouble()))
        val nearest = places.minByOrNull(::metres)?.takeIf { metres(it) <= 1000 } ?: return emptyList()
        return listOf(Address(Locale.getDefault()).apply {
            featureName = nearest[1]
            setAddressLine(0, nearest[2])
            this.latitude = nearest[3].toDouble()
            this.longitude = nearest[4].toDouble()
            countryCode = nearest[5]
        })
    }

    companion object {
        /** id, name, address, latitude, longitude, country code. */
        private val places: List<List<String>> by lazy {
            PlaceList::class.java.getResourceAsStream("places.tsv")!!.bufferedReader().readLines()
                .filter { it.isNotEmpty() && !it.startsWith("#") }.map { it.split("\t") }
        }
    }
}
