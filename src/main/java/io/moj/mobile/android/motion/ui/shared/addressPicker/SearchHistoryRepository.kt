/*
 * Supplies the host activity, the preference storing the search history, and the history's
 * capacity.
 */
package io.moj.mobile.android.motion.ui.shared.addressPicker

import androidx.appcompat.app.AppCompatActivity
import io.moj.motion.base.preferences.Preference

interface SearchHistoryRepository {
    val appCompatActivity : AppCompatActivity
    val searchHistoryStoringPreference: Preference
    val capacity : Int
}
