/*
 * Enumerates tire scan outcomes. Gson maps each JSON string named in a SerializedName to its
 * constant.
 */
package io.moj.motion.base.core.model.vehicles

import com.google.gson.annotations.SerializedName

enum class ScanStatus(status: String?) {

    @SerializedName("WearFound")
    WEAR_FOUND("WearFound"),

    @SerializedName("FileMissing")
    FILE_MISSING("FileMissing"),

    @SerializedName("EmptyFile")
    EMPTY_FILE("EmptyFile"),

    @SerializedName("NotATire")
    NOT_A_TIRE("NotATire"),

    @SerializedName("NoWear")
    NO_WEAR("NoWear"),

    /**
     * NONE has no SerializedName, so Gson matches it only by its constant name.
     */
    NONE("None")

}
