/*
 * One entry of DtcDescription.resolution, mapped by Gson, with every field nullable and defaulting
 * to null.
 */
package io.moj.motion.data.model.repairpal

import com.google.gson.annotations.SerializedName

/**
 * estimatedPrice stays a string and is never parsed as a number.
 */
data class Resolution (

    @SerializedName("serviceName")
    var serviceName: String? = null,
    @SerializedName("serviceDetail")
    var serviceDetail: String? = null,
    @SerializedName("parts")
    var parts: List<String>? = null,
    @SerializedName("estimatedPrice")
    var estimatedPrice: String? = null

)
