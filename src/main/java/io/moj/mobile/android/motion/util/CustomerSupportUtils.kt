/*
 * Sends a customer-support request to a phone call, an email task or a URL, depending on what the
 * contact string resource holds. CustomerSupportFactory.create reads the contact through a
 * Supportable host fragment and picks a ContactSupport implementation. Callers then ask canContact
 * and call contactSupport. Each implementation keeps its host through the weak delegate in Support
 * and does nothing when that value is gone. The phone path shows a confirmation dialog first and
 * dials only when the device has telephony and the app holds CALL_PHONE.
 */
package io.moj.mobile.android.motion.util

import android.Manifest.permission.CALL_PHONE
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Patterns
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.i18n.phonenumbers.NumberParseException
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.motion.base.core.shared.BaseDialogFragment
import io.moj.mobile.android.motion.ui.shared.CustomerSupportEmailTask
import io.moj.mobile.android.motion.ui.shared.CustomerSupportEmailTaskForClaimedDialog
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.validation.ValidationUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.util.weak

object CustomerSupportUtils {
    private const val TAG_DIALOG_CAll_PHONE = "TAG_DIALOG_CAll_PHONE"
    private val DEFAULT_CONTACT = R.string.customer_support_contact

    fun callPhone(
        context: Context,
        childFragmentManager: FragmentManager,
        phone: String
    ) {
        var phoneNumber = phone

        // Format phone number.
        phoneNumber = try {
            PhoneUtils.formatFriendly(phoneNumber, ResourceUtils.getLocale(context))
        } catch (e: NumberParseException) {
            Log.e(TAG, "Error formatting user phone number '$phoneNumber'", e)
            phoneNumber
        }

        val callPhoneDialog = AlertDialogFragment.newInstance(
            R.string.nav_help_call_title,
            "",
            context.getString(R.string.nav_help_call_positive_button),
            null,
            context.getString(R.string.cancel),
            true,
            phoneNumber
        )
        callPhoneDialog.setOnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Dials the original phone argument, not the formatted text, so the tel: URI
                    // never carries the display formatting.
                    callPhone(context, phone)
                }
            }
        }
        // The tag identifies this dialog within the given child fragment manager.
        callPhoneDialog.show(childFragmentManager, TAG_DIALOG_CAll_PHONE)
    }

    fun callPhone(context: Context, phone: String) {

        // Check if telephony is supported on device.
        val pm = context.packageManager
        if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            // Call phone number.
            val callIntent = Intent(Intent.ACTION_CALL)
            callIntent.data = Uri.parse("tel:$phone")
            // Without CALL_PHONE the intent is dropped and no message is shown; only a missing
            // telephony feature gets a toast.
            if (PermissionUtils.hasPermission(context, CALL_PHONE)) {
                context.startActivity(callIntent)
            }
        } else {
            // Display error message to user.
            Toast.makeText(
                context,
                R.string.error_hardware_not_available_on_device,
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    fun canProceedToContactSupport(context: Context, @StringRes contact: Int = DEFAULT_CONTACT): Boolean {
        // Because && binds tighter than ||, this reads as: not a phone contact, or else telephony
        // plus CALL_PHONE. An email or URL contact therefore always passes, while a phone contact
        // needs both checks.
        return !isContactLinkPhone(context, contact) ||
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) &&
            PermissionUtils.hasPermission(context, CALL_PHONE)
    }

    /**
     * Same device and permission check as the phone branch above, without looking at any contact
     * resource.
     */
    fun canCall(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) && PermissionUtils.hasPermission(context, CALL_PHONE)
    }

    private fun isContactLinkEmail(context: Context, @StringRes contact: Int): Boolean {
        return ValidationUtils.isEmailValid(context.getString(contact))
    }

    private fun isContactLinkPhone(context: Context, @StringRes contact: Int): Boolean {
        return Patterns.PHONE.matcher(context.getString(contact)).matches()
    }

    class CustomerSupportFactory {

        companion object {
            /**
             * Phone is tested before email, so a contact string that passed both checks would
             * become a phone contact; anything that is neither falls through to URL handling. The
             * claimed-dialog flag matters only for email contacts, where it picks the variant
             * whose host must be a BaseDialogFragment.
             */
            @Suppress("ComplexMethod")
            fun create(supportFragment: Supportable, isFromAlreadyClaimedDialog: Boolean = false): ContactSupport {
                return when {
                    isContactLinkPhone(supportFragment.getContactSupportFragment().requireContext(), supportFragment.contactRes) -> {
                        PhoneContactSupport(supportFragment)
                    }
                    isContactLinkEmail(supportFragment.getContactSupportFragment().requireContext(), supportFragment.contactRes) -> {
                        when (isFromAlreadyClaimedDialog) {
                            true -> EmailContactSupportForClaimedDialog(supportFragment)
                            false -> EmailContactSupport(supportFragment)
                        }
                    }
                    else -> {
                        UrlContactSupport(supportFragment)
                    }
                }
            }
        }
    }

    /**
     * Implemented by the screen that offers support. It supplies the contact resource, which
     * defaults to the shared support contact, and the IMEIs to attach, which default to an empty
     * list. It also supplies the fragment whose context and fragment manager the contact actions
     * use.
     */
    interface Supportable {
        val contactRes: Int
            @StringRes
            get() = R.string.customer_support_contact

        val imeis: List<String>
            get() = ArrayList()

        fun getContactSupportFragment(): Fragment
    }

    interface ContactSupport {
        fun contactSupport()
        fun canContact(): Boolean
    }

    abstract class Support(support: Supportable) : ContactSupport {
        /**
         * Read through the weak delegate; every subclass treats it as nullable and skips its work
         * when it is null.
         */
        protected val weakSupportFragment by weak(support)
    }

    class PhoneContactSupport(phoneSupportFragment: Supportable) : Support(phoneSupportFragment) {

        override fun contactSupport() {
            weakSupportFragment?.let {
                val fragment = it.getContactSupportFragment()
                callPhone(
                    context = fragment.requireContext(),
                    childFragmentManager = fragment.childFragmentManager,
                    phone = fragment.requireContext().getString(it.contactRes)
                )
            }
        }

        override fun canContact(): Boolean {
            // Returns false when the host is gone, otherwise defers to canProceedToContactSupport
            // with the host's own contact resource.
            return weakSupportFragment?.let { canProceedToContactSupport(it.getContactSupportFragment().requireContext(), it.contactRes) } ?: false
        }
    }

    class UrlContactSupport(urlSupportFragment: Supportable) : Support(urlSupportFragment) {

        override fun contactSupport() {
            weakSupportFragment?.let {
                UrlUtils.launch(it.getContactSupportFragment().requireContext(), it.contactRes, R.string.nav_help, Event.NAVIGATION_INFO_BACK_TAPPED)
            }
        }

        /**
         * URL and email contacts get no device feature or permission check here, so they report
         * true unconditionally.
         */
        override fun canContact(): Boolean {
            return true
        }
    }

    class EmailContactSupport(emailSupportFragment: Supportable) : Support(emailSupportFragment) {

        override fun contactSupport() {
            // The fragment must be a BaseFragment, or the cast throws.
            val imeisList = weakSupportFragment?.imeis
            weakSupportFragment?.let {
                CustomerSupportEmailTask(
                    fragment = it.getContactSupportFragment(),
                    screenKey = (it.getContactSupportFragment() as BaseFragment).getScreenKey(),
                    imeis = imeisList ?: ArrayList()
                ).execute()
            }
        }

        override fun canContact(): Boolean {
            return true
        }
    }

    class EmailContactSupportForClaimedDialog(emailSupportFragment: Supportable) : Support(emailSupportFragment) {

        override fun contactSupport() {
            val imeisList = weakSupportFragment?.imeis
            weakSupportFragment?.let {
                CustomerSupportEmailTaskForClaimedDialog(
                    fragment = it.getContactSupportFragment(),
                    context = it.getContactSupportFragment().requireContext(),
                    screenKey = (it.getContactSupportFragment() as BaseDialogFragment).getScreenKey(),
                    imeis = imeisList ?: ArrayList()
                ).execute()
            }
        }

        override fun canContact(): Boolean {
            return true
        }
    }
}
