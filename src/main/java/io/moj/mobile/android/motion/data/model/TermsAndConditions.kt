/*
 * Maps a terms-and-conditions acceptance record from JSON: the acceptance and effective dates as
 * raw strings, plus an expiry flag that defaults to false.
 */
package io.moj.mobile.android.motion.data.model

import com.google.gson.annotations.SerializedName

data class TermsAndConditions(
    @SerializedName("AcceptedOn")
    var acceptedOn: String? = null,

    @SerializedName("AcceptedEffectiveDate")
    var acceptedEffectiveDate: String? = null,

    @SerializedName("CurrentEffectiveDate")
    var currentEffectiveDate: String? = null,

    @SerializedName("IsExpired")
    var isExpired: Boolean = false)
