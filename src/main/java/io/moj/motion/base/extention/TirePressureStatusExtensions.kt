/*
 * Tests a possibly null TirePressure for low, alert, fault or unknown tire states. Each check
 * first requires tirePressureWarning to be exactly true. Only then does it compare each of the six
 * per-tire statusVal enums with one TirePressureStatus.Status constant.
 */
package io.moj.motion.base.extention

import io.moj.java.sdk.model.values.TirePressure
import io.moj.java.sdk.model.values.TirePressureStatus

/**
 * A null receiver, or a null or false warning flag, short-circuits to false. After that test
 * Kotlin smart-casts this to non-null, so the later reads use a plain dot. Example: with the
 * warning true and only the right rear status Low, the result is true. With the warning false and
 * the same Low status, the result is false.
 */
fun TirePressure?.isTirePressureLow() =
    this?.tirePressureWarning == true
            && (this.leftFrontTirePressureStatus?.statusVal == TirePressureStatus.Status.Low
            || this.leftRearTirePressureStatus?.statusVal == TirePressureStatus.Status.Low
            || this.leftRearOuterTirePressureStatus?.statusVal == TirePressureStatus.Status.Low
            || this.rightFrontTirePressureStatus?.statusVal == TirePressureStatus.Status.Low
            || this.rightRearTirePressureStatus?.statusVal == TirePressureStatus.Status.Low
            || this.rightRearOuterTirePressureStatus?.statusVal == TirePressureStatus.Status.Low)

fun TirePressure?.isTirePressureVeryLow() =
    this?.tirePressureWarning == true
            && (this.leftFrontTirePressureStatus?.statusVal == TirePressureStatus.Status.Alert
            || this.leftRearTirePressureStatus?.statusVal == TirePressureStatus.Status.Alert
            || this.leftRearOuterTirePressureStatus?.statusVal == TirePressureStatus.Status.Alert
            || this.rightFrontTirePressureStatus?.statusVal == TirePressureStatus.Status.Alert
            || this.rightRearTirePressureStatus?.statusVal == TirePressureStatus.Status.Alert
            || this.rightRearOuterTirePressureStatus?.statusVal == TirePressureStatus.Status.Alert)

fun TirePressure?.isTirePressureSensorError() =
    this?.tirePressureWarning == true
            && (this.leftFrontTirePressureStatus?.statusVal == TirePressureStatus.Status.Fault
            || this.leftRearTirePressureStatus?.statusVal == TirePressureStatus.Status.Fault
            || this.leftRearOuterTirePressureStatus?.statusVal == TirePressureStatus.Status.Fault
            || this.rightFrontTirePressureStatus?.statusVal == TirePressureStatus.Status.Fault
            || this.rightRearTirePressureStatus?.statusVal == TirePressureStatus.Status.Fault
            || this.rightRearOuterTirePressureStatus?.statusVal == TirePressureStatus.Status.Fault)

/**
 * Matches only the Unknown constant. A tire reporting Fault does not make this true, because Fault
 * is checked by isTirePressureSensorError.
 */
fun TirePressure?.isTirePressureIssue() =
    this?.tirePressureWarning == true
            && (this.leftFrontTirePressureStatus?.statusVal == TirePressureStatus.Status.Unknown
            || this.leftRearTirePressureStatus?.statusVal == TirePressureStatus.Status.Unknown
            || this.leftRearOuterTirePressureStatus?.statusVal == TirePressureStatus.Status.Unknown
            || this.rightFrontTirePressureStatus?.statusVal == TirePressureStatus.Status.Unknown
            || this.rightRearTirePressureStatus?.statusVal == TirePressureStatus.Status.Unknown
            || this.rightRearOuterTirePressureStatus?.statusVal == TirePressureStatus.Status.Unknown)

fun TirePressure?.isLowOrVeryLow() =
    isTirePressureLow() || isTirePressureVeryLow()
