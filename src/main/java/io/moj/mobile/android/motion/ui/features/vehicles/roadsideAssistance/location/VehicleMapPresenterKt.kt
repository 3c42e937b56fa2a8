/*
 * Turns a decorated vehicle into a marker for VehicleMapPresenter. It picks the model's offline or
 * online icon from the vehicle's state, wraps it in a branded bubble bitmap, and pairs that bitmap
 * with the vehicle's coordinates. The decoration, its model, the chosen drawable and the vehicle
 * location must all be present, because each !! throws otherwise.
 */
@file:JvmName("VehicleMapPresenterKt")

package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location

import android.content.Context

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.LatLng

import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location.VehicleMapPresenter.MarkerLocation
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.motion.base.core.model.vehicles.VehicleState

fun DecoratedVehicle.toMarker(context: Context): MarkerLocation? =
    context.run {
        val state = VehicleState.fromVehicle(context, vehicle)
        val bitmap = MapMarkerUtils.buildBubbleMarkerBranded(
            context,
            ContextCompat.getDrawable(
                context,
                if (VehicleUtils.isOfflineState(state)) {
                    decoration!!.model!!.offlineIconId
                } else {
                    decoration!!.model!!.onlineIconId
                }
            )!!
        )
        // Returns null when no bubble bitmap was built, so callers must skip that vehicle.
        bitmap?.let {
            MarkerLocation(
                bitmap = bitmap,
                location = LatLng(
                    vehicle.location!!.lat.toDouble(),
                    vehicle.location!!.lng.toDouble()
                )
            )
        }
    }
