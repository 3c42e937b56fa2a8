/*
 * Holds a vehicle registration's plate, expiry, location and fee details as a mutable value
 * object.
 */
package io.moj.motion.data.model.glovebox

import java.util.Date

/**
 * Every property is a nullable var defaulting to null, so any field may stay unset.
 */
data class VehicleRegistration(
    var licensePlate: String? = null,
    var expirationDate: Date? = null,
    var country: String? = null,
    var state: String? = null,
    var county: String? = null,
    var registrationFee: Double? = null,
    var currency: String? = null
)
