/*
 * Runs place autocomplete and place detail lookups through a PlacesDataSource on the IO
 * dispatcher, then reports each outcome to a listener from the main dispatcher. Each method
 * launches its own coroutine and returns its Job, so calls may finish in any order. Exceptions
 * from the data source become error callbacks instead of propagating.
 */
package io.moj.mobile.android.motion.data.feature.places

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.maps.android.SphericalUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlacesRepository(
    private val context: Context,
    private val listener: PlacesRepositoryListener,
    internal val dataSource: PlacesDataSource = PlacesDataSource( context)) {

    interface PlacesRepositoryListener {
        fun onAutoCompletePredictionError(error: String)
        fun onAutoCompletePredictionSuccess(query: String, addresses: List<AutocompletePrediction>)
        fun onPlaceLookupError(error: String)
        fun onPlaceLookupSuccess(place: Place)
        fun onBatchPlaceLookupSuccess(places: MutableList<WrappedAutocompletePrediction>)
    }

    fun fetchAutoCompletePredictions(query: String, latLng: LatLng) = CoroutineScope(Dispatchers.Main).launch {
        // Runs on IO, and fold then handles the Result back on the main dispatcher.
        withContext(Dispatchers.IO) {
            runCatching {
                dataSource.fetchAutoCompletePredictions(query, latLng)
            }
        }.fold({ response ->
            if (response.isNullOrEmpty()) {
                listener.onAutoCompletePredictionError("No Results for $query")
            } else {
                listener.onAutoCompletePredictionSuccess(query, response)
            }
        },{ error ->
            listener.onAutoCompletePredictionError(error.message!!)
        })
    }
    
    fun fetchPlace(placeId: String) = CoroutineScope(Dispatchers.Main).launch {
        withContext(Dispatchers.IO) {
            runCatching {
                dataSource.fetchPlace(placeId)
            }
        }.fold({ response ->
            response?.let {
                listener.onPlaceLookupSuccess(it)
            } ?: listener.onPlaceLookupError("Unable to fetch Place for $placeId")
        },{ error ->
            listener.onPlaceLookupError(error.message!!)
        })
    }

    // Looks up each prediction's place to fill in its location and distance from the origin
    fun batchPlaces( places: MutableList<WrappedAutocompletePrediction>, distanceOrigin: LatLng) = CoroutineScope(Dispatchers.Main).launch {
        withContext(Dispatchers.IO) {
            for (prediction in places) {
                // Lookups run one after another. A prediction with no place ID, or whose fetch
                // throws or returns null, keeps its null location and distance.
                prediction.getPlaceId()?.let { placeId ->
                    runCatching { dataSource.fetchPlace(placeId) }.getOrNull()?.let { place ->
                        prediction.latLng = place.latLng
                        // Distance is in meters, from the place to the origin.
                        prediction.distance = SphericalUtil.computeDistanceBetween(place.latLng, distanceOrigin)
                    }
                }
            }
        }
        // Called on main after all lookups, with the same list updated in place, even if every
        // lookup failed.
        listener.onBatchPlaceLookupSuccess(places)
    }
}
