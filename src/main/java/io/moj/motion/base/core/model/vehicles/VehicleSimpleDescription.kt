/*
 * Gson-mapped vehicle description. Its nullable fields default to null and carry colour names, an
 * rgb string and a url.
 */
package io.moj.motion.base.core.model.vehicles

import com.google.gson.annotations.SerializedName

data class VehicleSimpleDescription(

        @SerializedName("oemColor")
        var oemColor: String? = null,

        @SerializedName("color")
        var color: String? = null,

        @SerializedName("url")
        var url: String? = null,

        @SerializedName("rgb")
        var rgb: String? = null

)
