/*
 * Wraps an SDK Mojio as a device model. The nested Builder copies the Mojio's id, vehicle id,
 * location and times into a Device, turning millisecond times into timestamp strings. The name and
 * IMEI getters read straight from the wrapped Mojio.
 */
package io.moj.motion.base.core.model

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.utils.TimeUtils
import io.moj.motion.base.util.LocationUtils

class Device : MojioObject {
    private var Id: String? = null

    var assetId: String? = null

    var createdOn: String? = null

    var lastContactTime: String? = null

    var location: Location? = null

    var orderId = 0

    var mojio: Mojio? = null

    private var _id: Long? = null

    val name: String?
        get() = mojio?.name

    val imei: String?
        get() = mojio?.imei

    val isMojio: Boolean
        get() = mojio != null

    val createdOnAsLong: Long
        get() {
            // Both AsLong getters parse the stored timestamp string back to milliseconds and give
            // 0 when the conversion returns null, for example when createdOn was never set.
            return TimeUtils.convertTimestampToMillis(createdOn) ?: 0L
        }

    val lastContactTimeAsLong: Long
        get() {
            return TimeUtils.convertTimestampToMillis(lastContactTime) ?: 0L
        }

    override fun getId(): String? = Id

    class Builder {
        /**
         * build returns this same instance, so calling withMojio after build still changes the
         * Device already returned.
         */
        private var device: Device = Device()

        fun withMojio(mojio: Mojio): Builder {
            device.Id = mojio.id
            device.assetId = mojio.vehicleId
            device.mojio = mojio
            device.location = LocationUtils.fromMojioLocation(mojio.location)
            device.createdOn = TimeUtils.convertMillisToTimestamp(mojio.createdOn)
            device.lastContactTime = TimeUtils.convertMillisToTimestamp(mojio.lastContactTime)

            return this
        }

        fun build(): Device {
            return device
        }
    }

    companion object {
        const val ID = "Id"
    }
}
