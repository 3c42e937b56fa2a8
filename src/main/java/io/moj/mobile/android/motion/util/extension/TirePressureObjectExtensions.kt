/*
 * Classifies a TirePressureObject by comparing each of its six string status fields with a status
 * enum's name; any single match gives true, and a null receiver gives false.
 */
package io.moj.mobile.android.motion.util.extension

import io.moj.java.sdk.model.TirePressureObject
import io.moj.java.sdk.model.values.TirePressureStatus.Status.Alert
import io.moj.java.sdk.model.values.TirePressureStatus.Status.Fault
import io.moj.java.sdk.model.values.TirePressureStatus.Status.Low

/**
 * No warning flag is checked here, so for example lrtpSt equal to "Low" alone makes this true.
 */
fun TirePressureObject?.isTirePressureLow() =
    this?.lftpSt == Low.name
            || this?.lrotpSt == Low.name
            || this?.lrtpSt == Low.name
            || this?.rftpSt == Low.name
            || this?.rrotpSt == Low.name
            || this?.rrtpSt == Low.name

fun TirePressureObject?.isTirePressureVeryLow() =
    this?.lftpSt == Alert.name
            || this?.lrotpSt == Alert.name
            || this?.lrtpSt == Alert.name
            || this?.rftpSt == Alert.name
            || this?.rrotpSt == Alert.name
            || this?.rrtpSt == Alert.name

fun TirePressureObject?.isTirePressureSensorError() =
    this?.lftpSt == Fault.name
            || this?.lrotpSt == Fault.name
            || this?.lrtpSt == Fault.name
            || this?.rftpSt == Fault.name
            || this?.rrotpSt == Fault.name
            || this?.rrtpSt == Fault.name

/**
 * True when any field holds either the Low or the Alert name.
 */
fun TirePressureObject?.isLowOrVeryLow() = isTirePressureLow() || isTirePressureVeryLow()
