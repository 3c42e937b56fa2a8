/*
 * Holds a pre-paid maintenance agreement, with fields matched to JSON keys by Gson, and turns it
 * into the shared PolicyDetails and FilingClaim views. The term values also go to
 * ProtectionOption's constructor, which keeps trimmed copies in termOfMonths and termOfMiles,
 * while this class keeps the raw values in termMonths and termMiles. Parcel support writes all
 * fourteen constructor values in order and rebuilds the object, base fields included, through the
 * constructor.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.moj.mobile.android.motion.R

/**
 * A [ProtectionOption] type representing pre-paid maintenance coverage.
 */
data class PrePaidProtection(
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
    @SerializedName("deductible")
    val deductible: String?,
    @SerializedName("serviceIntervalMiles")
    val serviceIntervalDistance: String?,
    @SerializedName("numberOfServicesPurchased")
    val numServices: String?,
    @SerializedName("coveragePlan")
    val policyType: String?,
    @SerializedName("purchaseDate")
    val startDate: String?,

    @SerializedName("administrator")
    val administrator: String?,
    @SerializedName("administratorPhoneNumber")
    val administratorPhoneNumber: String?,
    @SerializedName("administratorHours")
    val administratorHours: String?
) : ProtectionOption(termMonths, termMiles), HasPolicyDetails, HasFilingClaim {

    /**
     * Returns a fixed localized label from string resources, so no field of the agreement affects
     * it.
     */
    override fun getName(context: Context): String = context.getString(R.string.protection_menu_pre_paid_maintenance_agreement)

    /**
     * Arguments are positional: only agreement number, holder, VIN, selling dealer, the untrimmed
     * termMonths and termMiles, and startDate are filled, and every other slot is null.
     * Deductible, service interval, service count and coverage plan are not carried into the
     * details.
     */
    override fun getPolicyDetails() = PolicyDetails(
        agreementNumber,
        agreementHolder,
        vin,
        sellingDealer,
        termMonths,
        termMiles,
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

    override fun getFilingClaim() = FilingClaim(
        administrator,
        administratorPhoneNumber,
        administratorHours
    )

    /**
     * Writes the fourteen values in constructor order, and createFromParcel reads them back in
     * that order, so adding, removing or reordering a field here without the same change there
     * shifts every later value. The base writeToParcel is not called because the constructor
     * rebuilds termOfMonths and termOfMiles from termMonths and termMiles.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agreementNumber)
        parcel.writeString(agreementHolder)
        parcel.writeString(vin)
        parcel.writeString(sellingDealer)
        parcel.writeString(termMonths)
        parcel.writeString(termMiles)
        parcel.writeString(deductible)
        parcel.writeString(serviceIntervalDistance)
        parcel.writeString(numServices)
        parcel.writeString(policyType)
        parcel.writeString(startDate)
        parcel.writeString(administrator)
        parcel.writeString(administratorPhoneNumber)
        parcel.writeString(administratorHours)
    }

    companion object CREATOR : Parcelable.Creator<PrePaidProtection> {
        override fun createFromParcel(parcel: Parcel): PrePaidProtection {
            // Each readString fills the next constructor parameter, in the write order above.
            // Going through the constructor applies the base class trimming again.
            return PrePaidProtection(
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
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PrePaidProtection?> {
            return arrayOfNulls(size)
        }
    }
}
