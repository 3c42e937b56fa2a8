/*
 * Carries optional display settings that Gson reads from capitalized JSON keys; each field stays
 * null when its key is missing.
 */
package io.moj.mobile.android.motion.data.model.values

import com.google.gson.annotations.SerializedName

data class DisplayDetails(
    @SerializedName("ShowOnMap")
    var showOnMap: Boolean? = null,
    @SerializedName("Color")
    var color: String? = null,
    @SerializedName("Icon")
    var icon: String? = null,
    @SerializedName("ProfileImage")
    var profileImageUrl: String? = null
)
