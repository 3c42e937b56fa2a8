package io.moj.motion.base.core.model.opis

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A gas station found near a location, with its fuel prices (0 when unknown) and the times
 * (epoch milliseconds) they were reported. distanceToStation is in kilometers as the API sends
 * it; the app converts it to the user's unit.
 */
@Parcelize
data class GasStation(
    val stationName: String? = null,
    val address1: String? = null,
    val city: String? = null,
    val state: String? = null,
    val phone: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    var distanceToStation: Double? = null,
    val unleadedPrice: Float = 0f,
    val unleadedDate: Long = 0,
    val midGradePrice: Float = 0f,
    val midGradeDate: Long = 0,
    val premiumPrice: Float = 0f,
    val premiumDate: Long = 0,
    val dieselPrice: Float = 0f,
    val dieselDate: Long = 0
) : Parcelable
