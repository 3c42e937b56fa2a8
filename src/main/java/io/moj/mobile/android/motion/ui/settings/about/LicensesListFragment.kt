/*
 * Shows a settings page whose whole content is the inflated licenses-list layout, with no data
 * binding or click handling. titleResId gives the SettingsFragment base its title string resource,
 * and newInstance builds the fragment without arguments.
 */
package io.moj.mobile.android.motion.ui.settings.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.SettingsFragment

class LicensesListFragment : SettingsFragment() {
    override val titleResId: Int = R.string.settings_about_licenses_list

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_settings_licenses_list, container, false)


    companion object {
        fun newInstance() = LicensesListFragment()
    }
}
