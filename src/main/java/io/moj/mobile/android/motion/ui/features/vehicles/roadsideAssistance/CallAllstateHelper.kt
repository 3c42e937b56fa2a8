/*
 * Places phone calls with ACTION_CALL on behalf of a fragment, first requesting the CALL_PHONE
 * permission when it is missing. tryCallingNumber and tryCallingAllstate either dial at once or
 * record pendingNumber and request the permission. The host fragment must forward its permission
 * result to onRequestPermissionsResult, which checks again and dials the pending number or the
 * default one. The default number comes from a string resource. A missing telephony feature ends
 * in a toast instead of a call.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.home.contextualcard.RoadsideRequestOptionBottomSheetFragment
import io.moj.motion.base.analytics.Event
import java.util.Locale

class CallAllstateHelper(private val fragment: Fragment) {

    /**
     * Null means the default number. It is overwritten on each permission request and not cleared
     * after dialing.
     */
    private var pendingNumber: String? = null

    /**
     * Grant results are ignored and the permission is checked again. A granted result dials the
     * number last requested by tryCallingNumber, or the Allstate number otherwise.
     */
    fun onRequestPermissionsResult(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                val hasPermissions: Boolean = hasCallPhonePermissions()

                if (hasPermissions) {
                    callNumber(pendingNumber ?: fragment.requireContext().getString(R.string.roadside_assistance_analog_phone_number))
                }
            }
            else -> {
                // Other request codes are only logged.
                Log.d(TAG, "Got unexpected permission result: $requestCode")
            }
        }
    }

    fun tryCallingNumber(number: String) {
        val hasPermissions: Boolean = hasCallPhonePermissions()
        if (hasPermissions) {
            // Close bottom sheet before opening phone dialer
            (fragment as? RoadsideRequestOptionBottomSheetFragment)?.dismiss()
            callNumber(number)
        } else {
            pendingNumber = number
            fragment.requestPermissions(arrayOf(Manifest.permission.CALL_PHONE),
                                        REQUEST_CODE_REQUEST_PERMISSIONS)
        }
    }

    fun tryCallingAllstate() {
        if (hasCallPhonePermissions()) {
            // Close bottom sheet before opening phone dialer
            (fragment as? RoadsideRequestOptionBottomSheetFragment)?.dismiss()
            callNumber(fragment.requireContext().getString(R.string.roadside_assistance_analog_phone_number))
        } else {
            // Clearing this keeps an earlier specific number from being dialed once the grant
            // comes back.
            pendingNumber = null
            fragment.requestPermissions(arrayOf(Manifest.permission.CALL_PHONE),
                                        REQUEST_CODE_REQUEST_PERMISSIONS)
        }
    }

    private fun hasCallPhonePermissions(): Boolean {
        // requireActivity throws if the fragment is not attached to an activity.
        val checkSelfPermission: Int = ContextCompat.checkSelfPermission(fragment.requireActivity(), Manifest.permission.CALL_PHONE)
        return checkSelfPermission == PackageManager.PERMISSION_GRANTED
    }

    private fun callNumber(number: String) {
        val context = fragment.getContext()
        // With no context, or a device without telephony, a toast is shown instead of starting the
        // dialer.
        if (context != null && context.packageManager
                        .hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            // The same analytics event is tracked for every number dialed, not only the default
            // one.
            Event.SETTINGS_ROADSIDE_ASSISTANCE_TAP_CALL_NOW.track(context)

            // For example, the number "12345" becomes the URI "tel:12345".
            val uri: Uri = Uri.parse(String.format(Locale.US,
                                                   PHONE_NUMBER,
                                                   number))
            val callIntent = Intent(Intent.ACTION_CALL,
                                    uri)
            fragment.startActivity(callIntent)
        } else {
            Toast.makeText(context,
                           R.string.error_hardware_not_available_on_device,
                           Toast.LENGTH_SHORT)
                .show()
        }
    }

    companion object {

        /**
         * Builds the same intent for the default number, but skips the permission check, the
         * telephony check and tracking, so the caller must handle those.
         */
        fun getCallAllstateIntent(context: Context): Intent {
            val uri: Uri = Uri.parse(String.format(
                    Locale.US,
                    PHONE_NUMBER,
                    context.getString(R.string.roadside_assistance_analog_phone_number)
                                                  )
                                    )
            return Intent(Intent.ACTION_CALL,
                          uri)
        }

        private const val TAG = "CallAllstateHelper"

        private const val PHONE_NUMBER = "tel:%s"

        /**
         * Public so host fragments can match it when forwarding permission results.
         */
        const val REQUEST_CODE_REQUEST_PERMISSIONS = 97
    }
}
