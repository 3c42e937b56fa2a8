/*
 * Inflates the service schedule screen and gives its pager an adapter keyed by the vehicle id from
 * this fragment's arguments. It then binds the tab layout to that pager, so the tabs get their
 * count and titles from the adapter.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.string

class ServiceSchedulePagerFragment : Fragment() {

    /**
     * Read lazily on first use in onCreateView, so the arguments must be set before the view is
     * created.
     */
    private val vehicleId by lazy { arguments.string("ARG_VEHICLE_ID") }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_service_schedule_pager, container, false)
        val viewPager = view.findViewById<ViewPager>(R.id.service_schedule_view_pager)
        // The child fragment manager is used because the pages are nested inside this fragment and
        // should follow its lifecycle.
        viewPager.adapter =
                ServiceSchedulePagerAdapter(
                    childFragmentManager,
                    view.context,
                    vehicleId
                )

        val tabLayout = view.findViewById<TabLayout>(R.id.service_schedule_tab_layout)
        tabLayout.setupWithViewPager(viewPager)
        return view
    }
}
