package io.moj.mobile.android.motion.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The agreement details a protection plan shows; each plan fills the fields it carries.
 */
@Parcelize
data class PolicyDetails(
    val agreementNumber: String?,
    val agreementHolder: String?,
    val vin: String?,
    val sellingDealer: String?,
    val termMonths: String?,
    val termMiles: String?,
    val coveragePlan: String?,
    val bumperToBumperExpirationDate: String?,
    val powertrainExpirationDate: String?,
    val deductible: String?,
    val startDate: String?,
    val expirationDate: String?,
    val lienHolder: String?,
    val administrator: String?,
    val endDate: String?,
    val lenderName: String?,
    val manufacturerCpo: String?
) : Parcelable
