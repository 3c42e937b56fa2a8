/*
 * Shows a static page of Bluetooth helper notes in onboarding; the base class builds the view, and
 * this class supplies only the layout, title, close menu and exit event.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MenuRes
import androidx.annotation.StringRes

import io.moj.mobile.android.motion.R
import io.moj.motion.base.analytics.Event

class OnboardingBleNotesFragment : OnboardingDeviceFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // All content comes from the notes layout, so the base root is returned with no further
        // setup.
        super.onCreateView(inflater, container, savedInstanceState)

        return root
    }

    @MenuRes override fun getFragmentOptionMenuLayout(): Int = R.menu.menu_close_clear

    @StringRes override fun getFragmentTitle(): Int = R.string.onboarding_ble_helper_title

    override val exitTappedEvent: Event get() = Event.ADD_CAR_BLE_DIAGNOSTIC_NOTES_EXIT_TAPPED

    override fun getFragmentLayout(): Int = R.layout.fragment_onboarding_ble_helper_notes

    /**
     * Unlike the troubleshooting screens, back is off here, which leaves the close menu from
     * menu_close_clear.
     */
    override fun isBackEnabled(): Boolean = false

    companion object {
        val TAG: String = OnboardingBleNotesFragment::class.java.simpleName

        fun newInstance(isOnboarding: Boolean): OnboardingBleNotesFragment {
            return OnboardingBleNotesFragment().apply {
                arguments = newArguments(isOnboarding)
            }
        }
    }
}
