/*
 * Shows a list of network log entries in a RecyclerView, where each row can grow from a title to
 * request and response text, and then to a paged body view. setData wraps each entry with a
 * 1-based id and keeps two lists: originalLogs holds every entry, and logs holds the rows on
 * screen. Sorting applies to both lists, so clearFilter restores every row in the current order.
 * Filtering only removes rows from logs. rowVisibility is indexed by id, not by position, so a row
 * keeps its expansion state and pager page across sorts, filters and view recycling.
 */
package io.moj.motion.logger

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import io.moj.motion.data.cache.logging.NetworkLog
import java.util.Date
import java.util.TimeZone

class DebugNetworkListAdapter(val listener: Listener) : RecyclerView.Adapter<DebugNetworkListAdapter.ViewHolder>() {
	/**
	 * Null until the first toggle. Each sort flag flips false, true, false, and so on, starting at
	 * false.
	 */
	private var sortChrono: Boolean? = null
	private var sortCallbackAsc: Boolean? = null
	private var sortRoundtrip: Boolean? = null
	private var timezoneOffset = 0

	/**
	 * Always holds every entry from the last setData, in the most recent sort order.
	 */
	private var originalLogs = mutableListOf<DebugNetworkLog>() // Keep a copy of all logs
	private var logs = mutableListOf<DebugNetworkLog>() // Only show non-filtered logs
	/**
	 * Index i holds the state of the log whose id is i. Index 0 is never read through an id.
	 */
	private val rowVisibility: MutableList<RowVisibility> = ArrayList()

	private fun setSortChrono(isSortChrono: Boolean?) {
		sortChrono = isSortChrono
		if (isSortChrono == true) {
			logs = logs.sortedByDescending { it.id }.toMutableList()
			originalLogs = originalLogs.sortedByDescending { it.id }.toMutableList()
		} else {
			logs = logs.sortedBy { it.id }.toMutableList()
			originalLogs = originalLogs.sortedBy { it.id }.toMutableList()
		}
		notifyDataSetChanged()
	}

	private fun setTimezoneOffset(offset: Int) {
		timezoneOffset = offset
		notifyDataSetChanged()
	}

	private fun setSortCallbackAsc(isAscending: Boolean?) {
		sortCallbackAsc = isAscending
		if (isAscending == true) {
			// Both sorts are stable, so screenName is the main key and methodName orders entries
			// within each screen.
			logs = logs.sortedBy { it.data.methodName }.sortedBy { it.data.screenName }.toMutableList()
			originalLogs = originalLogs.sortedBy { it.data.methodName }.sortedBy { it.data.screenName }.toMutableList()
		} else {
			logs = logs.sortedBy { it.data.methodName }.sortedByDescending { it.data.screenName }.toMutableList()
			originalLogs = originalLogs.sortedBy { it.data.methodName }.sortedByDescending { it.data.screenName }.toMutableList()
		}
		notifyDataSetChanged()
	}

