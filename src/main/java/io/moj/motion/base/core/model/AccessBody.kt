/*
 * Parcelable Gson body holding one privacy request value, read from either key casing; the
 * constants are the CCPA access and delete values.
 */
package io.moj.motion.base.core.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AccessBody(
        @field:SerializedName(value = "privacyRequest", alternate = ["PrivacyRequest"])
        val privacyRequest: String) : Parcelable {

    companion object {

        const val CCPA_ACCESS = "Report"
        const val CCPA_DELETE = "Delete"
    }
}
