/*
 * Device configuration keyed by its Mojio id. The secondary constructor stores that id both as
 * mojioId and as the object id, then copies the disturbance threshold and time to live when a
 * source configuration is given.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.model.values.DeviceConfiguration

class DeviceConfigurationLocal() : DeviceConfiguration(), MojioObject {
    var mojioId: String? = null
    private var Id: String? = null
    private var _id: Long? = null
    override fun getId(): String? {
        return Id
    }

    fun setId(id: String) {
        Id = id
    }

    companion object {
        val ID = "Id"
    }

    constructor(mojioId: String, deviceConfiguration: DeviceConfiguration?) : this() {
        this.mojioId = mojioId
        setId(mojioId)
        if (deviceConfiguration != null) {
            setDisturbanceThreshold(deviceConfiguration.disturbanceThreshold)
            setTimeToLive(deviceConfiguration.timeToLive)
        }
    }
}
