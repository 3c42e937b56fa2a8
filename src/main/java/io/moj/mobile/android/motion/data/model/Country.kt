/*
 * Country record with a name, a numeric telephone calling code and a two-letter code. Gson fills
 * it through the serialized names, and it can be passed between components as a Parcelable.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Country(
    @SerializedName("name") var name: String? = null,
    @SerializedName("telcc") var code: Int = 0,
    @SerializedName("alpha2") var alpha2: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0


    /**
     * Equality ignores name: two countries with the same code and alpha2 but different names are
     * equal. hashCode uses the same two fields, which keeps it consistent with equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Country

        if (code != other.code) return false
        return alpha2 == other.alpha2
    }

    override fun hashCode(): Int {
        var result = code
        result = 31 * result + (alpha2?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Country{" +
                "alpha2='" + alpha2 + '\'' +
                ", name='" + name + '\'' +
                ", code=" + code +
                '}'
    }

    /**
     * Writes name, then code, then alpha2. createFromParcel must read in exactly this order, or
     * the fields will be misaligned.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(name)
            writeInt(code)
            writeString(alpha2)
        }
    }

    companion object CREATOR : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country {
            return Country(parcel.readString(), parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }
}
