/*
 * Checks the six per-tire status strings of a possibly null TirePressureObject against the names
 * of TirePressureStatus.Status constants. A null receiver or a null field never matches, so each
 * check then returns false.
 */
package io.moj.motion.base.extention

import io.moj.java.sdk.model.TirePressureObject
import io.moj.java.sdk.model.values.TirePressureStatus

/**
 * True when any of the six strings equals the Low constant's name exactly. The match is
 * case-sensitive.
 */
fun TirePressureObject?.isTirePressureLow() =
    this?.lftpSt == TirePressureStatus.Status.Low.name
            || this?.lrotpSt == TirePressureStatus.Status.Low.name
            || this?.lrtpSt == TirePressureStatus.Status.Low.name
            || this?.rftpSt == TirePressureStatus.Status.Low.name
            || this?.rrotpSt == TirePressureStatus.Status.Low.name
            || this?.rrtpSt == TirePressureStatus.Status.Low.name

/**
 * The same six-field scan, matching the Alert name instead.
 */
fun TirePressureObject?.isTirePressureVeryLow() =
    this?.lftpSt == TirePressureStatus.Status.Alert.name
            || this?.lrotpSt == TirePressureStatus.Status.Alert.name
            || this?.lrtpSt == TirePressureStatus.Status.Alert.name
            || this?.rftpSt == TirePressureStatus.Status.Alert.name
            || this?.rrotpSt == TirePressureStatus.Status.Alert.name
            || this?.rrtpSt == TirePressureStatus.Status.Alert.name

fun TirePressureObject?.isTirePressureSensorError() =
    this?.lftpSt == TirePressureStatus.Status.Fault.name
            || this?.lrotpSt == TirePressureStatus.Status.Fault.name
            || this?.lrtpSt == TirePressureStatus.Status.Fault.name
            || this?.rftpSt == TirePressureStatus.Status.Fault.name
            || this?.rrotpSt == TirePressureStatus.Status.Fault.name
            || this?.rrtpSt == TirePressureStatus.Status.Fault.name

/**
 * Either scan alone can make this true. A null receiver makes both scans return false.
 */
fun TirePressureObject?.isLowOrVeryLow() =
    isTirePressureLow() || isTirePressureVeryLow()
