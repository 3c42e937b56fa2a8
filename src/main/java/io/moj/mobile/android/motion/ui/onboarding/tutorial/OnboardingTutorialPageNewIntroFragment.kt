/*
 * Builds the newer intro page, whose message and its accessibility text are both derived from the
 * same formatted intro string. onCreate casts the host to OnboardingTutorialActivity.
 * onViewCreated then calls initViews, which finds the views through requireView() because the view
 * exists by that point. A resource boolean decides whether the swipe hint container is shown.
 */
package io.moj.mobile.android.motion.ui.onboarding.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.motion.base.util.AccessibilityUtils

class OnboardingTutorialPageNewIntroFragment : Fragment() {

    private lateinit var activity: OnboardingTutorialActivity

    companion object {
        fun newInstance(): OnboardingTutorialPageNewIntroFragment {
            return OnboardingTutorialPageNewIntroFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity() as OnboardingTutorialActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_tutorial_new_page_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // The company-name string is formatted into the intro message, just as on the older intro
        // page.
        requireView().findViewById<TextView>(R.id.messageTextView).text =
            getString(R.string.onboarding_tutorial_intro_message, getString(R.string.onboarding_tutorial_intro_company_name))

        // Screen readers get a description that AccessibilityUtils builds from the intro message,
        // a page message and the swipe-left instruction, rather than the visible text alone.
        requireView().findViewById<TextView>(R.id.messageTextView).contentDescription = AccessibilityUtils.processStringsForContentDescription(
            getString(R.string.onboarding_tutorial_intro_message, getString(R.string.onboarding_tutorial_intro_company_name)),
            getString(R.string.onboarding_tutorial_intro_page_msg),
            getString(R.string.onboarding_tutorial_swipe_left)
        )

        // The swipe hint is shown only when a context is attached and the flavour enables it
        requireView().findViewById<LinearLayout>(R.id.screenHintContainer).visibility =
            if(context?.getBoolean(R.bool.sign_in_show_tutorial_swipe_hint) == true){
                // Only a boolean resource that is true shows the hint. A false value, or a null
                // context, hides it.
                View.VISIBLE
            } else {
                // INVISIBLE keeps the container's space, so the page layout stays the same whether
                // or not the hint is shown.
                View.INVISIBLE
            }
    }
}
