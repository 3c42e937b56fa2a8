/*
 * Shows the stored network log entries in a list and lets the user filter, sort and re-time them.
 * Once the views are bound in onCreateView, onViewCreated loads the entries from NetworkLogPersist
 * on the IO dispatcher. It then gives them, with the hidden names stored in preferences, to
 * DebugNetworkListAdapter. Taps on the column headers are passed to the adapter's sort and
 * timezone methods. The adapter's long-click callback stores a name to hide, and a long press on
 * the filter banner clears every stored name.
 */
package io.moj.motion.logger

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.module.utility.android.extension.resolveColorId
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.preferences.Preference
import io.moj.motion.data.cache.logging.NetworkLog
import io.moj.motion.data.cache.logging.NetworkLogPersist

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Fragment displaying a list of NetworkLogs
 */

class DebugNetworkFragment : BaseFragment(), DebugNetworkListAdapter.Listener, View.OnClickListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: DebugNetworkListAdapter

    private lateinit var tvDebugFilter: TextView
    private lateinit var tvRowNumber: TextView
    private lateinit var tvTimestamp: TextView
    private lateinit var tvCallbackName: TextView
    private lateinit var tvRoundTripTime: TextView

    companion object {
        private const val LOADER_ID_DEBUG_NETWORK = 1

        fun newInstance() = DebugNetworkFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_debug_network_list, container, false)
        recyclerView = view.findViewById(R.id.recycler_debug_network)
        adapter = DebugNetworkListAdapter(this)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(view.context)

        tvDebugFilter = view.findViewById(R.id.txt_debug_filter)
        // The banner starts in its "nothing hidden" state only when no entries are stored under
        // the HIDE_SELECTED_DEBUG_INFO prefix.
        this.setDebugFilterTextView(Preference.getListWithPrefix(context, Preference.HIDE_SELECTED_DEBUG_INFO.key).isEmpty())
        tvDebugFilter.setOnLongClickListener {
            // Clears every stored hidden name, then resets the banner and the adapter's filter so
            // both match the now-empty preference list.
            Preference.clearListWithPrefix(context, Preference.HIDE_SELECTED_DEBUG_INFO.key)
            setDebugFilterTextView(true)
            adapter.clearFilter()
            // Returning true consumes the long press, so no ordinary click is delivered after it.
            true
        }

        tvRowNumber = view.findViewById(R.id.txt_debug_row_number_header)
        tvRowNumber.setOnClickListener(this)
        tvTimestamp = view.findViewById(R.id.txt_debug_timestamp_header)
        tvTimestamp.setOnClickListener(this)
        tvCallbackName = view.findViewById(R.id.txt_debug_callback_name_header)
        tvCallbackName.setOnClickListener(this)
        tvRoundTripTime = view.findViewById(R.id.txt_debug_round_trip_time_header)
        tvRoundTripTime.setOnClickListener(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // runBlocking holds the calling thread until the IO job has joined, so the adapter
        // receives the loaded data before onViewCreated returns.
        runBlocking {
            var data: List<NetworkLog>? = null
            val job = launch(Dispatchers.IO) {
                // Resolve the persist from the current Koin scope, or the root scope
                val component = object : KoinComponent {}
                // A throwaway KoinComponent is used only to reach get(), which resolves the
                // persist instance.
                val persist: NetworkLogPersist = component.get()
                data = persist.load()
            }
            job.join()
            // Only the text after the last dot of each stored entry is kept, e.g. "a.b.Foo"
            // becomes "Foo"; an entry with no dot stays whole.
            val hiddenNames = Preference.getListWithPrefix(context, Preference.HIDE_SELECTED_DEBUG_INFO.key)
                    .map { it.substringAfterLast(".") }
            adapter.setData(data, hiddenNames)
        }
    }

    override fun onLongClick(nameToHide: String) {
        // If the fragment is not attached, context is null and nothing is stored or changed.
        context?.let {
            Preference.HIDE_SELECTED_DEBUG_INFO.setValue(it, 0, nameToHide)
            // At least one name is now hidden, so the banner switches to its clear-filter state.
            setDebugFilterTextView(false)
        }
    }

    override fun onClick(v: View?) {
        // Compares the tapped view's id with the four header ids; a null view or any other id does
        // nothing.
        when(v?.id) {
            // The row-number header sorts by time, not by row number.
            tvRowNumber.id -> adapter.sortByTime()
            tvTimestamp.id -> adapter.changeTimezone()
            tvCallbackName.id -> adapter.sortByCallbackName()
            tvRoundTripTime.id -> adapter.sortByRoundTripTime()
        }
    }

    /**
     * True shows the long-press-to-hide hint on grey; false shows the long-press-to-clear hint on
     * amber.
     */
    private fun setDebugFilterTextView(isFilterEmpty: Boolean) {
        if (isFilterEmpty) {
            tvDebugFilter.text = getString(R.string.debug_long_press_to_hide)
            tvDebugFilter.setBackgroundColor(requireContext().resolveColorId(R.color.cool_grey))
        } else {
            tvDebugFilter.text = getString(R.string.debug_long_press_clear_filter)
            tvDebugFilter.setBackgroundColor(requireContext().resolveColorId(R.color.amber))
        }
    }
}
