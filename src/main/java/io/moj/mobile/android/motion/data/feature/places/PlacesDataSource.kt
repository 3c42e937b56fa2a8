/*
 * Looks up places near a location through the Places SDK, turning its Task calls into suspend
 * calls with await. When placesClient is null, both lookups return an empty list or null without
 * any request. Autocomplete is biased toward a box around the given point and limited to the
 * country geocoded from that point. Failures are not caught here: await and the geocoder can throw
 * to the caller.
 */
package io.moj.mobile.android.motion.data.feature.places

import android.content.Context
import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.util.LocationUtils
import kotlinx.coroutines.tasks.await
import org.koin.android.ext.android.getDefaultScope
import java.util.Locale

/**
 * The default client is read from the Koin scope of App, so this default needs
 * context.applicationContext to be the App class.
 */
class PlacesDataSource(private val context: Context,
                       private val placesClient: PlacesClient? = (context.applicationContext as App).getDefaultScope().get<GoogleApiClientHelper>().placesClient) {

  /**
   * Only these fields are requested in fetchPlace, so other Place getters return no data.
   */
  private val defaultPlaceFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS)

  suspend fun fetchAutoCompletePredictions(query: String,
                                           latLng: LatLng,
                                           searchRadius: Double = 1.0): List<AutocompletePrediction> {
    if (placesClient == null) {
      return listOf()
    }

    // A fresh token on each call makes every query its own session; fetchPlace does not reuse it.
    val sessionToken = AutocompleteSessionToken.newInstance()
    // searchRadius is passed as both the width and the height of the bounds.
    val searchBounds = LocationUtils.buildRectangularBounds(latLng, searchRadius, searchRadius)
    // If geocoding finds no country code, the search is limited to Locale.US.country ("US").
    val request =
        FindAutocompletePredictionsRequest.builder().setLocationBias(searchBounds).setCountry(getCountry(latLng) ?: Locale.US.country).setSessionToken(sessionToken)
            .setQuery(query).build()
    return placesClient.findAutocompletePredictions(request).await().autocompletePredictions
  }

  suspend fun fetchPlace(placeId: String): Place? {
    if (placesClient == null) {
      return null
    }

    val request = FetchPlaceRequest.builder(placeId, defaultPlaceFields).build()
    return placesClient.fetchPlace(request).await().place
  }

  /**
   * Geocoder.getFromLocation blocks while it works, on whatever thread the caller runs on. It asks
   * for at most one address.
   */
  private fun getCountry(latLng: LatLng): String? {
    // The geocoder may give no list when no backend service is available
    val addresses = Geocoder(context, Locale.getDefault()).getFromLocation(latLng.latitude, latLng.longitude, 1) ?: return null
    if (addresses.size > 0) {
      return addresses[0].countryCode
    }

    return null
  }
}
