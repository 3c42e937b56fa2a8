/*
 * Local device record built from a Mojio through Builder, which copies its id, vehicle id,
 * location and timestamps. The times are stored as timestamp strings, and the AsLong getters
 * convert them back to milliseconds.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.util.LocationUtils

class Device() : MojioObject {

    private var Id: String? = null
    private var _id: Long? = null
    var assetId: String? = null
    var location: Location? = null
    var createdOn: String? = null
    var lastContactTime: String? = null
    var mojio: Mojio? = null
    var orderId: Int = 0

    /**
     * Yields 0 when createdOn is unset or the conversion returns null.
     */
    val createdOnAsLong: Long
        get() = TimeUtils.convertTimestampToMillis(createdOn) ?: 0L

    val lastContactTimeAsLong: Long
        get() = TimeUtils.convertTimestampToMillis(lastContactTime) ?: 0L

    override fun getId(): String? {
        return Id
    }

    companion object {
        /**
         * Holds the same text as the name of the private Id field.
         */
        const val ID = "Id"
    }

    val name: String?
        get() = mojio?.name

    val imei: String?
        get() = mojio?.getIMEI()

    fun isMojio(): Boolean {
        return mojio != null
    }

    class Builder {
        /**
         * Each Builder fills a single Device, so build returns the same instance on every call and
         * later withMojio calls change it.
         */
        private val device = Device()

        fun withMojio(mojio: Mojio): Builder {
            device.Id = mojio.getId()
            device.assetId = mojio.getVehicleId()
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

}
