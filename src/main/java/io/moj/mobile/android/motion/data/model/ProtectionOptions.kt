/*
 * Holds a vehicle's protection coverage as Gson maps it from the JSON keys named in each
 * @SerializedName, and carries it between Android components as a Parcelable. Each nested coverage
 * object is optional. toList flattens the present ones into one list of ProtectionOption, and
 * isEmpty tells whether any coverage arrived. writeToParcel and CREATOR work as a pair that must
 * write and read the fields in the same order, with each nested object preceded by a 0 or 1
 * presence flag.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProtectionOptions(
    @SerializedName("dateOfSale")
    val dateOfSale: String?,

    @SerializedName("assureDriveAgreement")
    val planTerms: PlanTerms?,

    @SerializedName("dealerWarranty")
    val dealerWarranty: LimitedWarrantyProtection?,

    @SerializedName("extendedWarranty")
    val extendedWarranty: ExtendedWarrantyProtection?,

    @SerializedName("tireWheelBundle")
    val tireWheelBundle: TireWheelProtection?,

    @SerializedName("gapAgreement")
    val gapAgreement: GapProtection?,

    @SerializedName("prepaidMaintenance")
    val prepaidMaintenance: PrePaidProtection?,

    @SerializedName("appearanceAgreement")
    val appearanceAgreement: AppearanceProtection?,

    @SerializedName("theftProtection")
    val theftProtection: TheftProtection?,

    var factoryWarrantyProtection: FactoryWarrantyProtection?

) : Parcelable {

    /**
     * Only these seven coverage fields are checked, so dateOfSale, planTerms and
     * factoryWarrantyProtection can all be set while this still returns true.
     */
    val isEmpty: Boolean
        get() = dealerWarranty == null &&
                extendedWarranty == null &&
                tireWheelBundle == null &&
                gapAgreement == null &&
                prepaidMaintenance == null &&
                appearanceAgreement == null &&
                theftProtection == null


    /**
     * Returns the present coverages in a fixed order that differs from the parcel order: theft
     * first, then factory, dealer, extended, tire and wheel, gap, prepaid, appearance. Null fields
     * are skipped, so if only gapAgreement and theftProtection are set the result is [theft, gap],
     * and if all are null it is an empty list. Each call builds a new list.
     */
    fun toList(): List<ProtectionOption> {

        val options = mutableListOf<ProtectionOption>()

        theftProtection?.let { options.add(it) }

        factoryWarrantyProtection?.let { options.add(it) }

        dealerWarranty?.let { options.add(it) }

        extendedWarranty?.let { options.add(it) }

        tireWheelBundle?.let { options.add(it) }

        gapAgreement?.let { options.add(it) }

        prepaidMaintenance?.let { options.add(it) }

        appearanceAgreement?.let { options.add(it) }

        return options
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * This sequence is the wire format: the sale date string, then for each nested object an int
     * flag (0 absent, 1 present) followed by that object's own fields only when present. Adding,
     * removing or reordering a field needs the same change in createFromParcel, or every later
     * read is shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dateOfSale)

        if ( planTerms == null ) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            planTerms.writeToParcel(parcel, flags)
        }

        if ( dealerWarranty == null ) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            dealerWarranty.writeToParcel(parcel, flags)
        }

        if ( extendedWarranty == null ) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            extendedWarranty.writeToParcel(parcel, flags)
        }

        if ( tireWheelBundle == null ) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            tireWheelBundle.writeToParcel(parcel, flags)
        }

        if ( gapAgreement == null ) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            gapAgreement.writeToParcel(parcel, flags)
        }

        if ( prepaidMaintenance == null ) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            prepaidMaintenance.writeToParcel(parcel, flags)
        }

        if ( appearanceAgreement == null ) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            appearanceAgreement.writeToParcel(parcel, flags)
        }

        if ( theftProtection== null ) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            theftProtection.writeToParcel(parcel, flags)
        }

        if ( factoryWarrantyProtection== null ) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            // The !! is needed because factoryWarrantyProtection is a var, so Kotlin cannot
            // smart-cast it after the null check, unlike the val fields above.
            factoryWarrantyProtection!!.writeToParcel(parcel, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ProtectionOptions> {
            override fun createFromParcel(parcel: Parcel): ProtectionOptions {
                // Reads mirror writeToParcel step by step. A flag of 0 yields null and skips the
                // nested read, and any other value hands the parcel to that type's creator at its
                // current position.
                val dateOfSale = parcel.readString()

                val terms = if ( parcel.readInt() == 0 )  null else PlanTerms.CREATOR.createFromParcel(parcel)
                val dealerWarranty = if ( parcel.readInt() == 0 )  null else LimitedWarrantyProtection.CREATOR.createFromParcel(parcel)
                val extendedWarranty = if ( parcel.readInt() == 0 )  null else ExtendedWarrantyProtection.CREATOR.createFromParcel(parcel)
                val tireWheelBundle = if ( parcel.readInt() == 0 )  null else TireWheelProtection.CREATOR.createFromParcel(parcel)
                val gapAgreement = if ( parcel.readInt() == 0 )  null else parcelableCreator<GapProtection>().createFromParcel(parcel)
                val prepaidMaintenance = if ( parcel.readInt() == 0 )  null else PrePaidProtection.CREATOR.createFromParcel(parcel)
                val appearanceAgreement = if ( parcel.readInt() == 0 )  null else parcelableCreator<AppearanceProtection>().createFromParcel(parcel)
                val theftProtection = if ( parcel.readInt() == 0 )  null else TheftProtection.CREATOR.createFromParcel(parcel)
                val factoryWarrantyProtection= if ( parcel.readInt() == 0 )  null else FactoryWarrantyProtection.CREATOR.createFromParcel(parcel)

                return ProtectionOptions(
                    dateOfSale,
                    terms,

                    dealerWarranty,
                    extendedWarranty,
                    tireWheelBundle,
                    gapAgreement,
                    prepaidMaintenance,
                    appearanceAgreement,
                    theftProtection,
                    factoryWarrantyProtection)
            }

            // Returns an array of nulls of the requested size for the caller to fill.
            override fun newArray(size: Int): Array<ProtectionOptions?> {
                return arrayOfNulls(size)
            }
        }
    }


}
