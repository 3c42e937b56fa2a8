/*
 * Gson-mapped vehicle model that pairs the JSON model name with its year string.
 */
package io.moj.motion.base.core.model.vehicles

import com.google.gson.annotations.SerializedName

data class Model(

        @SerializedName("model")
        var name: String?,

        @SerializedName("year")
        var year: String?

)
