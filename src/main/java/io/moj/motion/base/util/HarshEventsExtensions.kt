/*
 * Counts the harsh events of one type in a nullable array and returns 0 when the array is null.
 */
package io.moj.motion.base.util

import io.moj.java.sdk.model.enums.HarshEventType
import io.moj.java.sdk.model.values.HarshEvent

/**
 * Builds a filtered list and takes its size, so an empty array also gives 0.
 */
fun Array<HarshEvent>?.getRapidAccelsCount(): Int {
    return this?.filter { it.harshEventState.eventType == HarshEventType.ACCELERATION }?.size ?: 0
}
fun Array<HarshEvent>?.getHarshBrakesCount(): Int {
    return this?.filter { it.harshEventState.eventType == HarshEventType.DECELERATION }?.size ?: 0
}
fun Array<HarshEvent>?.getCorneringCount(): Int {
    return this?.filter { it.harshEventState.eventType == HarshEventType.TURNING }?.size ?: 0
}
