/*
 * Classifies a stream ActivityObject into one of the app's own event types, or null when it
 * cannot. fromActivityObject first reads every field it might need through ActivityObjectUtils. It
 * then branches on the activity type and, within that, on the object type or target type. Each
 * branch returns a constant only when the fields that event needs are present; otherwise it logs
 * an error and yields null. Unrecognised object or target types are logged as warnings and also
 * yield null.
 */
package io.moj.mobile.android.motion.data.model.activity_streams

import android.content.Context
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.stream.ActivityObject
import io.moj.java.sdk.model.stream.ActivityObjectType
import io.moj.java.sdk.model.stream.BaseActivityObject
import io.moj.java.sdk.model.stream.ObjectType
import io.moj.java.sdk.model.stream.ResourceType
import io.moj.mobile.android.motion.util.ActivityObjectUtils

/**
 * these are the key [ActivityObject] types that the app will mirror within itself.  Not all [ActivityObject] types
 * will be mapped here.
 */
enum class MojioActivityStreamType {

    ACCIDENT_DETECTED,
    TRIP_STARTED,
    TRIP_ENDED,
    LOW_BATTERY,
    DEVICE_UNPLUGGED,
    DTC,
    RECALL,
    NEXT_SERVICE_SCHEDULE,
    LOW_FUEL,
    CHECK_ENGINE,
    HIGH_SPEED,
    HARSH_EVENT,
    TOW_ALERT,
    DISTURBANCE_ALERT,
    ENTER_GEOFENCE,
    EXIT_GEOFENCE,
    CAR_ADDED,
    SERVICE_MESSAGE,
    ROADSIDE_SERVICE;


