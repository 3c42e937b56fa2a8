/*
 * Shows the flat tire tutorial screen by inflating its layout and passing the root view to
 * `FlatTireTutorialPresenter`, which fills in the pager, texts and page indicator.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.services

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateFragment

/**
 * Purpose - Shows a set of instructions on how to change a flat tire
 *
 */
class FlatTireTutorialFragment : BaseAllstateFragment() {
    override fun getTitleResId(): Int =
        0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_roadside_flat_tire_tutorial, container, false)
        // The presenter is not kept in a field. It stays reachable because it registers itself as
        // the pager's page change listener and attaches its adapter.
        FlatTireTutorialPresenter(view)
        return view
    }

    companion object {

        fun newInstance(): FlatTireTutorialFragment {
            return FlatTireTutorialFragment()
        }
    }
}
