/*
 * Parcelable value holder for loan contract terms; every field is a nullable string, so absent
 * values stay null and amounts, rates and dates are carried as unparsed text.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FinanceContractDetails(
    val lenderName: String?,
    val lenderPhone: String?,
    val contractType: String?,
    val termMonths: String?,
    val apr: String?,
    val firstPaymentDate: String?,
    val startDate: String?,
    val totalOfPayments: String?,
    val amountFinanced: String?,
    val balloonAmount: String?,
    val administrator: String?
) : Parcelable
