/*
 * Reports a brake fluid warning only when the level warning is LOW; a null reading gives false.
 */
package io.moj.mobile.android.motion.util.extension

import io.moj.java.sdk.model.enums.BrakeFluidLevelWarningType
import io.moj.java.sdk.model.values.BrakeFluid

fun BrakeFluid?.hasWarning() = this?.brakeFluidLevelWarning == BrakeFluidLevelWarningType.LOW
