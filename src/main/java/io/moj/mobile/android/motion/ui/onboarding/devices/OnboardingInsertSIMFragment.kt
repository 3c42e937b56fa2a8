/*
 * Shows the insert-SIM step of the add-car flow. When its view is created, it enables the shared
 * Next button and disables Back in the activity's navigation fragment. Tapping Next records the
 * continue event and hands control to the onboarding activity's SIM-inserted callback.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.onboarding.shared.OnboardingNavigation
import io.moj.motion.base.analytics.Event

class OnboardingInsertSIMFragment : OnboardingDeviceFragment(), OnboardingNavigation.HasNextAction {

    companion object {
        fun newInstance(isOnboarding: Boolean): OnboardingInsertSIMFragment {
            val fragment = OnboardingInsertSIMFragment()
            fragment.arguments = newArguments(isOnboarding)
            return fragment
        }
    }

    override fun getFragmentLayout(): Int = R.layout.fragment_onboarding_insert_sim

    /**
     * Zero is returned in place of a string resource id, so this step supplies no title resource.
     */
    override fun getFragmentTitle(): Int = 0

    override fun getBackTappedEvent(): Event = Event.ADD_CAR_INSERT_SIM_BACK_TAPPED

    override val exitTappedEvent: Event
        get() = Event.ADD_CAR_INSERT_SIM_EXIT_TAPPED

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base result is discarded; the view handed back is root, read after the base call.
        super.onCreateView(inflater, container, savedInstanceState)
        onboardingActivity.navigationFragment?.onNextEnabled(true)
        onboardingActivity.navigationFragment?.onBackEnabled(false)

        return root
    }

    override fun onNextAction() {
        trackEvent(Event.ADD_CAR_INSERT_SIM_CONTINUE_TAPPED)
        onboardingActivity.onSIMCardInserted()
    }

}
