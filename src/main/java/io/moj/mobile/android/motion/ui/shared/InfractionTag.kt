/*
 * Carries one colour int; MojioFeature can attach it as a marker tag.
 */
package io.moj.mobile.android.motion.ui.shared

import androidx.annotation.ColorInt

data class InfractionTag(
    @ColorInt val color: Int,
)
