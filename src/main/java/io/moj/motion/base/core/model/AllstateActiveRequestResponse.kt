/*
 * Serializable request response that adds the vehicle VIN; VEHICLE_VIN names that field's key.
 */
package io.moj.motion.base.core.model

import java.io.Serializable

class AllstateActiveRequestResponse : AllstateRequestResponse(), Serializable {
    var vehicleVin: String? = null

    companion object {

        const val VEHICLE_VIN = "vehicleVin"
    }
}
