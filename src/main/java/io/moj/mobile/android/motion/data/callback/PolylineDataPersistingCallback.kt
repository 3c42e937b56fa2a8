/*
 * Wraps a trip's polyline response in a TripPolyline keyed by the trip id given at construction.
 * Context and the optional wrapped callback go to DataCallback.
 */
package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.java.sdk.model.values.Polyline
import io.moj.mobile.android.motion.data.model.TripPolyline

class PolylineDataPersistingCallback(
        context: Context,
        private val tripId: String,
        wrapped: LoggingCallback<Polyline>? = null)
    : DataCallback<Polyline, TripPolyline>(context, wrapped) {

    /**
     * Every polyline this instance receives is tagged with the same tripId.
     */
    override fun onTransform(data: Polyline) = TripPolyline(tripId, data)
}
