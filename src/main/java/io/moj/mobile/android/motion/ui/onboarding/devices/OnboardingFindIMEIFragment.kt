/*
 * Shows a help screen on finding the IMEI, left through its close button because back is disabled.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager

import io.moj.mobile.android.motion.R
import io.moj.motion.base.analytics.Event

class OnboardingFindIMEIFragment : OnboardingDeviceFragment() {

    companion object {
        private val TAG = "OnboardingFindIMEIFragment"
        fun newInstance(isOnboarding: Boolean): OnboardingFindIMEIFragment {
            val fragment = OnboardingFindIMEIFragment()
            val args = OnboardingDeviceFragment.newArguments(isOnboarding)
            fragment.arguments = args
            return fragment
        }
    }

    @LayoutRes
    override fun getFragmentLayout(): Int = R.layout.fragment_onboarding_find_imei

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base call is what the returned root depends on; its own return value is ignored.
        super.onCreateView(inflater, container, savedInstanceState)
        return root
    }

    override fun isBackEnabled(): Boolean = false

    /**
     * Only the close button is handled; other clicks are ignored and not passed to the base class.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_close -> {
                trackEvent(Event.ADD_CAR_IMEI_HELP_EXIT)
                // Pops back-stack entries down to and including the one named by TAG. If no entry
                // has that name, nothing is popped and the screen stays.
                onboardingActivity.supportFragmentManager.popBackStackImmediate(
                    TAG,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }
        }
    }

    override fun getFragmentTitle(): Int = R.string.onboarding_find_imei_title

    /**
     * Reports the same event as the close button.
     */
    override fun getBackTappedEvent(): Event {
        return Event.ADD_CAR_IMEI_HELP_EXIT
    }
}
