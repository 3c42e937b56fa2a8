/*
 * Holds one tire-and-wheel protection agreement as Gson reads it from JSON, and splits it into
 * PolicyDetails, FilingClaim, Roadside and RentalCar objects. Each of the four getters builds a
 * new object from a subset of the same fields. The administrator field feeds both the policy
 * details and the claim filing. The constructor also hands termMonths and termMiles to
 * ProtectionOption. The Parcelable code writes and reads all 21 strings in one fixed order, so the
 * write list and the read list must change together.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import io.moj.mobile.android.motion.R

/**
 * The SerializedName keys are the JSON names, and several differ from the property names. For
 * example, JSON "expirationMiles" lands in termMiles and "lienHolderName" lands in lineHolder. Any
 * field missing from the JSON stays null.
 */
data class TireWheelProtection(
    @SerializedName("agreementNumber") val agreementNumber: String?,
    @SerializedName("agreementHolder") val agreementHolder: String?,
    @SerializedName("vin") val vin: String?,
    @SerializedName("sellingDealer") val sellingDealer: String?,
    @SerializedName("coveragePlan") val coveragePlan: String?,
    @SerializedName("deductible") val deductible: String?,
    @SerializedName("purchaseDate") val expirationDate: String?,
    @SerializedName("lienHolderName") val lineHolder: String?,
    @SerializedName("administrator") val administrator: String?,
    @SerializedName("administratorPhoneNumber") val administratorPhoneNumber: String?,
    @SerializedName("administratorHours") val administratorHours: String?,
    @SerializedName("termMonths") var termMonths: String?,
    @SerializedName("expirationMiles") var termMiles: String?,
    @SerializedName("roadsideAdministrator") val roadsideAdministrator: String?,
    @SerializedName("roadsideProvider") val roadsideProvider: String?,
    @SerializedName("roadsidePhoneNumber") val roadsidePhoneNumber: String?,
    @SerializedName("roadsideMaxAmount") val roadsideMaxAmount: String?,
    @SerializedName("rentalCarProvider") val rentalCarProvider: String?,
    @SerializedName("rentalCarPhoneNumber") val rentalCarPhoneNumber: String?,
    @SerializedName("rentalCarDailyMax") val rentalCarDailyMax: String?,
    @SerializedName("rentalCarMax") val rentalCarMax: String?
) :
    ProtectionOption(termMonths, termMiles),
    HasPolicyDetails, HasFilingClaim, HasRoadside, HasRentalCar, Parcelable {

    // The display name comes from a string resource, so it follows the device locale rather than
    // any field of the agreement.
    override fun getName(context: Context) =
        context.getString(R.string.protection_menu_tire_wheel_pdr_windshield)

    // PolicyDetails is filled by position, with null in every slot this agreement has no data for.
    // termMonths goes in the fifth slot, but termMiles is not passed at all.
    override fun getPolicyDetails(): PolicyDetails {
        return PolicyDetails(
            agreementNumber,
            agreementHolder,
            vin,
            sellingDealer,
            termMonths,
            null,
            coveragePlan,
            null,
            null,
            deductible,
            null,
            expirationDate,
            lineHolder,
            administrator,
            null,
            null,
            null
        )
    }

    // This reuses the same administrator value that getPolicyDetails passes, and adds the phone
    // number and hours needed to file a claim.
    override fun getFilingClaim(): FilingClaim {
        return FilingClaim(
            administrator,
            administratorPhoneNumber,
            administratorHours
        )
    }

    override fun getRoadside(): Roadside {
        return Roadside(
            roadsideAdministrator,
            roadsideProvider,
            roadsidePhoneNumber,
            roadsideMaxAmount
        )
    }

    override fun getRentalCar(): RentalCar {
        return RentalCar(
            rentalCarProvider,
            rentalCarPhoneNumber,
            rentalCarDailyMax,
            rentalCarMax
        )
    }

    // Fields are written in constructor declaration order because createFromParcel reads them back
    // purely by position. writeString accepts null, and readString returns it as null, so fields
    // that are absent survive the round trip.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agreementNumber)
        parcel.writeString(agreementHolder)
        parcel.writeString(vin)
        parcel.writeString(sellingDealer)
        parcel.writeString(coveragePlan)
        parcel.writeString(deductible)
        parcel.writeString(expirationDate)
        parcel.writeString(lineHolder)
        parcel.writeString(administrator)
        parcel.writeString(administratorPhoneNumber)
        parcel.writeString(administratorHours)
        parcel.writeString(termMonths)
        parcel.writeString(termMiles)
        parcel.writeString(roadsideAdministrator)
        parcel.writeString(roadsideProvider)
        parcel.writeString(roadsidePhoneNumber)
        parcel.writeString(roadsideMaxAmount)
        parcel.writeString(rentalCarProvider)
        parcel.writeString(rentalCarPhoneNumber)
        parcel.writeString(rentalCarDailyMax)
        parcel.writeString(rentalCarMax)
    }

    companion object CREATOR : Parcelable.Creator<TireWheelProtection> {
        /**
         * Each readString fills the next constructor parameter. All 21 parameters are String?, so
         * a call that is reordered or missing still compiles if the count matches, but it silently
         * shifts every later value.
         */
        override fun createFromParcel(parcel: Parcel): TireWheelProtection {
            return TireWheelProtection(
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

        /**
         * As the Parcelable.Creator contract requires, this returns an array of the requested size
         * with every slot null.
         */
        override fun newArray(size: Int): Array<TireWheelProtection?> {
            return arrayOfNulls(size)
        }
    }
}
