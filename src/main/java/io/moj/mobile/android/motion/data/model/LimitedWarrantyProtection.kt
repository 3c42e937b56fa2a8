/*
 * Holds a dealer limited warranty parsed by Gson and presents it through the policy-details and
 * claim-filing interfaces, and as a Parcelable. Term months and miles go both to the
 * ProtectionOption base constructor and into this class's own properties. getPolicyDetails and
 * getFilingClaim only repackage stored strings, leaving unused PolicyDetails slots null.
 * writeToParcel and Creator.createFromParcel share one fixed field order, so any field added or
 * moved must change both.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import io.moj.mobile.android.motion.R

/**
 * JSON keys mostly match property names, except expirationDate, which fills bumperToBumperExpDate,
 * and expirationMiles, which fills termMiles.
 */
class LimitedWarrantyProtection(
    @SerializedName("agreementNumber")
    val agreementNumber: String?,

    @SerializedName("agreementHolder")
    val agreementHolder: String?,

    @SerializedName("vin")
    val vin: String?,

    @SerializedName("sellingDealer")
    val sellingDealer: String?,

    @SerializedName("coveragePlan")
    val coveragePlan: String?,

    @SerializedName("expirationDate")
    val bumperToBumperExpDate: String?,

    @SerializedName("deductible")
    val deductible: String?,

    @SerializedName("termMonths")
    var termMonths: String?,

    @SerializedName("expirationMiles")
    var termMiles: String?,

    @SerializedName("administrator")
    val administrator: String?,

    @SerializedName("administratorPhoneNumber")
    val administratorPhoneNumber: String?,

    @SerializedName("administratorHours")
    val administratorHours: String?
) : ProtectionOption(
    termMonths,
    termMiles
), HasPolicyDetails, HasFilingClaim, Parcelable {

    override fun getName(context: Context): String {
        return context.getString(R.string.protection_menu_dealer_limited_warranty)
    }

    override fun getPolicyDetails(): PolicyDetails {
        // Arguments are positional: termMonths and termMiles come before coveragePlan here, unlike
        // in the parcel layout, and eight of the seventeen slots are null because this coverage
        // supplies nothing for them.
        return PolicyDetails(
            agreementNumber,
            agreementHolder,
            vin,
            sellingDealer,
            termMonths,
            termMiles,
            coveragePlan,
            bumperToBumperExpDate,
            null,
            deductible,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        )
    }

    override fun getFilingClaim(): FilingClaim {
        return FilingClaim(
            administrator,
            administratorPhoneNumber,
            administratorHours
        )
    }

    /**
     * Writes twelve strings, null ones included, in exactly the order the constructor's parameters
     * take them, which lets createFromParcel read them back with plain sequential readString
     * calls.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agreementNumber)
        parcel.writeString(agreementHolder)
        parcel.writeString(vin)
        parcel.writeString(sellingDealer)
        parcel.writeString(coveragePlan)
        parcel.writeString(bumperToBumperExpDate)
        parcel.writeString(deductible)
        parcel.writeString(termMonths)
        parcel.writeString(termMiles)
        parcel.writeString(administrator)
        parcel.writeString(administratorPhoneNumber)
        parcel.writeString(administratorHours)
    }

    class Creator : Parcelable.Creator<LimitedWarrantyProtection> {
        override fun createFromParcel(parcel: Parcel): LimitedWarrantyProtection {
            return LimitedWarrantyProtection(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LimitedWarrantyProtection?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LimitedWarrantyProtection> = Creator()
    }
}
