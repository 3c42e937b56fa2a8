/*
 * Shows the tutorial's intro page, which has a fixed logo and a message that has the company name
 * formatted into it. onCreate casts the host to OnboardingTutorialActivity. After the layout is
 * inflated, initView fills the views and wires skip to finish that activity.
 */
package io.moj.mobile.android.motion.ui.onboarding.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R
import kotlinx.android.synthetic.main.fragment_onboarding_tutorial_page_intro.*

class OnboardingTutorialPageIntroFragment : Fragment() {
    private lateinit var activity: OnboardingTutorialActivity

    companion object {
        fun newInstance(): OnboardingTutorialPageIntroFragment {
            return OnboardingTutorialPageIntroFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This cast throws if the fragment is attached to any other activity, and finishTutorial
        // depends on the reference it stores.
        activity = getActivity() as OnboardingTutorialActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_tutorial_page_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        logoImageView.setImageResource(R.drawable.logo_onboarding_tutorial)
        // The company-name string fills the placeholder in the intro message format string.
        messageTextView.text =
            getString(R.string.onboarding_tutorial_intro_message, getString(R.string.onboarding_tutorial_intro_company_name))
        // This page offers only skip; it has no finish button.
        skipTextView.setOnClickListener { finishTutorial() }
    }

    private fun finishTutorial() {
        activity.finish()
    }
}
