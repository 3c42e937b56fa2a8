/*
 * Shows one static layout whose resource id is given at creation, so a single fragment class can
 * display any of several page layouts.
 */
package io.moj.mobile.android.motion.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class LandingPagerFragment : Fragment() {

    companion object {
        private const val ARG_LAYOUT_RES_ID = "ARG_LAYOUT_RES_ID"
        /**
         * The id is kept in the arguments bundle, which the framework restores when the fragment
         * is recreated. onCreateView reads it with requireArguments, so a fragment created without
         * arguments throws there.
         */
        fun newInstance(layoutResId: Int): LandingPagerFragment {
            val args = Bundle().apply {
                putInt(ARG_LAYOUT_RES_ID, layoutResId)
            }
            return LandingPagerFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(requireArguments().getInt(ARG_LAYOUT_RES_ID), container, false)
    }
}
