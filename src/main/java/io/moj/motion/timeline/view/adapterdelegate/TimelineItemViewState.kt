/*
 * Maps the string value of each timeline item kind to an enum constant.
 */
package io.moj.motion.timeline.view.adapterdelegate

enum class TimelineItemViewState(val value: String) {
    DRIVER_SCORE("score"),
    MAP("map"),
    TAG("tag"),
    EVENT("event");

    companion object {
        private val mapping = TimelineItemViewState.values().associateBy(TimelineItemViewState::value)
        /**
         * Throws IllegalStateException for any string not among the four values, including
         * differences in case.
         */
        fun fromValue(value: String) =
            mapping[value] ?: throw IllegalStateException("Look up failed for ${javaClass.declaringClass}")

    }

}
