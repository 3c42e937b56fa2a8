/*
 * Picks a station's price or date field to match a fuel filter.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2

import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.util.ContentUtils

/**
 * Unleaded and a null filter both reach the else branch, so price(null) returns unleadedPrice.
 */
fun GasStation.price(filter: GasStationsFilter?) =
    when (filter) {
        GasStationsFilter.Midgrade -> this.midGradePrice
        GasStationsFilter.Premium -> this.premiumPrice
        GasStationsFilter.Diesel -> this.dieselPrice
        else -> this.unleadedPrice
    }

fun GasStation.priceFormatted(filter: GasStationsFilter?) =
    ContentUtils.getFormattedDollarSignPrice(price(filter))

/**
 * Unlike price, this takes a non-null filter, but it maps the constants the same way, with
 * Unleaded as the fallback.
 */
fun GasStation.date(filter: GasStationsFilter) =
    when (filter) {
        GasStationsFilter.Midgrade -> this.midGradeDate
        GasStationsFilter.Premium -> this.premiumDate
        GasStationsFilter.Diesel -> this.dieselDate
        else -> this.unleadedDate
    }
