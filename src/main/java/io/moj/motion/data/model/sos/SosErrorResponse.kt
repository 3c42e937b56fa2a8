package io.moj.motion.data.model.sos

/**
 * Error body of a failed SOS request.
 */
data class SosErrorResponse(
    var error: String? = null
)
