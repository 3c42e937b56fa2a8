/*
 * Gson maps a GAP agreement record into this Parcelable class, and three getters split its flat
 * fields into separate views: policy details, claim-filing contacts and finance contract terms.
 * Some JSON keys differ from the property names: "expirationMiles" fills termMiles and
 * "purchaseDate" fills startDate. termMonths and termMiles are also passed to the ProtectionOption
 * constructor. Each getter builds a new object from the current field values on every call, so
 * nothing is cached.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.moj.mobile.android.motion.R
import kotlinx.parcelize.Parcelize

/**
 * termMonths and termMiles are var and go to ProtectionOption when the object is constructed; the
 * other properties are read-only.
 */
@Parcelize
data class GapProtection(
    @SerializedName("agreementNumber")
    val agreementNumber: String?,
    @SerializedName("agreementHolder")
    val agreementHolder: String?,
    @SerializedName("vin")
    val vin: String?,
    @SerializedName("sellingDealer")
    val sellingDealer: String?,
    @SerializedName("termMonths")
    var termMonths: String?,
    @SerializedName("expirationMiles")
    var termMiles: String?,
    @SerializedName("lenderName")
    val lenderName: String?,
    @SerializedName("lenderPhoneNumber")
    val lenderPhone: String?,
    @SerializedName("contractType")
    val contractType: String?,
    @SerializedName("apr")
    val apr: String?,
    @SerializedName("firstPaymentDate")
    val firstPaymentDate: String?,
    @SerializedName("purchaseDate")
    val startDate: String?,
    @SerializedName("totalOfPayments")
    val totalOfPayments: String?,
    @SerializedName("amountFinanced")
    val amountFinanced: String?,
    @SerializedName("balloonAmount")
    val balloonAmount: String?,
    @SerializedName("administrator")
    val administrator: String?,
    @SerializedName("administratorPhoneNumber")
    val administratorPhoneNumber: String?,
    @SerializedName("administratorName")
    val administratorHours: String?
) : ProtectionOption(termMonths, termMiles), HasPolicyDetails, HasFinanceContractDetails, HasFilingClaim, Parcelable {

    /**
     * The label comes from a string resource, so it follows the Context's locale instead of any
     * value in the data.
     */
    override fun getName(context: Context): String {
        return context.getString(R.string.protection_menu_gap_agreement)
    }

    // Only the agreement fields and the start date are known for a GAP agreement
    override fun getPolicyDetails(): PolicyDetails = PolicyDetails(
        agreementNumber,
        agreementHolder,
        vin,
        sellingDealer,
        null,
        null,
        null,
        null,
        null,
        null,
        startDate,
        null,
        null,
        null,
        null,
        null,
        null
    )

    /**
     * Arguments are positional, so they must stay in the order administrator, phone number, hours.
     */
    override fun getFilingClaim(): FilingClaim = FilingClaim(
        administrator,
        administratorPhoneNumber,
        administratorHours
    )

    /**
     * Named arguments guard against mixing up the many String? parameters; startDate here is the
     * same purchaseDate value that getPolicyDetails passes on.
     */
    override fun getFinanceContractDetails() = FinanceContractDetails(
        lenderName = lenderName,
        lenderPhone = lenderPhone,
        contractType = contractType,
        termMonths = termMonths,
        apr = apr,
        firstPaymentDate = firstPaymentDate,
        startDate = startDate,
        totalOfPayments = totalOfPayments,
        amountFinanced = amountFinanced,
        balloonAmount = balloonAmount,
        administrator = administrator
    )
}