    companion object {

        /**
         * Log tag shared by every error and warning this parser writes.
         */
        private val TAG = MojioActivityStreamType::class.java.simpleName

        /**
         * Takes a context because the vehicle name and object summary lookups receive it; all
         * other fields come from the activity object alone. Returns null for a null activity type
         * and for types other than ANNOUNCE, ARRIVE, LEAVE, ADD, REMOVE and MOVE. It also returns
         * null whenever the chosen branch's required fields are missing.
         */
        fun fromActivityObject(context: Context, activityObject: ActivityObject): MojioActivityStreamType? {
            val type = ActivityObjectUtils.getActivityType(activityObject)
            val targetId = ActivityObjectUtils.getTargetId(activityObject)
            val targetType = ActivityObjectUtils.getTargetType(activityObject)
            val originId = ActivityObjectUtils.getOriginId(activityObject)
            val sessionId = ActivityObjectUtils.getResultId(activityObject)
            val sessionLocation = ActivityObjectUtils.getResultLocation(activityObject)
            val vehicleName = ActivityObjectUtils.getNameMapString(context, activityObject)
            val objectType = ActivityObjectUtils.getObjectType(activityObject)
            val objectId = ActivityObjectUtils.getObjectId(activityObject)
            val objectName = ActivityObjectUtils.getObjectName(activityObject)
            val summary = ActivityObjectUtils.getNameFromObjectSummaryMap(context, activityObject)
            val geofenceLocation = ActivityObjectUtils.getObjectLocation(activityObject)
            // The location lookup takes a BaseActivityObject, so the argument must be one; the
            // unchecked cast throws for any other ActivityObject implementation.
            val location = ActivityObjectUtils.getLocation(activityObject as BaseActivityObject)

            // Every field is read before this check, so even an activity with no type runs all the
            // lookups.
            if (type != null) {
                when (type) {
                    ActivityObjectType.ANNOUNCE -> {

                        // When an object type is present, each arm of this when returns, so the
                        // target-type check below is reached only for announcements with no object
                        // type.
                        if (objectType != null) {
                            when (objectType) {
                                // Speed alerts need a target, a location and a resolved vehicle
                                // name; if any of them is null the result is null.
                                ObjectType.SPEED_LIMIT -> {
                                    if (targetId != null && location != null && vehicleName != null) {
                                        return HIGH_SPEED
                                    } else {
                                        Log.e(TAG, "Error parsing SPEED_LIMIT activity")
                                        return null
                                    }
                                }
                                ObjectType.BATTERY -> {
                                    if (targetId != null) {
                                        return LOW_BATTERY
                                    } else {
                                        Log.e(TAG, "Error parsing BATTERY activity")
                                        return null
                                    }
                                }
                                ObjectType.FUEL_LEVEL -> {
                                    if (targetId != null && vehicleName != null) {
                                        return LOW_FUEL
                                    } else {
                                        Log.e(TAG, "Error parsing FUEL_LEVEL activity")
                                        return null
                                    }
                                }
                                ObjectType.CHECK_ENGINE_LIGHT -> {
                                    if (targetId != null) {
                                        return CHECK_ENGINE
                                    } else {
                                        Log.e(TAG, "Error parsing CHECK_ENGINE_LIGHT activity")
                                        return null
                                    }
                                }
                                // Unlike the other announce arms, a NOTE with no target id returns
                                // null without logging.
                                ObjectType.NOTE -> {
                                    if (targetId != null) {
                                        return SERVICE_MESSAGE
                                    }
                                    return null
                                }
                                else -> {
                                    Log.w(
                                        TAG,
                                        "Unmapped ANNOUNCE activity. Object.Type = $objectType"
                                    )
                                    return null
                                }
                            }
                        }

                        if (targetType != null) {
                            when (targetType) {
                                // A roadside announcement missing its target id only logs here and
                                // falls through to the final null return.
                                ResourceType.ROADSIDE_SERVICE -> {
                                    if (targetId != null) {
                                        return ROADSIDE_SERVICE
                                    } else {
                                        Log.e(TAG, "Error parsing Roadside Service activity")
                                    }
                                }
                                else -> {
                                    Log.w(
                                        TAG,
                                        "Unmapped ANNOUNCE activity. Target.Type = $targetType"
                                    )
                                }
                            }
                        }
                    }
                    ActivityObjectType.ARRIVE -> {

                        // An ARRIVE with no object type, or with any object type but GEOFENCE,
                        // goes on to the trip check below instead of returning.
                        if (objectType != null) {
                            when (objectType) {
                                ObjectType.GEOFENCE -> {
                                    // Entering a geofence also needs the geofence's own location
                                    // with a non-null radius, on top of the target, location and
                                    // vehicle name.
                                    if (targetId != null && location != null && vehicleName != null && geofenceLocation != null && geofenceLocation.radius != null) {
                                        return ENTER_GEOFENCE
                                    } else {
                                        Log.e(TAG, "Error parsing ARRIVE:GEOFENCE activity")
                                        return null
                                    }
                                }
                                else -> {
                                }
                            }
                        }

                        // A non-geofence arrival counts as the end of a trip only when it carries
                        // both a result id and a target id; for example, a result id with a null
                        // target logs and returns null.
                        if (sessionId != null && targetId != null) {
                            return TRIP_ENDED
                        } else {
                            Log.e(TAG, "Error parsing ARRIVE activity")
                        }

                    }
                    ActivityObjectType.LEAVE -> {

                        if (objectType != null) {
                            when (objectType) {
                                ObjectType.GEOFENCE -> {
                                    if (targetId != null && location != null && vehicleName != null && geofenceLocation != null && geofenceLocation.radius != null) {
                                        return EXIT_GEOFENCE
                                    } else {
                                        Log.e(TAG, "Error parsing LEAVE:GEOFENCE activity")
                                        return null
                                    }
                                }
                                else -> {
                                }
                            }
                        }

                        // Order matters: an activity with a result, a result location and a target
                        // is read as TRIP_STARTED even if it also has a location. Only otherwise
                        // is a target plus location treated as TOW_ALERT; for example, a target
                        // and location with a null result give TOW_ALERT.
                        if (activityObject.result != null && sessionLocation != null && targetId != null) {
                            return TRIP_STARTED
                        } else if (targetId != null && location != null) {
                            return TOW_ALERT
                        } else {
                            Log.e(TAG, "Error parsing LEAVE activity")
                        }

                    }
                    // An ADD with no object type matches no arm and ends in the final null.
                    ActivityObjectType.ADD -> {

                        if (objectType != null) {

                            when (objectType) {
                                // Recalls are keyed by object id, not target id, so a recall with
                                // no target still maps.
                                ObjectType.RECALL -> {
                                    if (objectId != null) {
                                        return RECALL
                                    } else {
                                        Log.e(TAG, "Error parsing RECALL activity")
                                    }
                                }
                                ObjectType.DTC -> {
                                    // A DTC needs the object's name and the summary resolved
                                    // through the context, as well as the target.
                                    if (targetId != null && objectName != null && summary != null) {
                                        return DTC
                                    } else {
                                        Log.e(TAG, "Error parsing DTC activity")
                                    }
                                }
                                ObjectType.TELEMATIC_DEVICE -> {
                                    // A newly added device is identified by its origin id rather
                                    // than by any target.
                                    if (originId != null) {
                                        return CAR_ADDED
                                    } else {
                                        Log.e(TAG, "Error parsing TELEMATIC_DEVICE activity")
                                    }
                                }
                                else -> {
                                    Log.w(TAG, "Unmapped ADD activity. Object.Type = $objectType")
                                }
                            }
                        }

                    }
                    ActivityObjectType.REMOVE -> {

                        // REMOVE has no object-type split: any removal with an origin id and a
                        // location maps to DEVICE_UNPLUGGED.
                        if (originId != null && location != null) {
                            return DEVICE_UNPLUGGED
                        } else {
                            Log.e(TAG, "Error parsing REMOVE activity")
                        }

                    }
                    ActivityObjectType.MOVE -> {

                        // Any MOVE with a target and a location maps to DISTURBANCE_ALERT; the
                        // object type is not consulted.
                        if (targetId != null && location != null) {
                            return DISTURBANCE_ALERT
                        } else {
                            Log.e(TAG, "Error parsing MOVE activity")
                        }

                    }
                    else -> {
                    }
                }

            }

            // Reached by a null type, by unhandled activity types and by every branch that logs
            // without returning.
            return null
        }
    }
}
