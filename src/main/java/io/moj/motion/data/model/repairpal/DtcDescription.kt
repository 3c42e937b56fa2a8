/*
 * Gson fills these fields from the JSON keys named in each SerializedName. Every field defaults to
 * null, so a key missing from the input leaves its field null. The class implements Serializable.
 */
package io.moj.motion.data.model.repairpal

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * urgent is a nullable Boolean, so callers must tell a missing value (null) from false.
 */
data class DtcDescription (

    @SerializedName("code")
    var code: String? = null,
    @SerializedName("urgent")
    var urgent: Boolean? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("details")
    var details: String? = null,
    @SerializedName("problems")
    var problems: List<String>? = null,
    @SerializedName("symptoms")
    var symptoms: List<String>? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("resolution")
    var resolution: List<Resolution>? = null

) : Serializable
