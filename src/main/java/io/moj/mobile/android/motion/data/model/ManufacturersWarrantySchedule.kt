/*
 * Carries an optional list of string pairs across a Parcel. writeToParcel emits a presence flag,
 * then the count and each Pair as a Serializable; Creator reads the same layout back and rebuilds
 * the list, so the two must stay in step.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

data class ManufacturersWarrantySchedule(
    val data: List<Pair<String, String>>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            // An empty list writes 1 then 0 and so comes back as an empty list, not null.
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            data.forEach { pair ->
                parcel.writeSerializable(pair)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ManufacturersWarrantySchedule> {
        override fun createFromParcel(parcel: Parcel): ManufacturersWarrantySchedule {
            // A leading 0 marks a null list; otherwise the size and the serialized pairs follow
            val list = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val items = ArrayList<Any?>(size)
                repeat(size) {
                    items.add(parcel.readSerializable())
                }
                // Because of type erasure this cast does not check the elements; it holds only if
                // every item read was a Pair of strings.
                @Suppress("UNCHECKED_CAST")
                items as List<Pair<String, String>>
            }
            return ManufacturersWarrantySchedule(list)
        }

        override fun newArray(size: Int): Array<ManufacturersWarrantySchedule?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ManufacturersWarrantySchedule> = Creator()
    }
}
