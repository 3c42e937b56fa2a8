/*
 * Connects the list screen's RecyclerView to a ServiceScheduleListAdapter with a vertical linear
 * layout and dividers. It exposes the adapter's list so the fragment can swap rows without
 * handling the adapter.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.list

import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.ServiceInterval

class ServiceScheduleListPresenter(root: View, listener: ServiceScheduleListAdapter.Listener) {
    private val recyclerView = root.findViewById<RecyclerView>(R.id.service_schedule_recycler_view)
    private val adapter = ServiceScheduleListAdapter(listener)

    init {
        recyclerView.adapter = adapter
        val layoutManager = LinearLayoutManager(root.context)
        recyclerView.layoutManager = layoutManager
        // The divider uses the layout manager's orientation, so its lines run between rows.
        val dividerItemDecoration = DividerItemDecoration(
            recyclerView.context,
            layoutManager.orientation
        )
        recyclerView.addItemDecoration(dividerItemDecoration)
    }

    /**
     * Passes straight through to the adapter, so each assignment triggers the adapter's full
     * rebind.
     */
    var serviceIntervals: List<ServiceInterval>
        get() = adapter.serviceIntervals
        set(value) {
            adapter.serviceIntervals = value
        }
}
