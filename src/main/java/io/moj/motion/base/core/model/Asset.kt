/*
 * Wraps one decorated SDK vehicle as an asset and holds its id, location and timestamps, which
 * Builder.withVehicle copies in. displayDetails is rebuilt on every read. It prefers the details
 * stored in the vehicle's properties and otherwise falls back to the decoration's colour and
 * model, with defaults. Setting deviceId also copies it onto the wrapped vehicle's mojioId, but
 * only once a vehicle is present. build returns the same instance the builder has been filling, so
 * any later builder calls also change that asset.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.utils.TimeUtils
import io.moj.motion.base.core.model.values.DisplayDetails
import io.moj.motion.base.util.LocationUtils

class Asset : MojioObject {

    /**
     * Backs getId(); only Builder.withVehicle sets it, from the SDK vehicle's id.
     */
    private var Id: String? = null

    private var _id: Long? = null
    var vehicle: DecoratedVehicle? = null
    var location: Location? = null
    var createdOn: String? = null
    var lastContactTime: String? = null
    var deviceId: String? = null
        set(deviceId) {
            field = deviceId
            // The value is not mirrored while vehicle is null, so assign vehicle before deviceId
            // if the vehicle's mojioId must follow.
            if (isVehicle) {
                vehicle?.vehicle?.mojioId = deviceId
            }
        }

    val name: String?
        get() = vehicle?.vehicle?.name

    /**
     * A fresh object on each read. For example, with no stored details, no decoration colour and
     * no model, the result is colour "Default", the SEDAN icon key, no image, and showOnMap taken
     * from the vehicle or else true.
     */
    val displayDetails: DisplayDetails
        get() {
            var displayDetails: DisplayDetails? = null
            // Prefer the display details stored on the SDK vehicle, if any
            val details = vehicle?.vehicle?.properties?.displayDetails
            if (details != null) {
                displayDetails = DisplayDetails()
                displayDetails!!.color = details.color
                displayDetails!!.icon = details.icon
                displayDetails!!.profileImageUrl = details.profileImage
                displayDetails!!.showOnMap = details.showOnMap
            }
            // Non-null here only when the vehicle's properties carried stored details.
            return if (displayDetails != null) {
                displayDetails!!
            } else {
                displayDetails = DisplayDetails()
                displayDetails!!.color =
                    if (vehicle?.decoration?.color?.key != null) vehicle?.decoration?.color?.key else AssetColor.DEFAULT.key
                displayDetails!!.icon =
                    if (vehicle?.decoration?.model?.storageKey != null) vehicle?.decoration?.model?.storageKey else DecoratedVehicle.Model.SEDAN.storageKey
                displayDetails!!.profileImageUrl = null
                displayDetails!!.showOnMap = vehicle?.showOnMap ?: true
                displayDetails!!
            }
        }

    override fun getId(): String? {
        return Id
    }

    val isVehicle: Boolean
        get() = vehicle != null

    /**
     * The Builder stores the times as timestamp strings converted from millis, and these getters
     * convert them back.
     */
    val createdOnAsLong: Long?
        get() = TimeUtils.convertTimestampToMillis(createdOn)

    val lastContactTimeAsLong: Long?
        get() = TimeUtils.convertTimestampToMillis(lastContactTime)

    fun showOnMap(): Boolean {
        return displayDetails?.showOnMap ?: true
    }

    /**
     * Keys that match no entry, including null, resolve to AssetColor.DEFAULT.
     */
    val color: AssetColor
        get() = AssetColor.fromString(displayDetails.color)

    class Builder {
        private val asset: Asset = Asset()

        fun withVehicle(decoratedVehicle: DecoratedVehicle): Builder {
            val mojioVehicle: Vehicle = decoratedVehicle.vehicle
            asset.Id = mojioVehicle.id
            asset.vehicle = decoratedVehicle
            // Stays null when the SDK vehicle has no location.
            asset.location =
                if (mojioVehicle.location != null) LocationUtils.fromMojioLocation(mojioVehicle.location) else null
            asset.createdOn = TimeUtils.convertMillisToTimestamp(mojioVehicle.createdOn)
            asset.lastContactTime =
                TimeUtils.convertMillisToTimestamp(mojioVehicle.lastContactTime)
            return this
        }

        fun build(): Asset {
            return asset
        }
    }

    companion object {
        const val ID: String = "Id"
    }
}
