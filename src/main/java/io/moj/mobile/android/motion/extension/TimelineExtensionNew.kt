/*
 * Turns a cached timeline entry into an Intent that opens the matching detail screen, using a
 * single extension function that branches on the entry's type. Each branch pulls the data its
 * screen needs from the entry's actor, location, origin, result, obj, name or summary, and returns
 * null when a required piece is absent. Map-based events go through NotificationDetailActivity's
 * map or geofence builders, completed trips go to TripDetailsActivity, and unmatched types yield
 * null. Every branch reuses one timestamp worked out up front, and screen titles come from string
 * resources or from the entry's own text.
 */
package io.moj.mobile.android.motion.extension

import android.content.Context
import android.content.Intent

import com.google.android.gms.maps.model.LatLng

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.stream.IconType
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.home.contextualcard.card.OilWarningType
import io.moj.mobile.android.motion.ui.settings.notifications.details.NotificationDetailActivity
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.data.cache.timeline.TimelineItem
import io.moj.motion.data.cache.timeline.TimelineType
import io.moj.motion.timeline.view.activities.TripDetailsActivity

/**
 * Builds the detail-screen intent for a timeline entry. It returns null when there is no context,
 * when the type has no detail screen, or when data the screen needs is missing. Every screen gets
 * isNotification = false because it is opened from the timeline.
 */
