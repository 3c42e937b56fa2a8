/*
 * Describes a theft protection agreement as a protection option that is built from JSON and passed
 * between Android components as a Parcelable. Term months and miles go to the ProtectionOption
 * base. The other fields feed the policy-details and filing-claim views it exposes, and it returns
 * no vehicle location assistance. writeToParcel and Creator must agree on field order so that a
 * round trip rebuilds the same object.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.moj.mobile.android.motion.R

/**
 * Some property names differ from their JSON keys: termMiles reads expirationMiles, and
 * benefitLimit reads theftBenefit.
 */
class TheftProtection(
        @field:SerializedName("agreementNumber")
        val agreementNumber: String?,
        @field:SerializedName("agreementHolder")
        val agreementHolder: String?,
        @field:SerializedName("vin")
        val vin: String?,
        @field:SerializedName("termMonths")
        var termMonths: String?,
        @field:SerializedName("expirationMiles")
        var termMiles: String?,
        @field:SerializedName("sellingDealer")
        val sellingDealer: String?,
        @field:SerializedName("purchaseDate")
        val purchaseDate: String?,
        @field:SerializedName("expirationDate")
        val expirationDate: String?,
        @field:SerializedName("theftBenefit")
        val benefitLimit: String?,
        @field:SerializedName("administrator")
        val administrator: String?,
        @field:SerializedName("administratorPhoneNumber")
        val administratorPhoneNumber: String?,
        @field:SerializedName("administratorHours")
        val administratorHours: String?

) : ProtectionOption(termMonths, termMiles), HasPolicyDetails, HasFilingClaim,
        HasVehicleLocationAssistance, Parcelable {

    /**
     * The localized title inserts the app name into the theft protection string resource.
     */
    override fun getName(context: Context): String {
        return context.getString(R.string.protection_menu_theft_protection,
                context.getString(R.string.app_name))
    }

    /**
     * Fills only the agreement, holder, VIN, dealer, term-months, purchase and expiration slots
     * and passes null for every other PolicyDetails argument. termMiles, benefitLimit and the
     * administrator fields are not used here.
     */
    override fun getPolicyDetails(): PolicyDetails {
        return PolicyDetails(
                agreementNumber,
                agreementHolder,
                vin,
                sellingDealer,
                termMonths,
                null,
                null,
                null,
                null,
                null,
                purchaseDate,
                expirationDate,
                null,
                null,
                null,
                null,
                null
        )
    }

    /**
     * Built from the three administrator fields, so the result is non-null even when all three are
     * null.
     */
    override fun getFilingClaim(): FilingClaim? {
        return FilingClaim(administrator, administratorPhoneNumber, administratorHours)
    }

    /**
     * Always null, so callers see no location assistance for this option.
     */
    override fun getVehicleLocationAssistance(): VehicleLocationAssistance? {
        return null
    }

    /**
     * Writes all twelve fields in constructor order. createFromParcel reads them back by position,
     * so any reordering or added field here needs the same change there.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(agreementNumber)
        out.writeString(agreementHolder)
        out.writeString(vin)
        out.writeString(termMonths)
        out.writeString(termMiles)
        out.writeString(sellingDealer)
        out.writeString(purchaseDate)
        out.writeString(expirationDate)
        out.writeString(benefitLimit)
        out.writeString(administrator)
        out.writeString(administratorPhoneNumber)
        out.writeString(administratorHours)
    }

    class Creator : Parcelable.Creator<TheftProtection> {
        override fun createFromParcel(parcel: Parcel): TheftProtection {
            return TheftProtection(
                    parcel.readString() as String?,
                    parcel.readString() as String?,
                    parcel.readString() as String?,
                    parcel.readString() as String?,
                    parcel.readString() as String?,
                    parcel.readString() as String?,
                    parcel.readString() as String?,
                    parcel.readString() as String?,
                    parcel.readString() as String?,
                    parcel.readString() as String?,
                    parcel.readString() as String?,
                    parcel.readString() as String?
            )
        }

        /**
         * Returns an array of nulls for the Parcelable machinery to fill.
         */
        override fun newArray(size: Int) = arrayOfNulls<TheftProtection>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TheftProtection> = Creator()
    }
}
