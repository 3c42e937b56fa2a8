/*
 * Models an extended vehicle protection plan as Gson parses it from JSON, with every field a
 * nullable string. Its getters regroup these flat fields into the section objects that the Has*
 * interfaces require: policy details, claim filing, roadside, rental car and trip interruption.
 * Each getter builds a new section object on every call. The class also implements Parcelable by
 * hand so it can travel in Android bundles, which means writeToParcel and CREATOR must match field
 * for field.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.moj.mobile.android.motion.R

/**
 * Some property names differ from their JSON keys, for example "expirationMiles" fills termMiles
 * and "rentalCarPreferredProvider" fills rentalCarProvider, so renaming a property is safe but
 * changing a key breaks parsing. termMonths and termMiles are passed to ProtectionOption once, at
 * construction; reassigning these vars later does not change the values already given to that
 * constructor.
 */
data class ExtendedWarrantyProtection(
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
    @SerializedName("deductible")
    val deductible: String?,
    @SerializedName("startDate")
    val startDate: String?,
    @SerializedName("endDate")
    val endDate: String?,
    @SerializedName("lenderName")
    val lenderName: String?,
    @SerializedName("manufacturerCpo")
    val manufacturerCpo: String?,
    @SerializedName("roadsideAdministrator")
    val roadsideAdministrator: String?,
    @SerializedName("roadsideProvider")
    val roadsideProvider: String?,
    @SerializedName("roadsidePhoneNumber")
    val roadsidePhoneNumber: String?,
    @SerializedName("roadsideMaxClaimAmount")
    val roadsideMaxAmount: String?,
    @SerializedName("rentalCarPreferredProvider")
    val rentalCarProvider: String?,
    @SerializedName("rentalCarPhoneNumber")
    val rentalCarPhoneNumber: String?,
    @SerializedName("rentalCarDailyMax")
    val rentalCarDailyMax: String?,
    @SerializedName("rentalCarMaxClaim")
    val rentalCarMax: String?,
    @SerializedName("termMonths")
    var termMonths: String?,
    @SerializedName("expirationMiles")
    var termMiles: String?,
    @SerializedName("administrator")
    val administrator: String?,
    @SerializedName("administratorPhoneNumber")
    val administratorPhoneNumber: String?,
    @SerializedName("administratorHours")
    val administratorHours: String?,
    @SerializedName("tripAllowance")
    val tripAllowance: String?,
    @SerializedName("tripMaxDuration")
    val tripMaxDuration: String?,
    @SerializedName("tripMinDistance")
    val tripMinDistance: String?,
    @SerializedName("lodgingRestaurantReimbursement")
    val lodgingRestaurantReimbursement: String?
) : ProtectionOption(termMonths, termMiles), HasPolicyDetails, HasFilingClaim, HasRoadside,
    HasRentalCar, HasTripInterruption, Parcelable {

    // The name comes from a string resource, so it is the same for every instance whatever its
    // fields hold, and it is localized by the given context.
    override fun getName(context: Context): String {
        return context.getString(R.string.protection_menu_extended_vehicle_protection_plan)
    }

    // Arguments are positional and all String?, so a shifted argument still compiles but lands in
    // the wrong field; the null slots get no value from this class, and their order must follow
    // the PolicyDetails constructor.
    override fun getPolicyDetails(): PolicyDetails {
        return PolicyDetails(
            agreementNumber,
            agreementHolder,
            vin,
            sellingDealer,
            termMonths,
            termMiles,
            coveragePlan,
            null,
            null,
            deductible,
            startDate,
            null,
            null,
            null,
            endDate,
            lenderName,
            manufacturerCpo
        )
    }

    // Only the three administrator fields feed claim filing; an all-null result is still returned
    // when the JSON lacked them.
    override fun getFilingClaim(): FilingClaim {
        return FilingClaim(
            administrator,
            administratorPhoneNumber,
            administratorHours
        )
    }

    // Maps roadsideMaxAmount, parsed from "roadsideMaxClaimAmount", into the last slot.
    override fun getRoadside(): Roadside {
        return Roadside(
            roadsideAdministrator,
            roadsideProvider,
            roadsidePhoneNumber,
            roadsideMaxAmount
        )
    }

    // The order here, provider, phone, daily max, then overall max, must match RentalCar's
    // parameter order because every argument is a String?.
    override fun getRentalCar(): RentalCar {
        return RentalCar(
            rentalCarProvider,
            rentalCarPhoneNumber,
            rentalCarDailyMax,
            rentalCarMax
        )
    }

    // This order differs from the declaration order, starting with tripMinDistance, because it
    // follows TripInterruption's parameters; sorting these lines to match the properties would
    // silently swap the values.
    override fun getTripInterruption(): TripInterruption {
        return TripInterruption(
            tripMinDistance,
            lodgingRestaurantReimbursement,
            tripMaxDuration,
            tripAllowance
        )
    }

    // This write order is the parcel layout. writeString accepts null and readString returns it,
    // so missing fields survive a round trip as null. A new field must be added at the same
    // position here and in createFromParcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agreementNumber)
        parcel.writeString(agreementHolder)
        parcel.writeString(vin)
        parcel.writeString(sellingDealer)
        parcel.writeString(coveragePlan)
        parcel.writeString(deductible)
        parcel.writeString(startDate)
        parcel.writeString(endDate)
        parcel.writeString(lenderName)
        parcel.writeString(manufacturerCpo)
        parcel.writeString(roadsideAdministrator)
        parcel.writeString(roadsideProvider)
        parcel.writeString(roadsidePhoneNumber)
        parcel.writeString(roadsideMaxAmount)
        parcel.writeString(rentalCarProvider)
        parcel.writeString(rentalCarPhoneNumber)
        parcel.writeString(rentalCarDailyMax)
        parcel.writeString(rentalCarMax)
        parcel.writeString(termMonths)
        parcel.writeString(termMiles)
        parcel.writeString(administrator)
        parcel.writeString(administratorPhoneNumber)
        parcel.writeString(administratorHours)
        parcel.writeString(tripAllowance)
        parcel.writeString(tripMaxDuration)
        parcel.writeString(tripMinDistance)
        parcel.writeString(lodgingRestaurantReimbursement)
    }

    companion object CREATOR : Parcelable.Creator<ExtendedWarrantyProtection> {
        // Fields are read in the same order writeToParcel writes them.
        override fun createFromParcel(parcel: Parcel): ExtendedWarrantyProtection {
            // Kotlin evaluates named arguments in the order they are written, not in parameter
            // order, so the reads run top to bottom; moving a line changes which value each field
            // receives even though every name is explicit.
            return ExtendedWarrantyProtection(
                agreementNumber = parcel.readString(),
                agreementHolder = parcel.readString(),
                vin = parcel.readString(),
                sellingDealer = parcel.readString(),
                coveragePlan = parcel.readString(),
                deductible = parcel.readString(),
                startDate = parcel.readString(),
                endDate = parcel.readString(),
                lenderName = parcel.readString(),
                manufacturerCpo = parcel.readString(),
                roadsideAdministrator = parcel.readString(),
                roadsideProvider = parcel.readString(),
                roadsidePhoneNumber = parcel.readString(),
                roadsideMaxAmount = parcel.readString(),
                rentalCarProvider = parcel.readString(),
                rentalCarPhoneNumber = parcel.readString(),
                rentalCarDailyMax = parcel.readString(),
                rentalCarMax = parcel.readString(),
                termMonths = parcel.readString(),
                termMiles = parcel.readString(),
                administrator = parcel.readString(),
                administratorPhoneNumber = parcel.readString(),
                administratorHours = parcel.readString(),
                tripAllowance = parcel.readString(),
                tripMaxDuration = parcel.readString(),
                tripMinDistance = parcel.readString(),
                lodgingRestaurantReimbursement = parcel.readString()
            )
        }

        /**
         * Returns an all-null array of the requested size for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<ExtendedWarrantyProtection?> {
            return arrayOfNulls(size)
        }
    }
}
