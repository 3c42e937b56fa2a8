/*
 * Four tire positions whose Gson serialized names match their type strings, so JSON text and the
 * type field agree.
 */
package io.moj.motion.ui.features.vehicles.tires

import com.google.gson.annotations.SerializedName

enum class TireLocation(var type: String) {
    @SerializedName("LeftFront")
    LEFT_FRONT("LeftFront"),
    @SerializedName("LeftRearInner")
    LEFT_REAR_INNER("LeftRearInner"),


    @SerializedName("RightFront")
    RIGHT_FRONT("RightFront"),
    @SerializedName("RightRearInner")
    RIGHT_REAR_INNER("RightRearInner");

}
