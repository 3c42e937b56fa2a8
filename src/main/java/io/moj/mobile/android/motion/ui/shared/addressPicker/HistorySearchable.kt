package io.moj.mobile.android.motion.ui.shared.addressPicker

/**
 * An entry of the location picker's search history: a place or a gas station.
 */
interface HistorySearchable {
    val type: SearchHistoryType

    enum class SearchHistoryType { Place, Gas }
}
