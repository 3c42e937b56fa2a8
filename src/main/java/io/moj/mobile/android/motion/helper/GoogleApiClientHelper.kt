/*
 * Wraps Google Play services access for location and places. It builds a GoogleApiClient for the
 * location API, creates a Places client when an API key is found, and caches the last known device
 * location from the fused location provider. The cache fills asynchronously. Reading
 * lastUserLocation or lastUserLatLng returns the current cache and starts another fetch, so an
 * early read can be null and a later one newer. The owner calls connect() to start the API client.
 * A suspended connection reconnects on its own, and the other callbacks only log.
 */
package io.moj.mobile.android.motion.helper

import android.Manifest
import android.content.Context
import android.location.Location
import android.os.Bundle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import io.moj.java.sdk.logging.Log
import io.moj.mobile.module.utility.android.os.DeviceUtils
import io.moj.mobile.module.utility.android.os.PackageUtils
import io.moj.mobile.module.utility.android.os.PermissionUtils

class GoogleApiClientHelper(val context: Context) : GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status> {

    private var _lastUserLocation: Location? = null
    /** The last answer; each read asks again for the next one (a permission granted since, or a newer fix). */
    val lastUserLocation get() = _lastUserLocation.also { requestLastLocation() }
    /**
     * Evaluated once at construction. It requires location services to be on and either fine or
     * coarse permission to be held. It only gates the first fetch in init; later reads of
     * lastUserLocation fetch regardless.
     */
    private val enabled = DeviceUtils.isLocationEnabled(context) &&
            (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))

    val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    private var googleApiClient: GoogleApiClient? = null
    var placesClient: PlacesClient? = null
        private set

    companion object {
        private const val TAG = "GoogleApiClientHelper"
    }

    init {
        //Build the Google API client if there is none yet
        if (googleApiClient == null) {
            val builder = GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)

            googleApiClient = builder.build()
        }

        //Initialize places API client
        if (placesClient == null) {
            // With no API key, Places is not initialized and placesClient stays null, so callers
            // must handle a null client.
            PackageUtils.getApiKey(context)?.let {
                Places.initialize(context, it)
                placesClient = Places.createClient(context)
            }
        }

        // Starts filling the cache at once so an early read has a chance of a value.
        if (enabled) requestLastLocation()
    }

    /** A null result keeps the earlier value. */
    private fun requestLastLocation() {
        fusedLocationClient.lastLocation
                .addOnSuccessListener { location: Location? ->
                    // Got last known location. In some rare situations this can be  null.
                    if (location != null) {
                        this._lastUserLocation = location
                    }
                }
    }

    override fun onConnected(connectionHint: Bundle?) {
        Log.i(TAG, "onConnected($connectionHint)")
    }

    override fun onConnectionSuspended(cause: Int) {
        Log.i(TAG, "onConnectionSuspended($cause)")
        // Reconnects right away after a suspension instead of waiting for the owner to call
        // connect() again.
        googleApiClient!!.connect()
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        Log.w(TAG, "onConnectionFailed($result)")
    }

    override fun onResult(status: Status) {
        Log.v(TAG, "onResult($status)")
    }

    fun connect() {
        // Skips when a connection already exists or is in progress, so repeated calls do not
        // restart it.
        if (googleApiClient!!.isConnected || googleApiClient!!.isConnecting) {
            Log.i(TAG, "connect() skipped")
            return
        }
        googleApiClient!!.connect()
    }

    /**
     * Goes through the lastUserLocation getter, so each read also triggers a refresh. Returns null
     * until a location has been cached.
     */
    val lastUserLatLng: LatLng?
        get() {
            return lastUserLocation?.let {
                LatLng(it.latitude, it.longitude)
            }
        }
}
