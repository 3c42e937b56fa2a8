/*
 * Base fragment that creates an ErrorDialogHelper in onCreate and, while resumed, registers a
 * network receiver with it, detects a new session, and can warn when there is no internet; onPause
 * undoes the registration and reports the screen with its elapsed time. The helper calls back
 * through the Listener methods: a retry replays syncData for each pending request code, and a
 * cancel drops them. A companion flag list shared by all instances lets one fragment set a task
 * flag that a later check consumes once. Results between fragments go through the target fragment
 * API: startFragmentForResult sets the target and setResult delivers to it.
 */
package io.moj.motion.base.core

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.snackbar.Snackbar
import com.segment.analytics.Properties
import io.moj.mobile.module.utility.android.os.DeviceUtils
import io.moj.mobile.module.utility.android.os.IntentUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.analytics.Screen
import io.moj.motion.base.event.LocalEvent
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.receiver.NetworkStateBroadcastReceiver
import io.moj.motion.base.util.LocalTimeUtils
import io.moj.motion.base.util.announceAccessibilityForToolbar

abstract class BaseFragment : Fragment(), ErrorDialogHelper.Listener {

    /**
     * Set in onCreate, so the non-null assertions in onResume depend on onCreate having run first.
     */
    @Volatile var dialogHelper: ErrorDialogHelper? = null
        private set
    var snackbar: Snackbar? = null

    protected var isNewSession: Boolean = false

    /**
     * Starts at 0 in each instance, so the first resume of a fresh fragment always counts as a new
     * session.
     */
    private var lastSessionStartTime: Long = 0
    private var resumedTimestamp: Long = 0
    private val  networkStateReceiver: NetworkStateBroadcastReceiver = NetworkStateBroadcastReceiver()

    companion object {
        const val FLAG_RUN_SERVICE_SCHEDULE_REQUEST = 0
        // Static, so flags are shared across every BaseFragment instance for the life of the
        // process.
        private val flags = ArrayList<Int>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogHelper = ErrorDialogHelper(requireContext(), this)
    }

    override fun onResume() {
        super.onResume()

        this.announceAccessibilityForToolbar()

        resumedTimestamp = LocalTimeUtils.getCurrentLocalTime(requireContext())
        dialogHelper!!.onResume()
        networkStateReceiver.register(dialogHelper!!, requireContext(), LocalEvent.INTERNET_AVAILABLE, LocalEvent.INTERNET_UNAVAILABLE)

        val startTime = Preference.SESSION_START_TIME.getLongValue(requireContext())

        // A new session starts when the stored start time is unset or has changed since the last resume
        if(startTime == 0L || lastSessionStartTime != startTime) {
            lastSessionStartTime = startTime
            isNewSession = true
            // When the stored value is 0, lastSessionStartTime stays 0 and every resume runs
            // onNewSession again.
            onNewSession()
        }
        else {
            isNewSession = false
        }

        // checkInternetOnResume defaults to false, so subclasses must opt in to this warning.
        if(checkInternetOnResume() && !DeviceUtils.hasInternetConnection(requireContext())) {
            dialogHelper!!.showNoInternetAvailableSnackbar()
        }
    }

    override fun onPause() {
        super.onPause()
        dialogHelper?.onPause()
        networkStateReceiver.unregister(requireContext())

        context?.let {
            // For example, a key of "MapScreen" with suffix "trips" is tracked as
            // "MapScreen-trips".
            val suffix = if(getScreenSuffix() != null) "-${getScreenSuffix()}" else ""
            Screen.track(it, "${getScreenKey()}$suffix", LocalTimeUtils.getElapsedSeconds(it , resumedTimestamp), getScreenProperties())
        }
    }

    override fun onRetryRequest(requestCodes: HashSet<Int>) {
        // The passed set is cleared after replaying so the same codes are not synced again on a
        // later retry.
        if(requestCodes.isNotEmpty()) {
            requestCodes.forEach { syncData(it) }
            requestCodes.clear()
        }
        onRetryRequest()
    }

