/*
 * Lists the kinds of tire issue. Gson maps each JSON string named in a SerializedName, such as
 * "LowTread", to its constant.
 */
package io.moj.motion.base.core.model.vehicles

import com.google.gson.annotations.SerializedName

enum class TireIssueType(type: String?) {

    @SerializedName("LowTread")
    LOW_THREAD("LowTread"),

    @SerializedName("Bald")
    BALD("Bald"),

    @SerializedName("Crack")
    CRACK("Crack"),

    @SerializedName("Nail")
    NAIL("Nail"),

    @SerializedName("Marginal")
    MARGINAL("Marginal")

}
