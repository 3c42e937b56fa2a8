/*
 * Shows a dialog with a title, an HTML message and an email button that leads to customer support
 * for one device IMEI. newInstance packs the IMEI, the onboarding flag, the title and the message
 * into the arguments; onCreate reads the flag and createView reads the title and message. Tapping
 * the button records an event. It then contacts support at once when contactSupport.canContact()
 * is true, or first asks for CALL_PHONE and contacts support from the permission result only if
 * that permission is now held. The fragment passes itself to CustomerSupportFactory as the
 * Supportable and offers its IMEI through imeis.
 */
package io.moj.mobile.android.motion.ui.onboarding.shared

import android.Manifest
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.CustomerSupportUtils.ContactSupport
import io.moj.mobile.android.motion.util.CustomerSupportUtils.CustomerSupportFactory
import io.moj.mobile.android.motion.util.CustomerSupportUtils.Supportable
import io.moj.mobile.module.utility.android.extension.boolean
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.motion.base.analytics.Event

class OnboardingAlreadyClaimedDialogFragment : OnboardingDialogFragment(), View.OnClickListener,
    Supportable {

    companion object {

        /**
         * Request code for the CALL_PHONE request; onRequestPermissionsResult acts on this code
         * and passes any other code to super.
         */
        private const val REQUEST_CODE_REQUEST_PERMISSIONS: Int = 0

        val TAG: String = "OnboardingAlreadyClaimedDialogFragment"

        private const val ARG_IMEI: String = "ARG_IMEI"
        private const val ARG_IS_ONBOARDING: String = "ARG_IS_ONBOARDING"
        private const val ARG_TITLE: String = "ARG_TITLE"
        private const val ARG_MESSAGE: String = "ARG_MESSAGE"

        /**
         * All four values go into the arguments bundle rather than fields, so the framework
         * restores them when it recreates the fragment.
         */
        fun newInstance(
            imei: String,
            isOnboarding: Boolean,
            title: String,
            message: String
        ): OnboardingAlreadyClaimedDialogFragment = OnboardingAlreadyClaimedDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_IMEI, imei)
                putBoolean(ARG_IS_ONBOARDING, isOnboarding)
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
            }
        }

    }

    private var isOnboarding: Boolean = false

    /**
     * Built on first access, which in this file happens only in onClick; the factory receives this
     * fragment together with true.
     */
    val contactSupport: ContactSupport by lazy {
        CustomerSupportFactory.create(
            this,
            true
        )
    }

    /**
     * Read from the arguments on every access instead of being cached.
     */
    private val imei: String
        get() = arguments.string(ARG_IMEI)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate, so it is in place before onCreateDialog leads to createView.
        isOnboarding = arguments.boolean(ARG_IS_ONBOARDING)
    }

    /**
     * OnboardingDialogFragment.createView() calls this with a null container, then sets its own
     * listener on img_close if the layout has one.
     */
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_onboarding_already_claimed, container, false)
        .apply {
            findViewById<Button>(R.id.btn_email).setOnClickListener(this@OnboardingAlreadyClaimedDialogFragment)
            findViewById<TextView>(R.id.txt_title).text = arguments.string(ARG_TITLE)
            // Html.fromHtml turns tags in the message into styled text, while the title is set as
            // plain text.
            findViewById<TextView>(R.id.txt_message).text =
                Html.fromHtml(arguments.string(ARG_MESSAGE))
        }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_email) {
            trackEvent(Event.CONTACT_CUSTOMER_CARE_TAPPED)
            // When contact is possible, the dialog is dismissed before support is contacted.
            if (contactSupport.canContact()) {
                dismiss()
                contactSupport.contactSupport()
            } else {
                // Otherwise the dialog stays open while the request is pending, and the answer
                // arrives in onRequestPermissionsResult.
                requestPermissions(
                    arrayOf(Manifest.permission.CALL_PHONE),
                    REQUEST_CODE_REQUEST_PERMISSIONS
                )
            }
        } else {
            // Other views, such as img_close, go to the base class, which cancels the dialog.
            super.onClick(v)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                // The permission is checked again instead of reading grantResults. If it was
                // denied, support is not contacted.
                dismiss()
                if (PermissionUtils.hasPermission(requireContext(), Manifest.permission.CALL_PHONE)) {
                    contactSupport.contactSupport()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun getContactSupportFragment(): Fragment = this

    /**
     * Builds a new one-element list from the IMEI argument on each access.
     */
    override val imeis: List<String> get() = arrayListOf(imei)

}
