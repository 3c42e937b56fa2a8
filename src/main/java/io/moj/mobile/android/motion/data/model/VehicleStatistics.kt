/*
 * Wraps the SDK's vehicle statistics values with a vehicle id so they can act as a MojioObject
 * whose getId returns that id.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.MojioObject

class VehicleStatistics : io.moj.java.sdk.model.values.VehicleStatistics, MojioObject {
    private var Id: String? = null
    
    constructor() : super()

    /**
     * Copies only these five fuel and range figures from stats; the id comes from vehicleId, not
     * from stats.
     */
    constructor(vehicleId: String, stats: io.moj.java.sdk.model.values.VehicleStatistics) : super() {
        Id = vehicleId
        averageFuelEfficiency = stats.averageFuelEfficiency
        estimatedFuelLevel = stats.estimatedFuelLevel
        estimatedFuelVolume = stats.estimatedFuelVolume
        currentRange = stats.currentRange
        totalRange = stats.totalRange
    }

    override fun getId(): String? = Id

    fun setId(id: String) {
        Id = id
    }

    override fun toString(): String {
        return "VehicleStatistics{Id='" + Id + '\'' + "} " + super.toString()
    }
}
