/*
 * Enumerates the supported unit systems, each with a stored key and a display string resource.
 */
package io.moj.motion.base.util

import androidx.annotation.StringRes
import io.moj.motion.base.R

enum class MeasurementUnit(val key: String, @StringRes val resId: Int) {
    METRIC("METRIC", R.string.settings_general_unit_metric),
    IMPERIAL_US("IMPERIAL_US", R.string.settings_general_unit_imperial_us);

    companion object {
        /**
         * Matches on the constant name, not on key. Both constants use the same text for each, and
         * a null or unknown name returns null.
         */
        fun fromKey(name: String?): MeasurementUnit? {
            return values().find {
                it.name == name
            }
        }

        /**
         * An ordinal outside 0..1 throws rather than returning null.
         */
        fun fromOrdinal(ordinal: Int) = values()[ordinal]
    }
}
