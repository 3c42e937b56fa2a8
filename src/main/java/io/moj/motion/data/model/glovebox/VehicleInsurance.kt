/*
 * Holds a vehicle insurance policy's details as a mutable value object.
 */
package io.moj.motion.data.model.glovebox

import java.util.Date

/**
 * All properties default to null, so an instance can be built with no arguments.
 */
data class VehicleInsurance(
    var carrier: String? = null,
    var contact: String? = null,
    var effectiveDate: Date? = null,
    var expirationDate: Date? = null,
    var policyNumber: String? = null,
    var insuredParties: List<String>? = null,
    var vin: String? = null,
    var naicNumber: String? = null
)
