/*
 * Maps numeric weekday codes in JSON to weekday constants, each holding a string resource id for
 * its display name.
 */
package io.moj.motion.data.model.repairshops

import com.google.gson.annotations.SerializedName

import io.moj.motion.data.R

enum class Days(val displayStrResId: Int) {
    @SerializedName("1")
    Monday(R.string.repair_shops_monday),
    @SerializedName("2")
    Tuesday(R.string.repair_shops_tuesday),
    @SerializedName("3")
    Wednesday(R.string.repair_shops_wednesday),
    @SerializedName("4")
    Thursday(R.string.repair_shops_thursday),
    @SerializedName("5")
    Friday(R.string.repair_shops_friday),
    @SerializedName("6")
    Saturday(R.string.repair_shops_saturday),
    /**
     * Sunday's code is "0", so codes run 0 to 6 from Sunday, while the constants' ordinals start
     * at Monday.
     */
    @SerializedName("0")
    Sunday(R.string.repair_shops_sunday)
}