    override fun onCancelRequest(requestCodes: HashSet<Int>) {
        // A cancel discards the pending codes without calling syncData.
        requestCodes.clear()
        onCancelRequest()
    }

    override fun onNetworkSettings() {
        context?.run { startActivity(IntentUtils.createNetworkSettingsIntent(this)) }
    }

    protected fun setInAppTaskFlag(flag: Int) {
        // Duplicates are ignored, so a single isInAppFlagForTask check consumes the flag.
        if (!flags.contains(flag)) {
            flags.add(flag)
        }
    }

    protected fun isInAppFlagForTask(flag: Int): Boolean {
        // Boxing makes this remove by value, not by index; after setting flag 0, the first check
        // returns true and the second returns false.
        return flags.remove(Integer.valueOf(flag))
    }

    open fun onBackPressed():Boolean {
        getBackTappedEvent()?.let(::trackEvent)
        // Returning false lets BaseActivity go on to track its own back event and perform the
        // default back action.
        return false
    }

    protected open fun onNewSession() {
    }

    protected fun startFragmentForResult(fragment: Fragment, targetFragment: Fragment, requestCode: Int) {
        val parent = view?.parent as? ViewGroup
        // Does nothing when the view is not attached; the new fragment replaces whatever sits in
        // this fragment's container.
        val id: Int = parent?.id ?: return
        fragment.setTargetFragment(targetFragment, requestCode)
        val fragmentTransaction = parentFragmentManager.beginTransaction().replace(id, fragment, fragment.javaClass.simpleName)
        fragmentTransaction.addToBackStack(fragment.javaClass.simpleName)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss()
    }

    protected fun restoreTargetFragment(tag: String, targetFragment: Fragment, requestCode: Int) {
        // Re-links the target after recreation by the class simple name tag that
        // startFragmentForResult used; does nothing when no fragment has that tag.
        parentFragmentManager.findFragmentByTag(tag)
                ?.setTargetFragment(targetFragment, requestCode)
    }

    protected fun setResult(resultCode: Int, data: Intent) {
        // Calls the target directly and does nothing when no target was set.
        targetFragment?.onActivityResult(targetRequestCode, resultCode, data)
    }

   open fun trackEvent(event: Event?) {
       context?.let {
           event?.track(it)
       }
    }

    open fun trackEvent(event: Event?, properties: Properties) {
        context?.let {
            event?.track(it, properties)
        }
    }

    protected fun getBaseActivity(): BaseActivity? = activity as? BaseActivity

    /**
     * Without a Screen, a class named ProfileFragment reports as "ProfileScreen".
     */
    fun getScreenKey(): String = getScreen()?.key ?: this.javaClass.simpleName.replace("Fragment", "Screen")

    open fun getScreen(): Screen? = null

    open fun getScreenSuffix(): String? = null

    open protected fun getScreenProperties(): Properties? = null

    open protected fun getBackTappedEvent(): Event? = null

    open fun showTimedOutError(userTriggered: Boolean, requestCode: Int) {
        // Does nothing before onCreate, because the helper is still null then.
        dialogHelper?.showTimedOutError(userTriggered, requestCode)
    }

    open fun showSslErrorRetryError(userTriggered: Boolean, requestCode: Int) {
        dialogHelper?.showSslErrorRetryError(userTriggered, requestCode)
    }

    open fun showNetworkError(userTriggered: Boolean, requestCode: Int) {
        dialogHelper?.showNetworkError(userTriggered, requestCode)
    }

    open fun showRetryError(userTriggered: Boolean, requestCode: Int) {
        dialogHelper?.showRetryError(userTriggered, requestCode)
    }

    protected open fun checkInternetOnResume(): Boolean = false
    override fun onRetryRequest() {}
    override fun onCancelRequest() {}
    protected open fun syncData(requestCode: Int) {}
}
