/*
 * Emergency incident record: ids, vehicle and phone locations, abort and invoke flags, and
 * timestamps kept as strings.
 */
package io.moj.mobile.android.motion.data.model.emergency

import io.moj.java.sdk.model.values.Location

/**
 * Ids, source, index and flags are var; locations and timestamps are val.
 */
data class Incident(
    var id: String,
    var tenantId: String,
    var vehicleId: String,
    var userId: String,
    var requestSource: String? = null,
    var crashIndex: Int = 0,
    var isAborted: Boolean = false,
    var isInvoked: Boolean = false,
    val vehicleLocation: Location,
    val phoneLocation: Location,
    val incidentTimestamp: String,
    val invokedTimestamp: String,
    val abortedTimestamp: String
)
