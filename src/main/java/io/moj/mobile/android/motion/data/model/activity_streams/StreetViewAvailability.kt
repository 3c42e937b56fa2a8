package io.moj.mobile.android.motion.data.model.activity_streams

/**
 * Whether Street View imagery exists at an activity's location; not looked up yet by default.
 */
enum class StreetViewAvailability {
    NOT_DEFINED
}
