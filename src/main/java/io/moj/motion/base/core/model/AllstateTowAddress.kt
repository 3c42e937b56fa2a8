/*
 * Tow destination name and address, mapped by Gson and made Parcelable by the Parcelize plugin.
 */
package io.moj.motion.base.core.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize data class AllstateTowAddress(
        @SerializedName("towName") var towName: String? = null,
        @SerializedName("towAddress") var towAddress: String? = null
) : Parcelable
