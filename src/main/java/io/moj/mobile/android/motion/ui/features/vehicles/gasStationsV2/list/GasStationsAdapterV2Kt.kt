/*
 * Computes a PriceSummary for a list of gas stations by taking each station's price for the given
 * fuel type. It returns the min, max, count and a band of the mean plus or minus one population
 * standard deviation, or a default summary when the list is empty. A null filter, which is the
 * default, selects unleaded prices, just as any fuel type other than Midgrade, Premium or Diesel
 * does.
 */
@file:JvmName("GasStationsAdapterV2Kt")

package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list

import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.motion.base.core.model.opis.GasStation
import kotlin.math.pow
import kotlin.math.sqrt

// Typical price range is the mean plus/minus one standard deviation
fun List<GasStation>.calcPriceSummaryV2(filter: GasStationsFilter? = null): PriceSummary =
    map {
        when (filter) {
            GasStationsFilter.Midgrade -> it.midGradePrice
            GasStationsFilter.Premium -> it.premiumPrice
            GasStationsFilter.Diesel -> it.dieselPrice
            else -> it.unleadedPrice
        }
    }.let { priceList ->
        if (priceList.isNotEmpty()) {
            val min = priceList.minOrNull()!!
            val max = priceList.maxOrNull()!!
            val avg = priceList.sum() / priceList.size
            val variance = priceList.map { (it - avg).pow(2) }
            val standardDeviation = sqrt(variance.sum() / priceList.size)
            PriceSummary(min, max, priceList.size, avg - standardDeviation..avg + standardDeviation)
        } else {
            PriceSummary()
        }
    }
