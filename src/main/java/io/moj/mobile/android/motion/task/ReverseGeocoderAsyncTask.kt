/*
 * Reverse geocodes one LatLng into a single formatted address string on an AsyncTask background
 * thread. onPostExecute then hands the string, with the original LatLng, to a listener. The
 * context and listener are held weakly. If the context is gone, the result is null. If the
 * listener is gone, nothing is delivered.
 */
package io.moj.mobile.android.motion.task

import android.content.Context
import android.os.AsyncTask
import com.google.android.gms.maps.model.LatLng
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.enums.UnnamedRoadTranslation
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.module.utility.android.location.AndroidGeocoder
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale

class ReverseGeocoderAsyncTask(listener: Listener, context: Context, private val latLng: LatLng?) : AsyncTask<Void, Void, String>() {

    private val contextRef: WeakReference<Context> = WeakReference(context)
    private val listenerRef: WeakReference<Listener> = WeakReference(listener)

    interface Listener {
        fun onReverseGeocodeCompleted(address: String?, latLng: LatLng?)
    }

    /**
     * Returns null without geocoding when the context has been collected or latLng is null.
     */
    override fun doInBackground(vararg voids: Void): String? {
        var address: String? = null
        contextRef.get()?.let { context ->
            latLng?.let {
                address = getAddress(context, it)
            }
        }
        return address
    }

    private fun getAddress(context: Context, latLng: LatLng): String? {
        try {
            val geocoder = AndroidGeocoder(context, Locale.getDefault())
            // Asks for at most one match, so only addresses[0] is ever used.
            val addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
            if (!addresses.isEmpty()) {
                // The formatted address passes through UnnamedRoadTranslation before it is
                // returned.
                return UnnamedRoadTranslation.replaceAnyUnnamedRoadWithLocalizedString(LocationUtils.getFormattedAddress(addresses[0]))
            }
        } catch (e: IOException) {
            Log.w(TAG, "Unable to reverse geocode $latLng", e)
        }

        return null
    }

    override fun onPostExecute(s: String?) {
        // The listener receives null whenever geocoding failed or was skipped. latLng is passed
        // back so a caller running several lookups can tell which point the address belongs to.
        listenerRef.get()?.onReverseGeocodeCompleted(s, latLng)
    }

    companion object {
        private val TAG = "ReverseGeocoderAsyncTask"
    }
}
