/*
 * Feeds a view pager two list pages for one vehicle, upcoming first and completed second, and
 * takes each tab title from the page's type.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.pager

import android.content.Context

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.list.ServiceScheduleListFragment

class ServiceSchedulePagerAdapter(
    fm: FragmentManager,
    val context: Context,
    val vehicleId: String
) : FragmentPagerAdapter(fm) {
    /**
     * Built once on first use and then reused, so getItem always returns the same two instances; a
     * position outside 0..1 throws IndexOutOfBoundsException.
     */
    private val pages: List<ServiceScheduleListFragment> by lazy {
        listOf(
            ServiceScheduleListFragment.newInstance(ServiceScheduleListFragment.Type.UPCOMING, vehicleId),
            ServiceScheduleListFragment.newInstance(ServiceScheduleListFragment.Type.COMPLETED, vehicleId)
        )
    }

    override fun getItem(position: Int): ServiceScheduleListFragment {
        return pages[position]
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val fragment = getItem(position).type
        return context.getString(fragment.titleRes)
    }

}
