/*
 * Concrete overview presenter that owns an OverviewAdapterImpl and is its click listener, so taps
 * come back through OverviewPresenter.onItemClick. Its init block attaches the adapter and a
 * centred, wrapping flexbox layout. The menu is shown only for vehicle assets, while the status
 * title and line stay hidden either way.
 */
package io.moj.mobile.android.motion.ui.features.common.overview

import android.view.View
import android.widget.TextView

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.JustifyContent

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.motion.base.core.model.ServiceSchedule

/**
 * Presenter for the car overview item (status and icon menu).
 */
class OverviewPresenterImpl(
    val root: View,
    overviewMenuListener: OverviewPresenter.OnOverviewMenuListener
) : OverviewPresenter(root, overviewMenuListener) {

    /**
     * Passing this before construction finishes is fine, because the adapter only calls the
     * listener when a cell is tapped.
     */
    override val adapter = OverviewAdapterImpl(root.context, this)

    private val statusTextView: TextView = root.findViewById(R.id.overview_status_title)
    private val overviewLine: View = root.findViewById(R.id.line_overview)

    /**
     * Direction and wrap repeat the values the layout manager was built with; the centring is the
     * addition here.
     */
    init {
        recyclerView.adapter = adapter
        layoutManager.apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.CENTER
            alignItems = AlignItems.CENTER
        }
        recyclerView.layoutManager = layoutManager
    }

    override fun setData(asset: Asset?, device: Device?, serviceSchedule: ServiceSchedule?) {
        // A missing or non-vehicle asset hides the whole overview and empties the adapter.
        if (asset == null || !asset.isVehicle) {
            cleanupOverview()
        } else {
            overviewLine.visibility = View.GONE
            statusTextView.visibility = View.GONE
            super.setData(asset, device, serviceSchedule)
        }

        // This runs in both branches, so the listener hears onOverviewReady even when the overview
        // is hidden.
        overviewMenuListener.onOverviewReady()
    }

    override fun cleanupOverview() {
        super.cleanupOverview()

        statusTextView.visibility = View.GONE
        overviewLine.visibility = View.GONE
    }
}
