/*
 * Price statistics whose averageRange sets PriceIndicator bands; defaults describe an empty 0..0
 * summary.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list

import kotlin.ranges.ClosedFloatingPointRange

data class PriceSummary(val min: Float = 0.0f,
                   val max: Float = 0.0f,
                   val count: Int = 0,
                   val averageRange: ClosedFloatingPointRange<Float> = 0F..0F)
