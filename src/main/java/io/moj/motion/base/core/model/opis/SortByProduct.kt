package io.moj.motion.base.core.model.opis

/**
 * Fuel product gas stations are sorted by; the API takes its ordinal.
 */
enum class SortByProduct {
    Unleaded,
    MidGrade,
    Premium,
    Diesel
}
