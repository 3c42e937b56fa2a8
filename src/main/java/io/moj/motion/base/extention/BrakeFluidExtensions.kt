/*
 * Reports a low brake fluid warning; a null BrakeFluid or a null level counts as no warning.
 */
package io.moj.motion.base.extention

import io.moj.java.sdk.model.enums.BrakeFluidLevelWarningType
import io.moj.java.sdk.model.values.BrakeFluid

fun BrakeFluid?.hasWarning(): Boolean =
    this?.brakeFluidLevelWarning == BrakeFluidLevelWarningType.LOW