fun TimelineItem.getDetailViewIntentNew(context: Context?, vehicleId: String, vehicleName: String): Intent? {
    // With no context neither string resources nor intents can be built, so nothing else is
    // evaluated.
    context ?: return null
    // Computed once for every branch; an entry without a start time is shown with timestamp 0.
    val timestamp = startTime?.let { TimeUtils.convertTimestampToMillis(it) } ?: 0L
    // Scratch values used only by the two geofence branches, which assign them before reading
    // them.
    var lat: Double
    var long: Double
    var center: LatLng?

    return when (type) {
        // Inside actor?.run, unqualified names resolve against the actor before the timeline item,
        // so a null actor or missing coordinates give no screen.
        TimelineType.ENTERED_GEOFENCE -> {
            actor?.run {
                if (latitude != null && longitude != null) {
                    // A missing location turns into 0.0 here, and the check below then leaves the
                    // map without a center.
                    lat = location?.latitude ?: 0.0
                    long = location?.longitude ?: 0.0

                    // The map is only centered on the geofence when it has a real position
                    center = if (lat != 0.0 && long != 0.0) LatLng(lat, long) else null

                    // The event marker comes from the coordinates checked above, while the radius
                    // defaults to 0.0 and the title falls back to the default geofence name when
                    // the location has none.
                    NotificationDetailActivity.newIntentForGeofenceEvent(context,
                        vehicleId,
                        context.getString(R.string.settings_notifications_geofence_enter),
                        vehicleName,
                        LatLng(latitude!!, longitude!!),
                        center,
                        location?.radius ?: 0.0,
                        location?.polyline,
                        timestamp,
                        context.getString(R.string.settings_notifications_geofence_enter_title, location?.name ?: context.getString(R.string.geofence_default_name)),
                        null,
                        false)
                }
                else null
            }
        }
        // Mirrors the entered branch, with exit strings in place of entry strings; a location at
        // 10.5, 0.0 still gives a null center because either zero coordinate fails the test.
        TimelineType.EXITED_GEOFENCE -> {
            actor?.run {
                if (latitude != null && longitude != null) {
                    lat = location?.latitude ?: 0.0
                    long = location?.longitude ?: 0.0

                    // As in the entered branch, a center is kept only when neither coordinate is
                    // exactly 0.0.
                    center = if (lat != 0.0 && long != 0.0) LatLng(lat, long) else null

                    NotificationDetailActivity.newIntentForGeofenceEvent(context,
                        vehicleId,
                        context.getString(R.string.settings_notifications_geofence_exit),
                        vehicleName,
                        LatLng(latitude!!, longitude!!),
                        center,
                        location?.radius ?: 0.0,
                        location?.polyline,
                        timestamp,
                        context.getString(R.string.settings_notifications_geofence_exit_title, location?.name ?: context.getString(R.string.geofence_default_name)),
                        null,
                        false)
                }
                else null
            }
        }
        // Shows the trip start point on a map and uses the location's name as the place label; if
        // the coordinates are missing the branch yields null.
        TimelineType.TRIP_STARTED -> {
            location?.run {
                if (latitude != null && longitude != null) {
                     // The last two flags are true and false here, as in most other map events;
                     // device unplugged is the one map event that passes false for both.
                     NotificationDetailActivity.newIntentForMapEvent(context,
                     vehicleId,
                     context.getString(R.string.settings_notifications_trip_start),
                     vehicleName,
                     LatLng(location!!.latitude!!, location!!.longitude!!),
                     timestamp,
                     context.getString(R.string.notification_details_trip_started_title),
                     null,
                     false,
                     location!!.name,
                     null,
                     true,
                     false)
                }
                else null
            }
        }
        // Completed trips open the trip screen, which is keyed by the result id, so an entry
        // without a result or id has no detail view.
        TimelineType.TRIP_COMPLETED -> {
            if (result?.id == null) null
            else TripDetailsActivity.newIntent(context, vehicleId, vehicleName, result!!.id!!)
        }
        // The seatbelt position comes from the actor, and the entry must have coordinates for the
        // map.
        TimelineType.SEATBELT -> {
            actor?.run {
                if (latitude != null && longitude != null) {
                    // The label makes this read the timeline item's name rather than a member of
                    // the actor; without a name a generic not-engaged message is shown.
                    val message = this@getDetailViewIntentNew.name ?: context.getString(R.string.settings_notifications_seatbelt_not_engaged)
                    // This local shadows location for the call below, which therefore receives
                    // only the place name.
                    val location = location?.name

                     NotificationDetailActivity.newIntentForMapEvent(context,
                         vehicleId,
                         context.getString(R.string.settings_notifications_seatbelt_alert),
                         vehicleName,
                         LatLng(latitude!!, longitude!!),
                         timestamp,
                         message,
                         null,
                         false,
                         location,
                         null,
                         true,
                         false)
                }
                else null
            }
        }
        // Has no nullable inputs, so a context always gives an intent; the warning text comes from
        // the low-pressure oil warning key.
        TimelineType.OIL_PRESSURE -> {
            NotificationDetailActivity.newIntentForOilEvent(context,
                vehicleId,
                context.getString(R.string.vehicle_timeline_type_oil_pressure),
                vehicleName,
                timestamp,
                context.getString(OilWarningType.PRESSURE_LOW.keyResId),
                false)
        }
        // Same shape as oil pressure, but uses the low-level warning key.
        TimelineType.OIL_LEVEL -> {
            NotificationDetailActivity.newIntentForOilEvent(context,
                vehicleId,
                context.getString(R.string.vehicle_timeline_type_oil_level),
                vehicleName,
                timestamp,
                context.getString(OilWarningType.LEVEL_LOW.keyResId),
                false)
        }
        // Here this is the timeline item; without a name the type label serves as both screen
        // title and message.
        TimelineType.TIRE_PRESSURE -> {
            NotificationDetailActivity.newIntentForTirePressureEvent(context,
                vehicleId,
                context.getString(R.string.vehicle_timeline_type_tire_pressure),
                vehicleName,
                timestamp,
                this.name ?: context.getString(R.string.vehicle_timeline_type_tire_pressure),
                false)
        }
        // The position comes from origin, not actor, and the screen shows a fixed title and body
        // text.
        TimelineType.DEVICE_UNPLUGGED -> {
            origin?.run {
                if (latitude != null && longitude != null) {
                    NotificationDetailActivity.newIntentForMapEvent(context,
                        vehicleId,
                        context.getString(R.string.vehicle_timeline_type_device_unplugged),
                        vehicleName,
                        LatLng(latitude!!, longitude!!),
                        timestamp,
                        context.getString(R.string.notification_details_device_unplugged_title),
                        null,
                        false,
                        null,
                        context.getString(R.string.notification_details_device_unplugged_content),
                        false,
                        false)
                }
                else null
            }
         }
        // The summary must be set: the !! throws a NullPointerException for a car-added entry
        // without one instead of returning null.
        TimelineType.CAR_ADDED -> {
            NotificationDetailActivity.newIntentForNewCar(context, vehicleId,
                context.getString(R.string.notification_details_new_car_screen_title),
                vehicleName,
                timestamp,
                context.getString(R.string.vehicle_timeline_type_car_added),
                summary!!,
                isNotification = false)
        }
        // The name is both screen title and notification title; a missing name or summary becomes
        // an empty string, so this branch always builds an intent.
        TimelineType.EMERGENCY_INCIDENT -> {
            NotificationDetailActivity.newIntentForBasicEvent(context, vehicleId,
                name ?: "",
                vehicleName,
                timestamp,
                name ?: "",
                null,
                content = summary ?: "",
                isNotification = false)
        }
        // The recall's name and summary come from obj and are passed on even when null.
        TimelineType.RECALL -> {
            NotificationDetailActivity.newIntentForRecall(context, vehicleId,
                context.getString(R.string.notification_details_recall_screen_title),
                vehicleName,
                timestamp,
                obj?.name,
                obj?.summary,
                null,
                isNotification = false)
        }
        // The entry name is passed as the notification title. Without it there is no detail screen. A
        // missing summary falls back to a message built from the vehicle name.
        TimelineType.LOW_FUEL -> {
            // let makes the branch null when the entry has no name.
            name?.let {
                NotificationDetailActivity.newIntentForLowFuel(context, vehicleId,
                    context.getString(R.string.settings_notifications_low_fuel),
                    vehicleName,
                    timestamp,
                    notificationTitle = it,
                    summary ?: context.getString(R.string.notification_details_low_fuel_content, vehicleName),
                    isNotification = false)

            }
        }
        // Needs a name on obj; without one the branch yields null.
        TimelineType.DTC -> {
            obj?.name?.let {
                val type = IconType.fromKey(icon?.name)
                // The icon sets severity: WARNING maps to MEDIUM and ALERT to HIGH, and every
                // other value, including an icon name fromKey does not match, maps to LOW.
                val severity = when (type) {
                    IconType.WARNING -> RiskSeverity.MEDIUM
                    IconType.ALERT -> RiskSeverity.HIGH
                    else -> RiskSeverity.LOW
                }

                // The code name from obj becomes the message, with obj's summary as optional
                // detail.
                NotificationDetailActivity.newIntentForDtc(context, vehicleId,
                    context.getString(R.string.notification_details_dtc_screen_title),
                    vehicleName,
                    timestamp, it, severity, obj?.summary,
                    isNotification = false)
            }
        }
        // Built entirely from fixed strings, so it only depends on having a context.
        TimelineType.LOW_BATTERY -> {
            NotificationDetailActivity.newIntentForLowBattery(context, vehicleId,
                context.getString(R.string.settings_notifications_low_battery),
                vehicleName,
                timestamp,
                context.getString(R.string.notification_details_low_battery_title),
                context.getString(R.string.notification_details_low_battery_content),
                isNotification = false)
        }
        // Needs the actor's coordinates and the item's name, which holds the value that
        // ContentUtils formats into the title; without the name, let yields null even when the
        // coordinates exist.
        TimelineType.SPEED_LIMIT -> {
            actor?.run {
                if (latitude != null && longitude != null) {
                    this@getDetailViewIntentNew.name?.let {
                        NotificationDetailActivity.newIntentForMapEvent(context,
                            vehicleId,
                            context.getString(R.string.vehicle_timeline_type_speed_limit_exceeded),
                            vehicleName,
                            LatLng(latitude!!, longitude!!),
                            timestamp,
                            ContentUtils.getFormattedSpeedLimitTitle(context, it),
                            null,
                            false,
                            null,
                            null,
                            true,
                            false)
                    }
                }
                else null
            }
        }
        // Unlike the other map events this one passes a description built from the vehicle name,
        // and its first boolean flag is true.
        TimelineType.DISTURBANCE -> {
            actor?.run {
                if (latitude != null && longitude != null) {
                    NotificationDetailActivity.newIntentForMapEvent(context,
                        vehicleId,
                        context.getString(R.string.settings_notifications_vehicle_disturbance),
                        vehicleName,
                        LatLng(latitude!!, longitude!!),
                        timestamp,
                        context.getString(R.string.notification_details_disturbance_title),
                        context.getString(R.string.vehicle_timeline_type_disturbance_description, vehicleName),
                        true,
                        location?.name,
                        null,
                        true,
                        false)
                }
                else null
            }
        }
        // Summary and name are both checked before the call, so a missing one yields null.
        TimelineType.TOW -> {
            actor?.run {
                // Both fields are read through the label because an unlabelled name would resolve
                // against the actor first.
                if (latitude != null && longitude != null && this@getDetailViewIntentNew.summary != null && this@getDetailViewIntentNew.name != null) {
                    NotificationDetailActivity.newIntentForMapEvent(context,
                        vehicleId,
                        context.getString(R.string.settings_notifications_towing),
                        vehicleName,
                        LatLng(latitude!!, longitude!!),
                        timestamp,
                        this@getDetailViewIntentNew.name!!,
                        this@getDetailViewIntentNew.summary!!,
                        false,
                        null,
                        null,
                        true,
                        false
                    )
                }
                else null
            }
        }
        // Fixed title and content strings, so this branch has no null cases apart from the
        // context.
        TimelineType.ENGINE_LIGHT -> {
            NotificationDetailActivity.newIntentForBasicEvent(context, vehicleId,
                context.getString(R.string.settings_notifications_check_engine),
                vehicleName, timestamp,
                context.getString(R.string.notification_details_engine_light_title),
                null,
                content = context.getString(R.string.notification_details_engine_light_content),
                isNotification = false)
        }
        // The entry's own summary and obj's summary fill different slots; a missing obj summary
        // leaves the content empty.
        TimelineType.SERVICE_MESSAGE -> {
            NotificationDetailActivity.newIntentForBasicEvent(context, vehicleId,
                context.getString(R.string.notification_details_service_message_title),
                vehicleName,
                timestamp,
                context.getString(R.string.notification_details_service_message_title),
                summary,
                content = obj?.summary ?: "",
                isNotification = false)
        }
        // Prediction screens get only the vehicle name and timestamp, so no entry fields can make
        // them fail.
        TimelineType.AIR_FILTER_PREDICTION -> {
            NotificationDetailActivity.newIntentForAirFilterPrediction(context, vehicleId,
                assetName = vehicleName,
                timestamp = timestamp,
                isNotification = false)
        }
        TimelineType.BATTERY_PREDICTION -> {
            NotificationDetailActivity.newIntentForBatteryPrediction(context, vehicleId,
                assetName = vehicleName,
                timestamp = timestamp,
                isNotification = false)
        }
        // Like tire pressure, the entry name is the message, and the screen title is used when the
        // name is missing.
        TimelineType.LOW_BRAKE_FLUID_WARNING -> {
            NotificationDetailActivity.newIntentForBrakeFluidEvent(context, vehicleId,
                context.getString(R.string.vehicle_timeline_type_brake_fluid_level_screen_title),
                vehicleName,
                timestamp,
                this.name ?: context.getString(R.string.vehicle_timeline_type_brake_fluid_level_screen_title),
                false)
        }
        else -> {
            // Any type not listed above has no detail screen.
            null
        }
    }
}
