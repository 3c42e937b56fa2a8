/*
 * Shows the roadside tutorial page, which has a header with part of its text in bold and a skip
 * button that ends the tutorial. The header is built in onCreateView, directly on the freshly
 * inflated view. Skip is wired later in onViewCreated. Skip calls finish on the host
 * OnboardingTutorialActivity, which onCreate casts and stores.
 */
package io.moj.mobile.android.motion.ui.onboarding.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.makeSectionOfTextBold
import kotlinx.android.synthetic.main.fragment_onboarding_tutorial_page_roadside.*

class OnboardingTutorialPageRoadsideFragment : Fragment() {

    private lateinit var activity: OnboardingTutorialActivity

    companion object {
        fun newInstance(): OnboardingTutorialPageRoadsideFragment {
            return OnboardingTutorialPageRoadsideFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity() as OnboardingTutorialActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is not yet attached to the fragment, so the views are found through it
        // rather than through the synthetic properties.
        val view = inflater.inflate(R.layout.fragment_onboarding_tutorial_page_roadside, container, false)

        // The full app name fills the header format. makeSectionOfTextBold then marks the
        // separately loaded bold substring inside that header.
        val title = getString(R.string.onboarding_tutorial_roadside_header, getString(R.string.app_name_full))
        val boldSection = getString(R.string.onboarding_tutorial_roadside_header_bold)
        view.findViewById<TextView>(R.id.txt_header).text = makeSectionOfTextBold(title, boldSection)
        // Raises the description above its siblings in drawing order, so overlapping views do not
        // cover it.
        view.findViewById<TextView>(R.id.txt_desc).bringToFront()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Runs only after the view is created, because the synthetic skipTextView lookup needs
        // that view.
        skipTextView.setOnClickListener { finishTutorial() }
    }

    private fun finishTutorial() {
        activity.finish()
    }
}
