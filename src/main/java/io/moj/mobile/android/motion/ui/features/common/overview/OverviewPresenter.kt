/*
 * Drives the car overview section, which is a wrapping flexbox menu in a RecyclerView plus a
 * status container. Subclasses supply the adapter. setData makes both views visible and gives the
 * adapter the asset, the device's mojio and the service schedule. cleanupOverview hides both views
 * and clears the adapter. Item clicks become the clicked adapter item's intent, which is handed to
 * the listener.
 */
package io.moj.mobile.android.motion.ui.features.common.overview

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord
import io.moj.motion.base.core.model.ServiceSchedule

/**
 * Presenter for the car overview item (status and icon menu).
 */
abstract class OverviewPresenter(
    root: View,
    protected val overviewMenuListener: OnOverviewMenuListener
) : AdapterView.OnItemClickListener {

    /**
     * This is created here but not attached to recyclerView; OverviewPresenterImpl attaches it in
     * its init block.
     */
    protected val layoutManager = FlexboxLayoutManager(root.context, FlexDirection.ROW, FlexWrap.WRAP)
    protected val recyclerView = root.findViewById<RecyclerView>(R.id.car_overview_menu)
    protected val statusContainer = root.findViewById<View>(R.id.status_container)

    /**
     * Every use goes through ?., so while this is null the menu calls do nothing and clicks send a
     * null intent.
     */
    abstract val adapter: OverviewAdapter?

    /**
     * Interface for overview menu callbacks.
     */
    interface OnOverviewMenuListener {
        fun onCarOverviewClicked(intent: Intent?)

        fun onOverviewReady()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The listener gets null when the position has no item or the item has no intent.
        overviewMenuListener.onCarOverviewClicked(adapter?.getItemByPosition(position)?.intent)
    }

    fun setVinRecord(vinData: VinRecord?) {
        adapter?.setVinRecord(vinData)
    }

    open fun setData(asset: Asset?, device: Device?, serviceSchedule: ServiceSchedule?) {
        recyclerView.visibility = View.VISIBLE
        statusContainer.visibility = View.VISIBLE
        adapter?.setData(asset, device?.mojio, serviceSchedule)
    }


    open fun onOverviewExpanded() {
        // Waits until the menu has a measured size, then stops listening
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Before the first layout the measured sizes are 0. The listener is removed only
                // once the view has a real size, so it asks for layout at most once for each call
                // to onOverviewExpanded.
                if (recyclerView.measuredWidth > 0 && recyclerView.measuredHeight > 0) {
                    recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    recyclerView.requestLayout()
                }
            }
        })
    }

    open fun cleanupOverview() {
        recyclerView.visibility = View.GONE
        statusContainer.visibility = View.GONE
        adapter?.clear()
    }
}
