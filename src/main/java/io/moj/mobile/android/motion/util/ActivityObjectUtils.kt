/*
 * Null-safe accessors that pull the actor, target, origin, object and result parts out of an
 * ActivityObject, returning null (or 0 for timestamps) when any link in the chain is missing.
 * Locations become a Region with float latitude and longitude and an optional radius in meters.
 * Localized name and summary maps resolve to the device language, falling back to US English.
 * getVehicleName, getVehicleId and getTimestamp build on these accessors. They use
 * ActivityMotionStreamType and whether the activity is a REMOVE to choose which part of the
 * activity to read.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import android.text.TextUtils
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.model.stream.ActivityObject
import io.moj.java.sdk.model.stream.ActivityObjectType
import io.moj.java.sdk.model.stream.BaseActivityObject
import io.moj.java.sdk.model.stream.Image
import io.moj.java.sdk.model.stream.ObjectType
import io.moj.java.sdk.model.stream.ResourceType
import io.moj.java.sdk.model.values.Distance
import io.moj.java.sdk.model.values.Region
import io.moj.mobile.android.motion.data.model.activity_streams.ActivityMotionStreamType
import java.util.Locale

object ActivityObjectUtils {
    fun getActivityType(activityObject: ActivityObject?): ActivityObjectType? {
        // A null activity passes a null key to fromKey, so the result for that case is whatever
        // fromKey gives for null.
        return ActivityObjectType.fromKey(activityObject?.getType())
    }

    fun getActivityName(activityObject: ActivityObject?): String? {
        return if (activityObject == null) null else activityObject.getName()
    }

    /**
     * A missing activity or target sends a null key to fromKey rather than returning early.
     */
    fun getTargetType(activityObject: ActivityObject?): ResourceType? {
        return ResourceType.fromKey(
            if (activityObject == null
                || activityObject.getTarget() == null
            ) null else activityObject.getTarget()!!.getType()
        )
    }

    fun getTargetId(activityObject: ActivityObject?): String? {
        return if (activityObject == null || activityObject.getTarget() == null) null else activityObject.getTarget()!!
            .getId()
    }

    fun getTargetName(activityObject: ActivityObject?): String? {
        return if (activityObject == null || activityObject.getTarget() == null) null else activityObject.getTarget()!!
            .getName()
    }

    /**
     * A null activity, target or attributedTo at any step yields null.
     */
    fun getTargetAttributedToId(activityObject: ActivityObject?): String? {
        if (activityObject == null || activityObject.getTarget() == null || activityObject.getTarget()!!
                .getAttributedTo() == null
        ) return null
        return activityObject.getTarget()!!.getAttributedTo()!!.getId()
    }

    fun getTargetAttributedToName(activityObject: ActivityObject?): String? {
        if (activityObject == null || activityObject.getTarget() == null || activityObject.getTarget()!!
                .getAttributedTo() == null
        ) return null
        return activityObject.getTarget()!!.getAttributedTo()!!.getName()
    }

    fun getOriginType(activityObject: ActivityObject?): ResourceType? {
        return ResourceType.fromKey(
            if (activityObject == null || activityObject.getOrigin() == null) null else activityObject.getOrigin()!!
                .getType()
        )
    }

    fun getOriginName(activityObject: ActivityObject?): String? {
        return if (activityObject == null || activityObject.getOrigin() == null) null else activityObject.getOrigin()!!
            .getName()
    }

    fun getResultId(activityObject: ActivityObject?): String? {
        return if (activityObject == null || activityObject.getResult() == null) null else activityObject.getResult()!!
            .getId()
    }

    fun getResultLocation(activityObject: ActivityObject?): Region? {
        return getLocation(activityObject?.getResult())
    }

    fun getOriginId(activityObject: ActivityObject?): String? {
        return if (activityObject == null || activityObject.getOrigin() == null) null else activityObject.getOrigin()!!
            .getId()
    }

    fun getActorId(activityObject: ActivityObject?): String? {
        return if (activityObject == null || activityObject.getActor() == null) null else activityObject.getActor()!!
            .getId()
    }

    /**
     * Reads the target's location, not the actor's. It returns null unless both latitude and
     * longitude are present. The Double values are narrowed to Float, so a value such as
     * 49.281234567 keeps only float precision.
     */
    fun getActorLocation(activityObject: ActivityObject?): Region? {
        if (activityObject?.getTarget()?.getLocation()?.getLatitude() == null || activityObject?.getTarget()
                ?.getLocation()?.getLongitude() == null
        ) return null

        val latitude: Float =
            (activityObject?.getTarget()?.getLocation()?.getLatitude() as Double).toFloat()
        val longitude: Float =
            (activityObject?.getTarget()?.getLocation()?.getLongitude() as Double).toFloat()

        val region: Region = Region()
        region.setLat(latitude)
        region.setLng(longitude)
        // The radius is optional; when present it is stored as a base value in meters, otherwise
        // the region has no radius set.
        if (activityObject?.getTarget()?.getLocation()?.getRadius() != null) {
            region.setRadius(Distance())
            region.getRadius().setBaseValue(
                activityObject?.getTarget()?.getLocation()?.getRadius()!!.toFloat()
            )
            region.getRadius().setBaseDistanceUnit(DistanceUnit.METERS)
        }
        return region
    }

    /**
     * Same conversion as getActorLocation but for any part of the activity; getResultLocation and
     * getObjectLocation pass their part here, and a null part gives null.
     */
    fun getLocation(activityObject: BaseActivityObject?): Region? {
        if (activityObject == null || activityObject.location == null || activityObject.location?.latitude == null || activityObject.location?.longitude == null) {
            return null
        }
        val latitude = activityObject.location!!.latitude!!.toFloat()
        val longitude = activityObject.location!!.longitude!!.toFloat()
        val region = Region()
        region.lat = latitude
        region.lng = longitude
        if (activityObject.location!!.radius != null) {
            region.radius = Distance()
            region.radius.baseValue = activityObject.location!!.radius!!.toFloat()
            region.radius.baseDistanceUnit = DistanceUnit.METERS
        }
        return region
    }

    /**
     * The location's name serves as its address; null when the activity or its location is
     * missing.
     */
    fun getLocationAddress(activityObject: BaseActivityObject?): String? {
        return if (activityObject == null || activityObject.location == null) null else activityObject.location!!.name
    }

    /**
     * Takes the address from the target's location name, matching the part getActorLocation reads.
     */
    fun getActorLocationAddress(activityObject: ActivityObject?): String? {
        return if (activityObject == null || activityObject.target == null || activityObject.target!!.location == null) null else activityObject.target!!.location!!.name
    }

    fun getObjectType(activityObject: ActivityObject?): ObjectType? {
        return ObjectType.fromKey(
            if (activityObject == null || activityObject.`object` == null) null else activityObject.`object`!!
                .type
        )
    }

    fun getObjectName(activityObject: ActivityObject?): String? {
        return if (activityObject == null || activityObject.`object` == null) null else activityObject.`object`!!
            .name
    }

    /**
     * A missing object yields a null map, which getValueFromMap turns into null.
     */
    fun getNameFromObjectSummaryMap(
        context: Context,
        activityObject: ActivityObject?
    ): String? {
        val map =
            if (activityObject == null || activityObject.`object` == null) null else activityObject.`object`!!
                .summaryMap
        return getValueFromMap(context, map)
    }

    fun getNameFromSummaryMap(context: Context, activityObject: ActivityObject?): String? {
        return if (activityObject == null || activityObject.summaryMap == null) null else getValueFromMap(
            context,
            activityObject.summaryMap
        )
    }

    fun getObjectLocation(activityObject: ActivityObject?): Region? {
        return getLocation(activityObject?.`object`)
    }

    fun getObjectId(activityObject: ActivityObject?): String? {
        return if (activityObject == null || activityObject.`object` == null) null else activityObject.`object`!!.id
    }

    fun getNameMapString(context: Context, activityObject: ActivityObject?): String? {
        return getValueFromMap(context, activityObject?.nameMap)
    }

    fun getSummaryMapString(context: Context, activityObject: ActivityObject?): String? {
        return getValueFromMap(context, activityObject?.summaryMap)
    }

    /**
     * Looks up the device language code first, then the US English code, and otherwise returns
     * null. For example, a French device with the map {en: "Trip", de: "Fahrt"} gets "Trip". A key
     * that is present but maps to null returns null without falling back.
     */
    fun getValueFromMap(context: Context, valueMap: Map<String?, String?>?): String? {
        if (valueMap == null) return null
        var value: String? = null
        val systemLanguage = context.resources.configuration.locale.language
        if (valueMap.containsKey(systemLanguage)) {
            value = valueMap[systemLanguage]
        } else if (valueMap.containsKey(Locale.US.language)) {
            value = valueMap[Locale.US.language]
        }
        return value
    }

    /**
     * 0 stands for "no timestamp" in all three timestamp getters, so callers cannot tell a missing
     * value from epoch zero.
     */
    fun getPublishTimestamp(activityObject: ActivityObject?): Long {
        return if (activityObject == null || activityObject.getPublished() == null) 0 else activityObject.getPublished()!!
    }

    fun getStartTimestamp(activityObject: ActivityObject?): Long {
        return if (activityObject == null || activityObject.getStartTime() == null) 0 else activityObject.getStartTime()!!
    }

    fun getEndTimestamp(activityObject: ActivityObject?): Long {
        return if (activityObject == null || activityObject.getEndTime() == null) 0 else activityObject.getEndTime()!!
    }

    /**
     * Service messages take the name from whoever the target is attributed to. Otherwise a REMOVE
     * reads the origin and other activities read the target, and the name is kept only when that
     * resource is a VEHICLE.
     */
    fun getVehicleName(context: Context, activityObject: ActivityObject): String {
        var name: String? = null
        if (ActivityMotionStreamType.fromActivityObject(context, activityObject)
            == ActivityMotionStreamType.SERVICE_MESSAGE
        ) {
            name = getTargetAttributedToName(activityObject)
        } else {
            val type: ResourceType?
            if (getActivityType(activityObject) != ActivityObjectType.REMOVE) {
                type = getTargetType(activityObject)
                name = getTargetName(activityObject)
            } else {
                type = getOriginType(activityObject)
                name = getOriginName(activityObject)
            }
            // A named target whose type is not VEHICLE still falls back to the default vehicle
            // name.
            if (type != ResourceType.VEHICLE || name == null)
                name = VehicleUtils.getDefaultVehicleName(context)
        }
        // Also catches an empty name, including a null or empty name on the service-message path.
        if (TextUtils.isEmpty(name)) name = VehicleUtils.getDefaultVehicleName(context)
        return name!!
    }

    /**
     * The vehicle id comes from a different part per stream type. Service messages use the
     * target's attributedTo, car-added uses the origin and VIN verification uses the actor. All
     * other types use the origin for a REMOVE and the target otherwise.
     */
    fun getVehicleId(context: Context, activityObject: ActivityObject): String? {
        return when (ActivityMotionStreamType.fromActivityObject(context, activityObject)) {
            ActivityMotionStreamType.SERVICE_MESSAGE -> getTargetAttributedToId(activityObject)
            ActivityMotionStreamType.CAR_ADDED -> getOriginId(activityObject)
            ActivityMotionStreamType.VIN_VERIFICATION -> getActorId(activityObject)
            else -> {
                if (getActivityType(activityObject) == ActivityObjectType.REMOVE) getOriginId(
                    activityObject
                ) else getTargetId(activityObject)
            }
        }
    }

    /**
     * Uses the timestamp logic to get the appropriate timestamp to use
     */
    fun getTimestamp(context: Context, activityObject: ActivityObject): Long {
        // A stream type that cannot be determined returns 0, the same value as a missing
        // timestamp.
        val streamType: ActivityMotionStreamType =
            ActivityMotionStreamType.fromActivityObject(context, activityObject) ?: return 0
        // Ended trips are dated by their end time and recalls by their publish time; every other
        // stream type uses the start time.
        return when (streamType) {
            ActivityMotionStreamType.TRIP_ENDED -> getEndTimestamp(activityObject)
            ActivityMotionStreamType.RECALL -> getPublishTimestamp(activityObject)
            else -> getStartTimestamp(activityObject)
        }
    }

    fun getIcon(activityObject: ActivityObject?): Image? {
        return if (activityObject == null) null else activityObject.icon
    }
}
