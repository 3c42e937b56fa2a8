package io.moj.motion.data.model.glovebox

/**
 * The driver's licence part of a glovebox document.
 */
data class DriversLicense(
    var licenseClass: String? = null
)
