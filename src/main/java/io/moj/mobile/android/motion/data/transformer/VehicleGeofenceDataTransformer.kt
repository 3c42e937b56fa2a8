/*
 * Maps SDK geofences into the app's own Geofence model, one by one when given a list. The single
 * transform copies the identity fields and rebuilds the region through toTrackerRegion. It derives
 * enter and exit flags from the notification setting and converts the creation time to a
 * timestamp.
 */
package io.moj.mobile.android.motion.data.transformer

import io.moj.java.sdk.model.Geofence
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.model.values.Region
import io.moj.java.sdk.utils.TimeUtils

class VehicleGeofenceDataTransformer : DataTransformer<Geofence, io.moj.mobile.android.motion.data.model.Geofence> {
    override fun transform(input: List<Geofence>): List<io.moj.mobile.android.motion.data.model.Geofence> {
        val list = ArrayList<io.moj.mobile.android.motion.data.model.Geofence>(input.size)

        input.mapTo(list, this::transform)

        return list
    }

    override fun transform(input: Geofence): io.moj.mobile.android.motion.data.model.Geofence {
        val geofence = io.moj.mobile.android.motion.data.model.Geofence()

        geofence.id = input.id
        geofence.name = input.name
        geofence.description = input.description
        geofence.region = toTrackerRegion(input.region)
        // A null setting yields no Notification object at all. ALWAYS sets both flags, ON_ENTER
        // sets only onEnter, ON_EXIT sets only onExit, and any other state leaves both false.
        geofence.notification = if (input.notificationSetting != null) {

            io.moj.mobile.android.motion.data.model.Geofence.Notification().apply {
                onEnter = input.notificationSetting === Geofence.State.ON_ENTER || input.notificationSetting === Geofence.State.ALWAYS
                onExit = input.notificationSetting === Geofence.State.ON_EXIT || input.notificationSetting === Geofence.State.ALWAYS
                sound = null
            }

        } else null
        // Copied into a new mutable list so the model does not hold the SDK's list; a null vehicle
        // list stays null.
        geofence.assetIds = input.vehicleIds?.toMutableList()
        geofence.createdOn = TimeUtils.convertMillisToTimestamp(input.createdOn)

        return geofence
    }

    private fun toTrackerRegion(mojioRegion: Region): io.moj.mobile.android.motion.data.model.values.Region {
        return io.moj.mobile.android.motion.data.model.values.Region().also { region ->
            region.lat = mojioRegion.lat?.toDouble() ?: 0.toDouble()
            region.lng = mojioRegion.lng?.toDouble() ?: 0.toDouble()
            val radiusDistance = mojioRegion.radius
            val distanceUnit = radiusDistance?.distanceUnit
            // The radius is normalised to meters. If the radius, its unit or a converter for that
            // unit is missing, the radius falls back to 0.
            val converter = distanceUnit?.convertTo(DistanceUnit.METERS)

            region.radius = if (radiusDistance != null && distanceUnit != null && converter != null) {
                converter.convert(radiusDistance.value)
            } else {
                0F
            }
        }
    }
}
