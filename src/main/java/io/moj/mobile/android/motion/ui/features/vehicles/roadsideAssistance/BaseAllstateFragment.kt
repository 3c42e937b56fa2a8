/*
 * Base for the roadside-assistance fragments: it sets the screen title on resume and runs the
 * shared path for calling Allstate. A call dialog reports to a target fragment under
 * REQUEST_CODE_CALL_ALLSTATE. A positive answer reaches onActivityResult, which checks the
 * CALL_PHONE permission and asks for it if missing. The call is then placed at once or, after a
 * grant, from onRequestPermissionsResult. callAllState dials only on devices with telephony and
 * otherwise shows a toast.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment

abstract class BaseAllstateFragment : BaseFragment() {
    /**
     * Request codes 97 to 100 tell apart the permission, call-dialog, terms and privacy results;
     * this class handles only 97 and 99.
     */
    companion object {
        const val TAG_CALL_ALLSTATE_DIALOG = "TAG_CALL_ALLSTATE_DIALOG"
        const val LOADER_ID_USER: Int = 0
        const val REQUEST_CODE_TOS = 98
        const val REQUEST_CODE_PRIVACY_POLICY = 100
        private const val TAG: String = "BaseAllstateFragment"
        const val REQUEST_CODE_CALL_ALLSTATE = 99
        const val REQUEST_CODE_REQUEST_PERMISSIONS = 97
    }

    /**
     * Subclasses return a string resource for the activity title; 0 leaves the current title
     * unchanged.
     */
    @StringRes
    abstract fun getTitleResId(): Int

    override fun onResume() {
        super.onResume()

        val titleResId = getTitleResId()
        if (titleResId != 0) {
            requireActivity().setTitle(titleResId)
        }
    }

    /**
     * RESULT_OK means the call button was pressed and starts the permission check; any other
     * result is tracked as closing the dialog. Other request codes go to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_CALL_ALLSTATE) {
            if (resultCode == Activity.RESULT_OK) {
                trackEvent(Event.DRA_SERVICE_UNAVAILABLE_DIALOG_CALL_ALLSTATE_TAPPED)
                tryCallingAllstate()
            } else {
                trackEvent(Event.DRA_SERVICE_UNAVAILABLE_DIALOG_CLOSE_TAPPED)
            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * After the permission prompt, the call is placed only if CALL_PHONE is now granted, and a
     * denial does nothing; unknown codes are logged and passed on.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                if (hasCallPhonePermissions()) {
                    callAllState()
                }
            }

            else -> {
                Log.d(TAG, "Got unexpected permission result: $requestCode")
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                return
            }
        }
    }

    /**
     * Shows the dialog in the target's parent fragment manager, with the quit and call strings as
     * its button labels; the target receives the result under REQUEST_CODE_CALL_ALLSTATE.
     */
    fun showCallAllstateDialog(targetFragment: Fragment, titleId: Int, messageId: Int,
                               callString: Int, quitStringId: Int) {
        val fragment = AlertDialogFragment.newInstance(titleId,
            targetFragment.getString(messageId),
            targetFragment.getString(quitStringId),
            null,
            targetFragment.getString(callString),
            false)
        fragment.setTargetFragment(targetFragment, REQUEST_CODE_CALL_ALLSTATE)
        fragment.show(targetFragment.parentFragmentManager, TAG_CALL_ALLSTATE_DIALOG)
    }

    protected fun callAllState() {
        // Comparing with true makes a missing context or package manager count as no telephony, so
        // the toast path runs.
        if (context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) == true) {
            trackEvent(Event.SETTINGS_ROADSIDE_ASSISTANCE_TAP_CALL_NOW)
            startActivity(CallAllstateHelper.getCallAllstateIntent(requireContext()))
        } else {
            Toast.makeText(context, R.string.error_hardware_not_available_on_device,
                Toast.LENGTH_SHORT).show()
        }
    }

    protected fun tryCallingAllstate() {
        if (hasCallPhonePermissions()) {
            callAllState()
        } else {
            requestPermissions(arrayOf(Manifest.permission.CALL_PHONE),
                REQUEST_CODE_REQUEST_PERMISSIONS)
        }
    }

    protected fun hasCallPhonePermissions(): Boolean {
        return (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * The cast throws if the fragment is hosted outside RoadsideAssistanceActivity.
     */
    protected val allstateActivity: RoadsideAssistanceActivity
        get() = (activity as RoadsideAssistanceActivity)
}
