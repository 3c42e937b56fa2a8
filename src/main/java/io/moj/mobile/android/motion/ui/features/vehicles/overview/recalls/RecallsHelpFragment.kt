/*
 * Static help screen about vehicle recalls. It sets the title from a string resource and shows a
 * fixed layout.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.recalls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.SettingsFragment

class RecallsHelpFragment : SettingsFragment() {

    override val titleResId: Int
        get() = R.string.vehicle_overview_recalls_help_title

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The layout is only inflated; no views are bound or filled in code.
        val fragment = inflater.inflate(R.layout.fragment_recalls_help, container, false)

        return fragment
    }

    companion object {
        fun newInstance(): RecallsHelpFragment {
            return RecallsHelpFragment()
        }
    }
}