	private fun setSortRoundtrip(isSortRoundTrip: Boolean?) {
		sortRoundtrip = isSortRoundTrip
		if (isSortRoundTrip == true) {
			logs = logs.sortedBy { it.data.roundTripTimeInMs }.toMutableList()
			originalLogs = originalLogs.sortedBy { it.data.roundTripTimeInMs }.toMutableList()
		} else {
			logs = logs.sortedByDescending { it.data.roundTripTimeInMs }.toMutableList()
			originalLogs = originalLogs.sortedByDescending { it.data.roundTripTimeInMs }.toMutableList()
		}
		notifyDataSetChanged()
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_debug_network, parent, false)
		return ViewHolder(itemView)
	}

	override fun getItemCount() = logs.size

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		// The visibility lookup uses the log id, so it stays correct after logs is reordered or
		// filtered.
		holder.bind(logs[position], rowVisibility[logs[position].id])
		// Codes below 200 are grey and codes of 300 or more are amber. 2xx rows alternate two
		// stripe colours by position, not by id.
		val colorId = when {
			logs[position].data.code < 200 -> holder.itemView.context.resolveColorRes(R.color.cool_grey)
			logs[position].data.code >= 300 -> holder.itemView.context.resolveColorRes(R.color.amber)
			position % 2 == 1 -> holder.itemView.context.resolveColorRes(R.color.white_one)
			else -> holder.itemView.context.resolveColorRes(R.color.white_two)
		}
		holder.itemView.setBackgroundColor(colorId)
	}

	/**
	 * Saves the pager page before the holder is rebound, but only while a row is fully expanded
	 * and its adapter is set.
	 */
	override fun onViewRecycled(holder: ViewHolder) {
		if (holder.pager.adapter != null) {
			rowVisibility[holder.item.id].curItem = holder.pager.getCurrentItem()
		}
	}

	fun sortByTime() {
		// After setData the list is newest first, so the first tap (null to false) sorts oldest
		// first.
		setSortChrono(sortChrono?.not() ?: false)
	}

	fun changeTimezone() {
		// Toggles between UTC (offset 0) and the device's local offset
		var offset = 0
		// From 0, this switches to the local raw offset plus DST savings if DST is in effect now,
		// not at each log's time. Any other value switches back to 0. On a device whose local
		// offset is 0, the value stays at 0.
		if (timezoneOffset == 0) {
			val tz = TimeZone.getDefault()
			offset = tz.getRawOffset()
			if (tz.inDaylightTime(Date())) {
				offset += tz.dstSavings
			}
		}
		setTimezoneOffset(offset)
	}

	fun sortByCallbackName() {
		setSortCallbackAsc(sortCallbackAsc?.not() ?: false)
	}

	fun sortByRoundTripTime() {
		setSortRoundtrip(sortRoundtrip?.not() ?: false)
	}

	/**
	 * Resets all row state to COLLAPSED and clears pager pages. With 3 entries, the ids are 1, 2
	 * and 3, and rowVisibility gets 4 entries. The sort flags are not reset.
	 */
	fun setData(data: List<NetworkLog>?, filteredList: List<String>) {
		originalLogs.clear()
		logs.clear()
		rowVisibility.clear()
		rowVisibility.add(0, RowVisibility(RowState.COLLAPSED))

		data?.forEachIndexed { index, entry ->
			val log = DebugNetworkLog(index + 1, entry)
			originalLogs.add(log)
			logs.add(log)
			rowVisibility.add(0, RowVisibility(RowState.COLLAPSED))
		}

		// Reversing puts the highest id, the last entry given, first. The filtered logs list is
		// reversed the same way below.
		originalLogs.reverse()

		// Remove any logs that we already hid
		logs = logs
			.filter { getScreenAndCallbackName(it.data.screenName, it.data.methodName) !in filteredList }
			.asReversed()
			.toMutableList()

		notifyDataSetChanged()
	}

	/**
	 * Only logs is filtered. originalLogs keeps the hidden rows so that clearFilter can bring them
	 * back.
	 */
	fun addFilter(filter: String) {
		logs = logs
			.filter { getScreenAndCallbackName(it.data.screenName, it.data.methodName) != filter }
			.toMutableList()
		notifyDataSetChanged()
	}

	fun clearFilter() {
		logs.clear()
		logs.addAll(originalLogs)
		notifyDataSetChanged()
	}

	/**
	 * Builds the key used for filtering and the title text. A null callback gives null, so such
	 * rows are never filtered and a long press on them does nothing. A null screen gives the
	 * callback alone.
	 */
	fun getScreenAndCallbackName(screen: String?, callback: String?): String? {
		return when {
			callback == null -> null
			screen != null -> "$screen\n$callback"
			else -> callback
		}
	}

	data class DebugNetworkLog(
		val id: Int,
		val data: NetworkLog
	)

	data class RowVisibility(
		var state: RowState,
		var curItem: Int? = null
	)

	enum class RowState {
		COLLAPSED,
		SEMI_EXPANDED,
		FULLY_EXPANDED
	}

	interface Listener {

		fun onLongClick(nameToHide: String)
	}

	inner class ViewHolder(val root: View) : RecyclerView.ViewHolder(root), View.OnClickListener {
		lateinit var item: DebugNetworkLog

		private val debugTitle: View = itemView.findViewById(R.id.txt_debug_title)
		private val rowNumber: TextView = itemView.findViewById(R.id.txt_debug_row_number)
		private val timestamp: TextView = itemView.findViewById(R.id.txt_debug_timestamp)
		private val callbackName: TextView = itemView.findViewById(R.id.txt_debug_callback_name)
		private val request: TextView = itemView.findViewById(R.id.txt_debug_request)
		private val response: TextView = itemView.findViewById(R.id.txt_debug_response)
		private val roundTripTime: TextView = itemView.findViewById(R.id.txt_debug_round_trip_time)
		val pager: WrapContentViewPager = root.findViewById(R.id.pager_debug_body)

		init {
			// Notifies the listener, then hides every row with the same screen and callback key
			// right away.
			debugTitle.setOnLongClickListener {
				val screen = getScreenAndCallbackName(item.data.screenName, item.data.methodName)
				screen?.let {
					listener.onLongClick(it)
					addFilter(it)
				}
				true
			}

			// First click on the title expands it, second click collapses it
			// First click on request/response expands it, second click expands body, third click returns to request/response only
			debugTitle.setOnClickListener(this)
			request.setOnClickListener(this)
			response.setOnClickListener(this)
		}

		fun bind(item: DebugNetworkLog, visibility: RowVisibility) {
			this.item = item
			rowNumber.text = item.id.toString()
			// Adds the offset in milliseconds before formatting. The date is then split from the
			// time onto a new line and a trailing Z is dropped.
			timestamp.text = TimeUtils.convertMillisToTimestamp(item.data.timestamp + timezoneOffset)
				.replace("T", "\n")
				.removeSuffix("Z") // clean up UI formatting
			callbackName.text = getScreenAndCallbackName(item.data.screenName, item.data.methodName)
			roundTripTime.text = item.data.roundTripTimeInMs.toString()
			// Clearing the adapter means a recycled view never shows another row's pages.
			// setVisibility then builds a new adapter only when the row is FULLY_EXPANDED.
			pager.adapter = null // Clear out pager if repeat view
			setVisibility(item, visibility.state)
		}

		/**
		 * A title click switches between COLLAPSED and SEMI_EXPANDED, and any expanded state goes
		 * back to COLLAPSED. A request or response click moves SEMI_EXPANDED to FULLY_EXPANDED,
		 * and every other state to SEMI_EXPANDED. Any other view collapses the row.
		 */
		override fun onClick(view: View?) {
			var newDetailLevel = RowState.COLLAPSED
			if (view?.id == debugTitle.id) {
				// Move state to expanded, or back to collapsed
				newDetailLevel = if (rowVisibility[item.id].state == RowState.COLLAPSED) RowState.SEMI_EXPANDED else RowState.COLLAPSED
			} else if (view?.id == request.id || view?.id == response.id) {
				// Toggles between fully collapsed and 'semi' collapsed request/response view
				// or between 'semi' collapsed request/response, and fully expanded with request/response AND body view
				newDetailLevel = if (rowVisibility[item.id].state == RowState.SEMI_EXPANDED) RowState.FULLY_EXPANDED else RowState.SEMI_EXPANDED
			}
			setVisibility(item, newDetailLevel)
		}

		private fun setVisibility(item: DebugNetworkLog, newState: RowState) {
			// If anything but collapsed, show request/response
			// If fully expanded, show request/response and body
			if (newState != RowState.COLLAPSED) {
				request.visibility = View.VISIBLE
				request.text = item.data.request
				response.visibility = View.VISIBLE
				response.text = item.data.response
			} else {
				request.visibility = View.GONE
				request.text = null
				response.visibility = View.GONE
				response.text = null
			}

			if (newState == RowState.FULLY_EXPANDED) {
				val adapter = WrappingTextPagerAdapter()
				adapter.data = item.data.body
				pager.adapter = adapter
				// Restores the saved page for this id, or uses the adapter's first position when
				// no page has been saved.
				val curItem = rowVisibility[item.id].curItem ?: (pager.adapter as WrappingTextPagerAdapter).positionOfFirstItem
				pager.currentItem = curItem
				pager.visibility = View.VISIBLE
				// Asks for another layout pass after the adapter and page have been set, so the
				// wrap-content pager is measured with its content in place.
				pager.post { pager.requestLayout() }
			} else {
				pager.visibility = View.GONE
			}

			// Set current state, and if viewpager already visible save its item
			rowVisibility[item.id].state = newState
			// After a collapse from FULLY_EXPANDED the adapter is still set, so the page is saved
			// even though the pager is hidden.
			if (pager.adapter != null) {
				rowVisibility[item.id].curItem = pager.currentItem
			}
		}
	}
}
