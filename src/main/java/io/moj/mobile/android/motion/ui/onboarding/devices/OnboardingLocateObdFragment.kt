/*
 * Shows the where-is-the-OBD-port step. Its help text opens an in-app web view of an OBD locator
 * page whose URL is built from the device language, and the tap is tracked before the activity
 * starts. Layout, title and exit event are supplied to the base fragment, and clicks on any other
 * view go to the base click handler.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.WebViewActivity
import io.moj.motion.base.analytics.Event
import java.util.Locale

class OnboardingLocateObdFragment : OnboardingDeviceFragment(), View.OnClickListener {

    companion object {
        fun newInstance(isOnboarding: Boolean): OnboardingLocateObdFragment {
            val args = newArguments(isOnboarding)
            val fragment = OnboardingLocateObdFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getFragmentLayout(): Int = R.layout.fragment_onboarding_locate_obd

    override fun getFragmentTitle(): Int = R.string.onboarding_locate_obd_title

    /**
     * Zero means this screen gives no option-menu resource id.
     */
    override fun getFragmentOptionMenuLayout(): Int {
        return 0
    }

    override val exitTappedEvent: Event
        get() = Event.ADD_CAR_WHERE_IS_OBD_EXIT_TAPPED

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The fragment itself is the listener, so taps on the help text arrive in onClick below.
        root.findViewById<View>(R.id.txt_help).setOnClickListener(this)
        return root
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.txt_help -> {
                trackEvent(Event.ADD_CAR_WHERE_IS_OBD_OBD_LOCATOR_TAPPED)

                // Only the language code of the default locale, for example "en" for an English
                // locale, is substituted into the URL format string.
                val language = Locale.getDefault().language
                val showObdToolUrl =
                    getString(R.string.onboarding_show_obd_tool_url, language)
                val title = getString(R.string.onboarding_obd_webview_title)

                // Besides the URL and title, the web view gets this screen's key and the locator
                // exit event, so that screen can report its own exit tap.
                startActivity(
                    WebViewActivity.newIntent(
                        onboardingActivity,
                        showObdToolUrl,
                        title,
                        getScreenKey(),
                        Event.ADD_CAR_OBD_LOCATOR_EXIT_TAPPED,
                        true
                    )
                )
            }
            else -> super.onClick(v)
        }
    }
}
