/*
 * Holds a trip's start and end addresses and times as strings.
 */
package io.moj.motion.base.util

data class FormattedTrip(
        val startAddress: String ,
        val endAddress: String,
        val startTime: String,
        val endTime: String
)
