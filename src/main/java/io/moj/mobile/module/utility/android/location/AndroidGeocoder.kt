/*
 * Wraps the platform Geocoder for a given context and locale, so reverse-geocoding a coordinate
 * returns a list of addresses, or an empty list when the platform returns null; IOException passes
 * through.
 */
package io.moj.mobile.module.utility.android.location

import android.content.Context
import android.location.Address
import android.location.Geocoder
import java.io.IOException
import java.util.Locale

/**
 * Wrapper class for android.location.Geocoder
 */
class AndroidGeocoder(context: Context?, locale: Locale) {
    private var geocoder: Geocoder? = Geocoder(context, locale)

    @Throws(IOException::class)
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        return geocoder?.getFromLocation(latitude, longitude, maxResults) ?: emptyList()
    }
}
