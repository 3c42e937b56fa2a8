/*
 * Wraps a GoogleApiClient that is built in the constructor with only the location API. When an API
 * key is found, it also wraps a Places client. Callers must call connect() before reading the last
 * known location, because both location getters return null until the client reports it is
 * connected. A suspended connection reconnects on its own, while the other callbacks only log.
 */
package io.moj.motion.base.helper

import android.Manifest
import android.content.Context
import android.location.Location
import android.os.Bundle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import io.moj.java.sdk.logging.Log
import io.moj.mobile.module.utility.android.os.DeviceUtils
import io.moj.mobile.module.utility.android.os.PackageUtils
import io.moj.mobile.module.utility.android.os.PermissionUtils

class GoogleApiClientHelper(val context: Context) : ResultCallback<Status>,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private var googleApiClient: GoogleApiClient? = null
    /**
     * Computed once at construction, so turning location on or granting either location permission
     * later does not change it for this instance.
     */
    private val enabled =
        DeviceUtils.isLocationEnabled(context) && (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))

    var placesClient: PlacesClient? = null
        private set

    init {
        if (googleApiClient == null) {
            googleApiClient = GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build()
        }

        if (placesClient == null) {
            // If no API key is returned, Places is never initialized and placesClient stays null.
            PackageUtils.getApiKey(context)
                    ?.let { apiKey ->
                        Places.initialize(context, apiKey)
                        placesClient = Places.createClient(context)
                    }
        }
    }

    override fun onResult(status: Status) {
        Log.v(TAG, "onResult($status)")
    }

    override fun onConnected(connectionHint: Bundle?) {
        Log.i(TAG, "onConnected($connectionHint)")
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        Log.w(TAG, "onConnectionFailed($result)")
    }

    override fun onConnectionSuspended(cause: Int) {
        Log.i(TAG, "onConnectionSuspended($cause)")
        // Reconnects straight away, whatever the suspension cause.
        googleApiClient!!.connect()
    }

    fun connect() {
        // Skips the call while connected or while a connection is in progress, so repeated calls
        // never start a second attempt.
        if (!googleApiClient!!.isConnected && !googleApiClient!!.isConnecting) {
            googleApiClient!!.connect()
        } else {
            Log.i(TAG, "connect() skipped")
        }
    }

    val lastUserLatLng: LatLng?
        get() {
            // Reads through lastUserLocation, so this is null in exactly the same cases.
            val location = lastUserLocation
            return if (location != null) {
                LatLng(location.latitude, location.longitude)
            } else null
        }

    val lastUserLocation: Location?
        get() {
            if (!googleApiClient!!.isConnected) {
                return null
            }
            // Uses the cached enabled flag; getLastLocation can still return null when no location
            // is known yet.
            return if (enabled) {
                LocationServices.FusedLocationApi.getLastLocation(googleApiClient!!)
            } else null
        }

    companion object {
        private const val TAG = "GoogleApiClientHelper"
    }
}
