/*
 * Factory warranty entry that passes its term months and miles to ProtectionOption and can be sent
 * through a Parcel. The JSON key expirationMiles fills termMiles.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import io.moj.mobile.android.motion.R

data class FactoryWarrantyProtection(
        val policyDetails : PolicyDetails?,
        val manufacturersWarrantySchedule: ManufacturersWarrantySchedule?,
        @SerializedName("termMonths") val termMonths: String?,
        @SerializedName("expirationMiles") val termMiles: String?
): ProtectionOption(termMonths, termMiles), Parcelable {

    override fun getName(context: Context): String {
        return context.getString(R.string.protection_menu_factory_warranty)
    }

    /**
     * Each nullable nested object is preceded by a flag, 0 for null and 1 for present, which
     * createFromParcel reads to decide whether to read the object. Fields must stay in the same
     * order on both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (policyDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            policyDetails!!.writeToParcel(parcel, flags)
        }

        if (manufacturersWarrantySchedule == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            manufacturersWarrantySchedule!!.writeToParcel(parcel, flags)
        }

        parcel.writeString(termMonths)
        parcel.writeString(termMiles)
    }

    class Creator : Parcelable.Creator<FactoryWarrantyProtection> {
        override fun createFromParcel(parcel: Parcel): FactoryWarrantyProtection {
            // Reads in write order: the policy flag and details, the schedule flag and schedule,
            // then termMonths and termMiles. For example, a parcel starting with 0 then 1 yields a
            // null policyDetails and a schedule that is read.
            return FactoryWarrantyProtection(
                    if (parcel.readInt() == 0) null else parcelableCreator<PolicyDetails>().createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ManufacturersWarrantySchedule.CREATOR.createFromParcel(parcel),
                    parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FactoryWarrantyProtection?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FactoryWarrantyProtection> = Creator()
    }
}
