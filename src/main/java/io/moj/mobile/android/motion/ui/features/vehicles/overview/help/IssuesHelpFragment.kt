/*
 * Static help screen that explains vehicle issue codes. The title comes from a string resource,
 * and the layout's two explanation texts are filled from string resources.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.SettingsFragment

class IssuesHelpFragment : SettingsFragment() {

    override val titleResId: Int
        get() = R.string.car_status_help_dtc_title

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragment = inflater.inflate(R.layout.fragment_help_issues, container, false)

        fragment.findViewById<TextView>(R.id.txt_dtc_explanation_1).setText(R.string.car_status_help_dtc_body1)
        // The second paragraph is a format string that takes the full app name as its argument.
        fragment.findViewById<TextView>(R.id.txt_dtc_explanation_2).text =
                fragment.context.getString(R.string.car_status_help_dtc_body2, fragment.context.getString(R.string.app_name_full))

        return fragment
    }

    companion object {
        fun newInstance(): IssuesHelpFragment {
            return IssuesHelpFragment()
        }
    }
}
