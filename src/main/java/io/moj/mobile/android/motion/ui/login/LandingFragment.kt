/*
 * Serves as the login landing screen: it inflates the layout, sends sign-in and sign-up taps to
 * the hosting login activity, and opens an environment switch dialog after repeated taps on the
 * environment container. Each time its view is created, it wipes the local database off the main
 * thread and refreshes the stored push token, saving a differing earlier token as expired.
 */
package io.moj.mobile.android.motion.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.CoroutineContextProviderInterface
import io.moj.mobile.android.motion.util.extension.safeToken
import io.moj.mobile.module.utility.android.extension.launchSilent
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.preferences.Preference
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.getDefaultScope
import org.koin.android.ext.android.inject
import androidx.fragment.app.Fragment
import io.moj.motion.data.cache.MainDatabase

/**
 * Login landing screen extending super login screen that manages the launching of either the signup screen
 * or the signin screen.
 */
class LandingFragment : LoginFragment(), View.OnClickListener {

    companion object {
        fun newInstance() = LandingFragment()

        /**
         * This is the number of environment container taps needed to open the switch dialog: the
         * seventh tap opens it and the count starts again from zero.
         */
        private const val SWITCHER_CLICK_THRESHOLD = 7
    }

    /**
     * Each new fragment instance starts this tap counter at zero, so taps from an earlier instance
     * are not counted.
     */
    private var logoClickCount = 0

    private val coroutineContextProvider: CoroutineContextProviderInterface by inject()

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_landing, container, false)

        v.findViewById<View>(R.id.container_env).setOnClickListener(this)
        v.findViewById<TextView>(R.id.txt_sign_in).setOnClickListener(this)
        v.findViewById<TextView>(R.id.txt_sign_up).setOnClickListener(this)

        // Clear all cached data in the local database
        emptyDatabase()

        getFirebaseToken()

        return v
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.container_env -> {
                logoClickCount++

                if (logoClickCount >= SWITCHER_CLICK_THRESHOLD) {
                    // The counter is reset before the dialog is shown, so the next dialog needs
                    // another seven taps.
                    logoClickCount = 0
                    val dialog = EnvironmentSwitchDialogFragment.newInstance()
                    dialog.show(parentFragmentManager, EnvironmentSwitchDialogFragment.TAG)
                }
            }
            // Sign-in is logged as an analytics event before the host is notified, and the safe
            // call skips the notification when there is no host.
            R.id.txt_sign_in -> {
                trackEvent(Event.LOGIN_SPLASH_SIGN_IN_TAPPED)

                // notify the login activity
                loginActivity?.onStartSignIn()
            }
            R.id.txt_sign_up -> {
                // notify the login activity
                loginActivity!!.onStartSignUp()
            }
        }
    }

    /**
     * Retrieves the Firebase token and stores it
     */
    private fun getFirebaseToken() {
        coroutineContextProvider.main.launchSilent {
            // The token is fetched on the provider's IO context, and the preference writes that
            // follow run back on its main context.
            val instanceId = withContext(coroutineContextProvider.io) {
                FirebaseMessaging.getInstance().safeToken()
            }
            // A null token skips every write and leaves the stored values as they were. An empty
            // or equal stored token is overwritten without being saved as expired.
            instanceId?.let {
                // if this instance id differs from the stored one, then the stored one is expired
                Preference.FCM_INSTANCE_ID.getValue(requireContext())?.let { servInstanceId ->
                    if (servInstanceId.isNotEmpty() && servInstanceId != instanceId) {
                        Preference.FCM_EXPIRED_INSTANCE_ID.setValue(requireContext(), servInstanceId)
                    }
                }
                Preference.FCM_INSTANCE_ID.setValue(requireContext(), instanceId)
            }
        }
    }

    /**
     * Although it is declared as a Fragment extension inside this class, it is used on this
     * fragment: the view lifecycle scope runs clearAllTables on Dispatchers.IO against the
     * MainDatabase taken from Koin's default scope.
     */
    fun Fragment.emptyDatabase() {
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            withContext(Dispatchers.IO) {
                getDefaultScope().get<MainDatabase>().clearAllTables()
            }
        }
    }
}
