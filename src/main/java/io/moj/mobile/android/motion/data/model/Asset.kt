package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.data.model.values.DisplayDetails
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.motion.base.core.model.vehicles.VehiclesStorage

class Asset : MojioObject {

    /**
     * getId returns this field, and the companion ID constant holds the same name.
     * Builder.withVehicle sets it from the vehicle's id.
     */
    private var Id: String? = null

    private var _id: Long? = null

    override fun getId(): String? = Id

    /**
     * Setting the device id also updates the mojio id of the wrapped vehicle.
     */
    var deviceId: String? = null
        set(value) {
            field = value
            // The value is copied into the vehicle only if one is already attached. Setting
            // deviceId before assigning vehicle is not carried over later.
            if (isVehicle) {
                vehicle?.vehicle?.mojioId = value
            }
        }

    var createdOn: String? = null
    var lastContactTime: String? = null
    var location: Location? = null
    var vehicle: DecoratedVehicle? = null

    val name: String?
        get() = vehicle?.vehicle?.name

    /**
     * Returns the display details for the asset. Checks for details in vehicle properties first
     * and if not found builds them from the vehicle's decoration and stored vehicle image.
     *
     * @return display details
     */
    fun getDisplayDetails() : DisplayDetails {
        // When properties carry display details, they win as a whole, and null fields inside them
        // are not filled from the decoration fallback.
        return vehicle?.vehicle?.properties?.displayDetails
                ?.let {
                    DisplayDetails().apply {
                        color = it.color
                        icon = it.icon
                        profileImageUrl = it.profileImage
                        showOnMap = it.showOnMap
                    }
                }
                ?: DisplayDetails().apply {
                    color = vehicle?.decoration?.color?.key ?: AssetColor.DEFAULT.key
                    icon = vehicle?.decoration?.model?.storageKey ?: DecoratedVehicle.Model.SEDAN.storageKey
                    // This is null when the vehicle has no id or VehiclesStorage has no stored
                    // vehicle or image for it.
                    profileImageUrl = vehicle?.vehicle?.id?.let { VehiclesStorage.getVehicle(it) }?.vehicleImage?.url
                    showOnMap = vehicle?.showOnMap ?: true
                }
    }

    /**
     * Returns true if the asset should be shown on the map. If the setting is missing a default
     * of true is returned.
     */
    fun showOnMap() = getDisplayDetails()?.showOnMap ?: true

    /**
     * @return true if the asset has a vehicle node, false otherwise
     */
    val isVehicle : Boolean
        get() = vehicle != null

    /**
     * A null or unrecognised color key resolves to AssetColor.DEFAULT.
     */
    fun getColor() = AssetColor.fromString(getDisplayDetails()?.color)

    val createdOnAsLong: Long?
        get() = TimeUtils.convertTimestampToMillis(createdOn)

    val lastContactTimeAsLong: Long?
        get() = TimeUtils.convertTimestampToMillis(lastContactTime)

    companion object {
        const val ID = "Id"
    }

    class Builder {

        /**
         * build returns this same instance every time, so calling withVehicle after build changes
         * the asset already returned.
         */
        private var asset = Asset()

        fun withVehicle(decoratedVehicle: DecoratedVehicle) : Builder {
            with (asset) {
                decoratedVehicle.vehicle.let { it ->
                    Id = it.id
                    vehicle = decoratedVehicle
                    location = it.location?.let(LocationUtils::fromMojioLocation)
                    // Millisecond values are stored as timestamp strings, and createdOnAsLong and
                    // lastContactTimeAsLong convert them back.
                    createdOn = TimeUtils.convertMillisToTimestamp(it.createdOn)
                    lastContactTime = TimeUtils.convertMillisToTimestamp(it.lastContactTime)
                }
            }
            return this
        }

        fun build() : Asset {
            return asset
        }
    }
}
