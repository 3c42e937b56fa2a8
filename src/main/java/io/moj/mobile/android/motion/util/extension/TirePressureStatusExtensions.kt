/*
 * Classifies a TirePressure by the enum statusVal of its six per-tire statuses, but only when
 * tirePressureWarning is true; a null receiver, a false or null flag, or null statuses all yield
 * false.
 */
package io.moj.mobile.android.motion.util.extension

import io.moj.java.sdk.model.values.TirePressure
import io.moj.java.sdk.model.values.TirePressureStatus.Status.Alert
import io.moj.java.sdk.model.values.TirePressureStatus.Status.Fault
import io.moj.java.sdk.model.values.TirePressureStatus.Status.Low
import io.moj.java.sdk.model.values.TirePressureStatus.Status.Unknown

/**
 * Worked case: warning true with leftFrontTirePressureStatus Low gives true, while the same status
 * with warning false gives false, because the else branch skips every tire.
 */
fun TirePressure?.isTirePressureLow() =
    if (this?.tirePressureWarning == true) {
        // Short-circuits at the first tire whose status is Low, checking front left through right
        // rear outer.
        this?.leftFrontTirePressureStatus?.statusVal == Low ||
                this?.leftRearTirePressureStatus?.statusVal == Low ||
                this?.leftRearOuterTirePressureStatus?.statusVal == Low ||
                this?.rightFrontTirePressureStatus?.statusVal == Low ||
                this?.rightRearTirePressureStatus?.statusVal == Low ||
                this?.rightRearOuterTirePressureStatus?.statusVal == Low
    } else {
        false
    }

fun TirePressure?.isTirePressureVeryLow() =
    if (this?.tirePressureWarning == true) {
        this?.leftFrontTirePressureStatus?.statusVal == Alert ||
                this?.leftRearTirePressureStatus?.statusVal == Alert ||
                this?.leftRearOuterTirePressureStatus?.statusVal == Alert ||
                this?.rightFrontTirePressureStatus?.statusVal == Alert ||
                this?.rightRearTirePressureStatus?.statusVal == Alert ||
                this?.rightRearOuterTirePressureStatus?.statusVal == Alert
    } else false

fun TirePressure?.isTirePressureSensorError() =
    if (this?.tirePressureWarning == true) {
        this?.leftFrontTirePressureStatus?.statusVal == Fault ||
                this?.leftRearTirePressureStatus?.statusVal == Fault ||
                this?.leftRearOuterTirePressureStatus?.statusVal == Fault ||
                this?.rightFrontTirePressureStatus?.statusVal == Fault ||
                this?.rightRearTirePressureStatus?.statusVal == Fault ||
                this?.rightRearOuterTirePressureStatus?.statusVal == Fault
    } else false

/**
 * Reports tires whose status is Unknown, again only while the warning is active.
 */
fun TirePressure?.isTirePressureIssue() =
    if (this?.tirePressureWarning == true) {
        this?.leftFrontTirePressureStatus?.statusVal == Unknown ||
                this?.leftRearTirePressureStatus?.statusVal == Unknown ||
                this?.leftRearOuterTirePressureStatus?.statusVal == Unknown ||
                this?.rightFrontTirePressureStatus?.statusVal == Unknown ||
                this?.rightRearTirePressureStatus?.statusVal == Unknown ||
                this?.rightRearOuterTirePressureStatus?.statusVal == Unknown
    } else false

/**
 * Both callees are gated by the warning flag, so with no warning this is false even when statuses
 * are Low or Alert.
 */
fun TirePressure?.isLowOrVeryLow() = isTirePressureLow() || isTirePressureVeryLow()
