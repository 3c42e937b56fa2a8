package io.moj.motion.base.core.model.values

import com.google.gson.annotations.SerializedName

// ====== DisplayDetails ======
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
