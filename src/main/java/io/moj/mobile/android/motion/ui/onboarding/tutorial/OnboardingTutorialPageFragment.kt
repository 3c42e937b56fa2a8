/*
 * Renders one generic onboarding tutorial page from optional logo, image and message arguments,
 * and ends the tutorial from either of its two buttons. newInstance stores only the non-null
 * values in the arguments Bundle, and onCreate reads them back. onCreate also casts the host to
 * OnboardingTutorialActivity and looks the fragment up in that activity's pages list. That lookup
 * decides which button appears: the last page in the list shows finish, and every other page shows
 * skip.
 */
package io.moj.mobile.android.motion.ui.onboarding.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R
import kotlinx.android.synthetic.main.fragment_onboarding_tutorial_page.*

class OnboardingTutorialPageFragment : Fragment() {
    private var imageRes: Int? = null
    private var logoRes: Int? = null
    private var message: String? = null
    private var pagePosition = -1
    private lateinit var activity: OnboardingTutorialActivity

    companion object {
        private const val ARG_IMAGE_RES = "ARG_IMAGE_RES"
        private const val ARG_LOGO_RES = "ARG_LOGO_RES"
        private const val ARG_MESSAGE = "ARG_MESSAGE"

        /**
         * Null arguments are left out of the Bundle rather than stored, so the Bundle holds only
         * the values that were supplied.
         */
        fun newInstance(logoRes: Int?, imageRes: Int?, message: String?): OnboardingTutorialPageFragment {
            val fragment = OnboardingTutorialPageFragment()
            val args = Bundle()
            logoRes?.let { args.putInt(ARG_LOGO_RES, it) }
            imageRes?.let { args.putInt(ARG_IMAGE_RES, it) }
            message?.let { args.putString(ARG_MESSAGE, it) }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the host to be OnboardingTutorialActivity; any other host makes this cast
        // throw. The reference is kept for the pages list and for finish().
        activity = getActivity() as OnboardingTutorialActivity
        pagePosition = activity.pages.indexOf(this)

        arguments?.let {
            logoRes = it.getInt(ARG_LOGO_RES)
            imageRes = it.getInt(ARG_IMAGE_RES)
            message = it.getString(ARG_MESSAGE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_tutorial_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        logoRes?.let { logoImageView.setImageResource(it) }
        imageRes?.let { imageView.setImageResource(it) }
        message?.let { messageTextView.text = it }

        // The page compares itself with the final element of the activity's list. With three
        // pages, only the third shows finish and the first two show skip. The hidden button is
        // INVISIBLE, so it still keeps its layout space.
        finishTextView.visibility = if (activity.pages.last() == this) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        skipTextView.visibility = if (activity.pages.last() == this) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        // Both buttons call the same exit, so skipping and finishing close the activity in the
        // same way.
        finishTextView.setOnClickListener { finishTutorial() }
        skipTextView.setOnClickListener { finishTutorial() }
    }

    private fun finishTutorial() {
        activity.finish()
    }
}
