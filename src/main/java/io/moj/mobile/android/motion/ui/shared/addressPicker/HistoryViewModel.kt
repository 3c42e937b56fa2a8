/*
 * Keeps a bounded search history ordered newest first in a LinkedBlockingDeque and publishes it
 * through recentHistoryDeque. At construction, unless relaxedInit is set, the history is read as
 * JSON from the repository's preference and replaces the deque's contents. Each toHistory call
 * reorders or inserts an entry, republishes the deque and writes it back to the same preference.
 * The repository is held weakly: once it is gone, loading leaves the deque empty and saving is
 * skipped.
 */
package io.moj.mobile.android.motion.ui.shared.addressPicker

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.data.model.PlaceWrapper
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.preferences.Preference
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.util.Deque
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

class HistoryViewModel(private val weekActivity: WeakReference<SearchHistoryRepository>,
                       private val gson: Gson,
                       relaxedInit: Boolean = false
                       ) :
    ViewModel() {

    companion object {
        const val DEFAULT_QUEUE_CAPACITY = 5

        /**
         * Gson needs a concrete element type to deserialize the stored array, so each preference
         * maps to its own token.
         */
        val SEARCH_HISTORY_PLACES_TYPE_TOKEN =
            object : TypeToken<LinkedBlockingDeque<PlaceWrapper>>() {}.type
        val SEARCH_HISTORY_STATIONS_TYPE_TOKEN =
            object : TypeToken<LinkedBlockingDeque<HistoryGasStation>>() {}.type

        /**
         * The instance is scoped to the activity, so repeated calls for that activity return the
         * same model; the factory never passes relaxedInit, so it stays false.
         */
        fun create(activity: SearchHistoryRepository): HistoryViewModel =
            ViewModelProviders.of(activity.appCompatActivity,
                ViewModelFactory(
                    weekActivity = WeakReference(activity),
                    gson = activity.appCompatActivity.get()))
                .get(HistoryViewModel::class.java)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    val recentHistoryDeque: MutableLiveData<Deque<HistorySearchable>> =
        MutableLiveData()

    /**
     * Its capacity is fixed here, from the repository or 5 if the repository is already gone.
     */
    private var deque : LinkedBlockingDeque<HistorySearchable>

    class ViewModelFactory(private val weekActivity : WeakReference<SearchHistoryRepository>,
                           private val gson: Gson) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T = HistoryViewModel(weekActivity, gson) as T
    }

    init {
        deque = LinkedBlockingDeque(
            weekActivity.get()?.capacity ?: DEFAULT_QUEUE_CAPACITY
        )
        if (!relaxedInit) {
            viewModelScope.launch {
                val history = weekActivity.get()?.let {
                    // take(capacity) trims a longer stored list, since addAll into a full bounded
                    // deque throws IllegalStateException.
                    getHistoryByPref(it.appCompatActivity, it.searchHistoryStoringPreference)
                        .take(it.capacity)
                }
                deque.clear()
                history?.let {
                    deque.addAll(it)
                }
                // The same deque instance is published, not a copy.
                recentHistoryDeque.value = deque
            }
        }
    }

    /**
     * A missing preference value and a failed parse both give an empty deque.
     */
    private fun getHistoryByPref(context: Context, preference: Preference) : LinkedBlockingDeque<HistorySearchable> =
        preference.getValue(context)?.let {
            parseHistory(
                it, detectTypeToken(
                    preference
                )
            )
        } ?: LinkedBlockingDeque()

    private fun saveHistory(context: Context, history: LinkedBlockingDeque<HistorySearchable>, preference: Preference) {
        preference.setValue(context, Gson().toJson(history))
    }

    /**
     * Any preference other than the two listed falls back to the places token.
     */
    private fun detectTypeToken(preference: Preference) : Type {
        return when (preference) {
            Preference.GEOFENCE_SEARCH_HISTORY -> SEARCH_HISTORY_PLACES_TYPE_TOKEN
            Preference.GAS_STATIONS_HISTORY -> SEARCH_HISTORY_STATIONS_TYPE_TOKEN
            else -> SEARCH_HISTORY_PLACES_TYPE_TOKEN
        }
    }

    fun parseHistory(historyString: String, tokenType : Type): LinkedBlockingDeque<HistorySearchable> {
        return try {
            gson.fromJson<LinkedBlockingDeque<HistorySearchable>>(
                historyString,
                tokenType
            )
        } catch (e: Exception) {
            // Only Gson parse errors are swallowed and logged; any other exception propagates to
            // the caller.
            if (e is JsonParseException || e is JsonSyntaxException) {
                Log.d(
                    this.TAG,
                    "caught exception while deserialization history",
                    e
                )
                LinkedBlockingDeque<HistorySearchable>()
            } else {
                throw e
            }
        }
    }

    /**
     * With capacity 5 and [A,B,C,D,E], adding F fails offerFirst, drops E and gives [F,A,B,C,D];
     * adding C instead gives [C,A,B,D,E]. Presence is checked with equals.
     */
    fun toHistory(address: HistorySearchable) {
        if (!deque.contains(address)) {
            if (!deque.offerFirst(address)) {
                deque.removeLast()
                deque.addFirst(address)
            }
        } else {
            moveToTop(address)
        }
        recentHistoryDeque.value = deque
        // Saving happens after the new value is published and only while the repository is still
        // reachable.
        viewModelScope.launch {
            weekActivity.get()?.let {
                saveHistory(
                    it.appCompatActivity, deque, it.searchHistoryStoringPreference
                )
            }
        }
    }

    fun moveToTop(address: HistorySearchable) {
        // An entry that is not present is left out, not added.
        if (deque.removeFirstOccurrence(address)) {
            deque.addFirst(address)
        }
    }
}
