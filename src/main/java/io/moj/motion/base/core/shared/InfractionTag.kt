/*
 * Holds one packed ARGB color used to tag an infraction.
 */
package io.moj.motion.base.core.shared

import androidx.annotation.ColorInt

data class InfractionTag(
    @ColorInt val color: Int
)
