/*
 * Sorts one activity-stream entry into a single alert kind. It reads the entry's verb first, then
 * its object type, object name or target type, and checks that the fields that kind needs are
 * present. fromActivityObject reads every field up front through ActivityObjectUtils. A when over
 * the verb then picks a branch, which either returns a constant or logs and returns null when a
 * required field is missing. Unrecognised verbs, object types and target types also give null, so
 * callers must handle a null result; the context is only handed on to the two name-lookup helpers.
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
 * This enum type is used to differentiate activities by each alert type.
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
enum class ActivityMotionStreamType {

    /** For when the user has begun a trip per the telematic device. */
    TRIP_STARTED,

    /** For when the user has ended a trip per the telematic device. */
    TRIP_ENDED,

    /** Activity Streams API Object.Type = "BATTERY". */
    LOW_BATTERY,

    /** Activity Streams API Verb = "REMOVE". */
    DEVICE_UNPLUGGED,

    /** Activity Streams API Object.Type = "DTC". */
    DTC,

    /** Activity Streams API Object.Type = "RECALL" */
    RECALL,

    /** Activity Streams API Object.Type = "FUEL_LEVEL" */
    LOW_FUEL,

    /** Activity Streams API Object.Type = "FUEL_LEVEL_SMART" */
    SMART_FUEL,

    /** Activity Streams API Object.Type = "CHECK_ENGINE_LIGHT". */
    CHECK_ENGINE,

    /** Activity Streams API Object.Type = "SPEED_LIMIT". */
    HIGH_SPEED,

    /** Activity Streams API Verb = "LEAVE" without a trip result. */
    TOW_ALERT,

    /** Activity Streams API Verb = "MOVE". */
    DISTURBANCE_ALERT,

    /** Activity Streams API Object.Type = "GEOFENCE", Verb = "ARRIVE". */
    ENTER_GEOFENCE,

    /** Activity Streams API Object.Type = "GEOFENCE", Verb = "LEAVE". */
    EXIT_GEOFENCE,

    /** Activity Streams API Object.Type = "TIRE_PRESSURE". */
    TIRE_PRESSURE,

    /** Activity Streams API Object.Type = "SEATBELT". */
    SEATBELT,

    /** Activity Streams API Object.Type = "OIL_LEVEL". */
    OIL_LEVEL,

    /** Activity Streams API Object.Type = "OIL_PRESSURE". */
    OIL_PRESSURE,

    /** Activity Streams API Object.Name contains "Oil Temperature". */
    OIL_TEMPERATURE,

    /** Activity Streams API Object.Type = "BATTERY_PREDICTION". */
    BATTERY_PREDICTION,

    /** Activity Streams API Object.Type = "AIR_FILTER_PREDICTION". */
    AIR_FILTER_PREDICTION,

    /** Activity Streams API Object.Type = "TELEMATIC_DEVICE", Verb = "ADD". */
    CAR_ADDED,

    /** Activity Streams API Object.Type = "NOTE". */
    SERVICE_MESSAGE,



    /** Activity Streams API Target.Type = "ROADSIDE_SERVICE". */
    ROADSIDE_SERVICE,

    /**
     * Activity Streams API Object.Type = "NOTE" and Object.Name = "Unauthorized Vehicle"/"Vehicle Name Verification".
     */
    VIN_VERIFICATION,

    /** Activity Streams API Object.Type = "EMERGENCY_INCIDENT". */
    EMERGENCY_INCIDENT,

    /** Activity Streams API Object.Type = "LOW_BRAKE_FLUID_WARNING" */
    LOW_BRAKE_FLUID_WARNING,

    /** Activity Streams API Object.Type = "MAINTENANCE_REMINDER" */
    MAINTENANCE_REMINDER;

    /**
     * The VIN names are compared with Object.Name for exact equality, while the oil-temperature
     * keyword is looked for as a substring of it. TAG labels every log line written by the
     * classifier.
     */
    companion object {
        private const val CRASH_DETECTED_KEYWORD_IN_NAME = "Crash Detected"
        private const val OIL_TEMPERATURE_KEYWORD_IN_NAME = "Oil Temperature"
        private const val SEATBELT_KEYWORD_IN_NAME = "Seatbelt"
        private const val VIN_MISMATCH_NAME = "Unauthorized Vehicle"
        private const val VIN_UNKNOWN_NAME = "Vehicle Name Verification"
        private const val TAG = "ActivityMotionStreamType"

        /**
         * This is a utility function to help set the ActivityMotionStreamType based on what data
         * is present/absent in the Activity Object.
         */
        fun fromActivityObject(
            context: Context,
            activityObject: ActivityObject
        ): ActivityMotionStreamType? {
            // When the verb cannot be read, the function returns null at once, before any other
            // field is looked up and without writing a log line.
            val activityType = ActivityObjectUtils.getActivityType(activityObject) ?: return null

            // Every field is read here, before the verb is examined, so each branch below only
            // tests these locals for null. Changing a branch's requirements means editing only its
            // condition, not these lookups.
            val targetId = ActivityObjectUtils.getTargetId(activityObject)
            val targetType = ActivityObjectUtils.getTargetType(activityObject)

            val originId = ActivityObjectUtils.getOriginId(activityObject)

            val resultId = ActivityObjectUtils.getResultId(activityObject)
            val resultLocation = ActivityObjectUtils.getResultLocation(activityObject)

            // Only the geofence, speed-limit and fuel branches require nameMapString. Only the DTC
            // branch requires objectNamesMapString, the name built from the object summary.
            val nameMapString = ActivityObjectUtils.getNameMapString(context, activityObject)

            val objectType = ActivityObjectUtils.getObjectType(activityObject)
            val objectId = ActivityObjectUtils.getObjectId(activityObject)
            val objectName = ActivityObjectUtils.getObjectName(activityObject)
            val objectNamesMapString = ActivityObjectUtils.getNameFromObjectSummaryMap(context, activityObject)
            val objectLocation = ActivityObjectUtils.getObjectLocation(activityObject)

            // The cast requires every ActivityObject passed in to be a BaseActivityObject; any
            // other implementation throws ClassCastException here, before classification starts.
            val location = ActivityObjectUtils.getLocation(activityObject as BaseActivityObject)

            // Every handled verb returns from inside its branch except ANNOUNCE, which can fall
            // through. Verbs not listed reach the empty else and fall through as well; both cases
            // end at the final return null.
            when (activityType) {
                ActivityObjectType.LEAVE -> {
                    // A geofence LEAVE is decided entirely inside this block and never reaches the
                    // trip or tow checks, even when its fields are incomplete.
                    if (objectType != null && objectType === ObjectType.GEOFENCE) {
                        // An exit needs a target, an overall location, a resolved name and an
                        // object location that carries a radius. If any one of these is missing,
                        // the result is null and an error is logged.
                        return if (targetId != null && location != null && nameMapString != null && objectLocation != null && objectLocation.getRadius() != null) {
                            EXIT_GEOFENCE
                        } else {
                            Log.e(TAG, "Error parsing LEAVE:GEOFENCE activity")
                            null
                        }
                    }
                    // A trip start is tried before a tow alert. A LEAVE with a result, a result
                    // location and a target is a trip start. For example, if the result is null
                    // but targetId and location are set, the first test fails and the second
                    // returns TOW_ALERT.
                    return if (activityObject.getResult() != null && resultLocation != null && targetId != null) {
                        TRIP_STARTED
                    } else if (targetId != null && location != null) {
                        TOW_ALERT
                    } else {
                        Log.e(TAG, "Error parsing LEAVE activity")
                        null
                    }
                }
                ActivityObjectType.ARRIVE -> {
                    // A geofence ARRIVE uses exactly the same requirements as a geofence LEAVE and
                    // yields the entering kind instead.
                    if (objectType != null && objectType === ObjectType.GEOFENCE) {
                        return if (targetId != null && location != null && nameMapString != null && objectLocation != null && objectLocation.getRadius() != null) {
                            ENTER_GEOFENCE
                        } else {
                            Log.e(TAG, "Error parsing ARRIVE:GEOFENCE activity")
                            null
                        }
                    }
                    // A non-geofence ARRIVE counts as a trip end only when both the result id and
                    // the target id exist. Unlike the LEAVE branch, it never looks at any
                    // location.
                    return if (resultId != null && targetId != null) {
                        TRIP_ENDED
                    } else {
                        Log.e(TAG, "Error parsing ARRIVE activity")
                        null
                    }
                }

                // ANNOUNCE first dispatches on Object.Type. Only when that type is null does it go
                // on to test the name keyword, and after that the target type.
                ActivityObjectType.ANNOUNCE -> {
                    // Every case inside returns, the else included, so a non-null object type
                    // never reaches the oil-temperature or roadside checks further down.
                    if (objectType != null) {
                        when (objectType) {
                            ObjectType.SPEED_LIMIT -> {
                                // A speed alert needs a target, a location and a resolved name
                                // string.
                                return if (targetId != null && location != null && nameMapString != null) {
                                    HIGH_SPEED
                                } else {
                                    Log.e(TAG, "Error parsing SPEED_LIMIT activity")
                                    null
                                }
                            }

                            ObjectType.BATTERY -> {
                                return if (targetId != null) {
                                    LOW_BATTERY
                                } else {
                                    Log.e(TAG, "Error parsing BATTERY activity")
                                    null
                                }
                            }

                            ObjectType.FUEL_LEVEL -> {
                                // Plain fuel and smart fuel share the same requirements: a target
                                // and a resolved name string.
                                return if (targetId != null && nameMapString != null) {
                                    LOW_FUEL
                                } else {
                                    Log.e(TAG, "Error parsing FUEL_LEVEL activity")
                                    null
                                }
                            }

                            ObjectType.FUEL_LEVEL_SMART -> {
                                return if (targetId != null && nameMapString != null) {
                                    SMART_FUEL
                                } else {
                                    Log.e(TAG, "Error parsing FUEL_LEVEL activity")
                                    null
                                }
                            }

                            ObjectType.CHECK_ENGINE_LIGHT -> {
                                return if (targetId != null) {
                                    CHECK_ENGINE
                                } else {
                                    Log.e(TAG, "Error parsing CHECK_ENGINE_LIGHT activity")
                                    null
                                }
                            }

                            ObjectType.NOTE -> {
                                return when {
                                    // The null-safe equals treats a null Object.Name as matching
                                    // neither VIN name, so it takes the service-message path.
                                    // Either exact VIN name returns VIN_VERIFICATION without
                                    // checking the target.
                                    !objectName.equals(VIN_MISMATCH_NAME) && !objectName.equals(VIN_UNKNOWN_NAME) -> {
                                        if (targetId != null) {
                                            SERVICE_MESSAGE
                                        } else {
                                            Log.e(TAG, "Error parsing NOTE activity")
                                            null
                                        }
                                    }
                                    else -> VIN_VERIFICATION
                                }
                            }
                            // Oil level, oil pressure and tire pressure are returned on the object
                            // type alone, with no field checks. The same holds for the emergency,
                            // seatbelt, brake-fluid and maintenance kinds below.
                            ObjectType.OIL_LEVEL ->  return OIL_LEVEL
                            ObjectType.OIL_PRESSURE -> return OIL_PRESSURE
                            ObjectType.TIRE_PRESSURE -> return TIRE_PRESSURE
                            ObjectType.BATTERY_PREDICTION -> {
                                // Both prediction kinds need only a target id.
                                return if (targetId != null) {
                                    BATTERY_PREDICTION
                                } else {
                                    Log.e(TAG, "Error parsing BATTERY_PREDICTION activity")
                                    null
                                }
                            }

                            ObjectType.AIR_FILTER_PREDICTION -> {
                                return if (targetId != null) {
                                    AIR_FILTER_PREDICTION
                                } else {
                                    Log.e(TAG, "Error parsing AIR_FILTER_PREDICTION activity")
                                    null
                                }
                            }
                            ObjectType.EMERGENCY_INCIDENT -> return EMERGENCY_INCIDENT
                            ObjectType.SEATBELT -> return SEATBELT
                             ObjectType.LOW_BRAKE_FLUID_WARNING -> return LOW_BRAKE_FLUID_WARNING
                            ObjectType.MAINTENANCE_REMINDER -> return MAINTENANCE_REMINDER
                            else -> {
                                // Any other object type ends ANNOUNCE here with a warning rather
                                // than an error, and returns null.
                                Log.w(TAG, "Unmapped ANNOUNCE activity. Object.Type = $objectType")
                                return null
                            }
                        }
                    }

                    // This is reached only when Object.Type is null. The name is searched for the
                    // keyword as a substring, so "Engine Oil Temperature High" gives
                    // OIL_TEMPERATURE, while a null name skips the test.
                    if (objectName?.contains(OIL_TEMPERATURE_KEYWORD_IN_NAME) == true) {
                        return OIL_TEMPERATURE
                    }

                    // Roadside service is the last ANNOUNCE rule and needs a target id. Any other
                    // target type, or none at all, only logs a warning and falls through to the
                    // final null.
                    if (targetType != null) {
                        when (targetType) {
                            ResourceType.ROADSIDE_SERVICE -> {
                                return if (targetId != null) {
                                    ROADSIDE_SERVICE
                                } else {
                                    Log.e(TAG, "Error parsing Roadside Service activity")
                                    null
                                }
                            }
                            else -> {
                                Log.w(TAG, "Unmapped ANNOUNCE activity. Target.Type = $targetType")
                            }
                        }
                    } else {
                        Log.w(TAG, "Unmapped ANNOUNCE activity.")
                    }
                }
                ActivityObjectType.REMOVE -> {
                    // Unplugging is recognised by an origin id plus a location, not by a target.
                    return if (originId != null && location != null) {
                        DEVICE_UNPLUGGED
                    } else {
                        Log.e(TAG, "Error parsing REMOVE activity")
                        null
                    }
                }
                ActivityObjectType.ADD -> {
                    // A null object type makes the whole function return null at once, without
                    // logging, through the elvis in the when subject.
                    return when (objectType ?: return null) {
                        ObjectType.DTC -> {
                            // A DTC needs the target, the raw object name and the name built from
                            // the summary map; if any is missing, the result is null.
                            if (targetId != null && objectName != null && objectNamesMapString != null) {
                                DTC
                            } else {
                                Log.e(TAG, "Error parsing DTC activity")
                                null
                            }
                        }

                        ObjectType.TELEMATIC_DEVICE -> {
                            // A device being added is recognised by its origin id alone.
                            if (originId != null) {
                                CAR_ADDED
                            } else {
                                Log.e(TAG, "Error parsing TELEMATIC_DEVICE activity")
                                null
                            }
                        }

                        ObjectType.RECALL -> {
                            // A recall checks only the object id and ignores the target.
                            if (objectId != null) {
                                RECALL
                            } else {
                                Log.e(TAG, "Error parsing RECALL activity")
                                null
                            }
                        }

                        else -> {
                            // Other object types under ADD are warned about and give null.
                            Log.w(TAG, "Unmapped ADD activity. Object.Type = $objectType")
                            null
                        }
                    }
                }
                ActivityObjectType.MOVE -> {
                    // MOVE maps to a disturbance alert when both a target and a location are
                    // present.
                    return if (targetId != null && location != null) {
                        DISTURBANCE_ALERT
                    } else {
                        Log.e(TAG, "Error parsing MOVE activity")
                        null
                    }
                }
                else -> {
                }
            }
            // This line is reached by verbs not listed above and by ANNOUNCE entries that matched
            // no rule; both give null, the latter after a warning.
            return null
        }
    }
}
