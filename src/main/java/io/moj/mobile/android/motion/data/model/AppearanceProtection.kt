/*
 * Holds an appearance-protection agreement that Gson fills from the JSON keys named in its
 * annotations, and can be passed between Android components as a Parcelable. Term months and miles
 * go to the ProtectionOption constructor. getPolicyDetails and getFilingClaim repackage the
 * agreement and administrator fields for the two interfaces.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.moj.mobile.android.motion.R
import kotlinx.parcelize.Parcelize

/**
 * Two property names differ from their JSON keys: termMiles is read from expirationMiles, and
 * product is read from coveragePlan.
 */
@Parcelize
data class AppearanceProtection(
        @SerializedName("agreementNumber")
        val agreementNumber: String?,
        @SerializedName("agreementHolder")
        val agreementHolder: String?,
        @SerializedName("vin")
        val vin: String?,
        @SerializedName("sellingDealer")
        val sellingDealer: String?,
        @SerializedName("deductible")
        val deductible: String?,
        @SerializedName("termMonths")
        var termMonths: String?,
        @SerializedName("expirationMiles")
        var termMiles: String?,
        @SerializedName("coveragePlan")
        val product: String?,
        @SerializedName("administrator")
        val administrator: String?,
        @SerializedName("administratorPhoneNumber")
        val administratorPhoneNumber: String?,
        @SerializedName("administratorHours")
        val administratorHours: String?
) : ProtectionOption(termMonths, termMiles), HasPolicyDetails, HasFilingClaim, Parcelable {

    override fun getName(context: Context): String =
            context.getString(R.string.protection_menu_appearance_protection)

    /**
     * Only the first five positional arguments carry values, and the twelve after termMonths are
     * null. termMiles, deductible and product are not passed.
     */
    override fun getPolicyDetails(): PolicyDetails = PolicyDetails(
            agreementNumber,
            agreementHolder,
            vin,
            sellingDealer,
            termMonths,
            null, null, null, null, null, null,
            null, null, null, null, null, null
    )

    override fun getFilingClaim() = FilingClaim(
            administrator,
            administratorPhoneNumber,
            administratorHours
    )

}
