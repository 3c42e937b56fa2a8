/*
 * Lets the user type a device IMEI by hand during add-car onboarding. Every PIN change is checked
 * with BarcodeUtils to toggle the shared Next button and show a checksum error. Next runs the
 * injected validator before storing the IMEI and calling syncData(0), while a device that is not
 * whitelisted gets a dialog linking to another app's store page. Typed text survives recreation
 * through the saved-state bundle, and contacting support may first request the CALL_PHONE
 * permission.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.onboarding.shared.OnboardingNavigation
import io.moj.mobile.android.motion.ui.widget.PinTextInputLayout
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.mobile.module.utility.android.validation.BarcodeUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.analytics.Event
import org.koin.android.ext.android.inject

class OnboardingManualEntryFragment : OnboardingDeviceFragment(),
    PinTextInputLayout.OnPinChangedListener, OnboardingNavigation.HasNextAction {

    companion object {
        /**
         * This is the only request code handled in onRequestPermissionsResult; other codes go to
         * the base class.
         */
        private val REQUEST_CODE_REQUEST_PERMISSIONS = 0
        private val EXTRA_IMEI = "EXTRA_IMEI"
        /**
         * The last zero-based digit index of a 15-digit IMEI, used to cap the focus position when
         * the field is full.
         */
        private val MAX_IMEI_POSITION = 14

        fun newInstance(isOnboarding: Boolean): OnboardingManualEntryFragment {
            val args = newArguments(isOnboarding)
            val fragment = OnboardingManualEntryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var imeiTextInputLayout: PinTextInputLayout

    /**
     * Koin resolves this lazily, on its first use in onNextAction.
     */
    private val imeiValidator: OnboardingImeiValidator by inject()

    override fun getFragmentLayout(): Int = R.layout.fragment_enter_imei

    override fun getFragmentTitle(): Int = 0

    override fun getBackTappedEvent(): Event = Event.ADD_CAR_IMEI_MANUAL_ENTRY_BACK_TAPPED

    override val exitTappedEvent: Event
        get() = Event.ADD_CAR_IMEI_MANUAL_ENTRY_EXIT_TAPPED

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The support link is wired to onClick but starts hidden, as does the having-trouble text.
        root.findViewById<View>(R.id.txt_contact_support)?.run {
            setOnClickListener(this@OnboardingManualEntryFragment)
            isVisible = false
        }
        root.findViewById<View>(R.id.txt_having_trouble).isVisible = false
        imeiTextInputLayout = root.findViewById<PinTextInputLayout>(R.id.edit_imei).apply {
            setOnPinChangedListener(this@OnboardingManualEntryFragment)
        }

        // Next starts disabled; onPinChanged enables it once the text parses as an IMEI.
        onboardingActivity.navigationFragment?.onNextEnabled(false)

        // Restores the digits saved by onSaveInstanceState; on first creation the bundle is null
        // and nothing is set.
        savedInstanceState?.let {
            imeiTextInputLayout.setText(it.getString(EXTRA_IMEI))
        }

        return root
    }

    override fun onNextAction() {
        trackEvent(Event.ADD_CAR_IMEI_MANUAL_ENTRY_CONTINUE_TAPPED)
        val imei = imeiTextInputLayout.text
        // The IMEI is stored and synced only if validateImei returns without throwing.
        // OnboardingDeviceNotWhiteListed shows the update dialog, and every other exception is
        // rethrown to the caller.
        try {
            imeiValidator.validateImei(imei)
            this.imei = imeiTextInputLayout.text
            ViewUtils.closeSoftKeyboard(imeiTextInputLayout)
            this.syncData(0)
        } catch (e: Exception) {
            if (e is OnboardingDeviceNotWhiteListed) {
                showUpdateAppDialog()
            } else {
                throw e
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Puts focus back at the position the PIN widget reports as current.
        imeiTextInputLayout.setFocus(imeiTextInputLayout.getCurrentIndex())
    }

    override fun onPause() {
        super.onPause()
        ViewUtils.closeSoftKeyboard(imeiTextInputLayout)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.txt_contact_support -> {
                // The same tap is logged under a different analytics event inside and outside
                // onboarding.
                var event = if (isOnboarding)
                    Event.ADD_CAR_IMEI_MANUAL_ENTRY_CONTACT_SUPPORT_TAPPED
                else
                    Event.ADD_CAR_MANUAL_ENTRY_CLICK_SUPPORT
                trackEvent(event)

                // If support can't be contacted yet, CALL_PHONE is requested and contact is
                // retried in onRequestPermissionsResult.
                if (contactSupport.canContact()) {
                    contactSupport.contactSupport()
                } else {
                    requestPermissions(
                        arrayOf(Manifest.permission.CALL_PHONE),
                        REQUEST_CODE_REQUEST_PERMISSIONS
                    )
                }
            }
            else -> super.onClick(v)
        }
    }

    override fun onPinChanged(pin: String) {
        try {
            // The parsed value is unused; only whether parseIMEI throws, and which exception it
            // throws, decides the state.
            BarcodeUtils.parseIMEI(pin)
            onboardingActivity.navigationFragment?.onNextEnabled(true)
            imeiTextInputLayout.setError(null)
        } catch (e: BarcodeUtils.InvalidLengthException) {
            // A wrong length, such as 14 digits typed so far, disables Next and clears any error.
            onboardingActivity.navigationFragment?.onNextEnabled(false)
            imeiTextInputLayout.setError(null)
        } catch (e: BarcodeUtils.CheckDigitException) {
            onboardingActivity.navigationFragment?.onNextEnabled(false)
            // A bad check digit shows the checksum error only at the full length of 15; shorter
            // input leaves the current error unchanged.
            if (pin.length == 15) {
                imeiTextInputLayout.setError(R.string.claim_device_error_checksum)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_IMEI, imeiTextInputLayout.text)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                // Permission state is re-read from the context rather than taken from
                // grantResults.
                if (PermissionUtils.hasPermission(
                        requireContext(),
                        Manifest.permission.CALL_PHONE
                    )
                ) {
                    contactSupport.contactSupport()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onDialogCanceled() {
        super.onDialogCanceled()
        // Focus goes to the text length, capped at 14, so with 15 digits entered it lands on index
        // 14, the last box.
        val currentIndex = imeiTextInputLayout.text.length
        imeiTextInputLayout.setFocus(if (currentIndex > MAX_IMEI_POSITION) MAX_IMEI_POSITION else currentIndex)
    }

    private fun showUpdateAppDialog() {
        Event.ADD_CAR_IMEI_UNSUPPORTED_DEVICE_DETECTED.track(requireContext())
        MaterialAlertDialogBuilder(requireContext(), R.style.AppUpdateDialogStyle)
            .setTitle(R.string.tmus_app_update_dialog_title)
            .setMessage(R.string.tmus_app_update_dialog_body)
            .setPositiveButton(R.string.tmus_app_update_dialog_positive_button) { _, which ->
                val appPackageName = getString(R.string.tmus_new_app_package)
                try {
                    // Opens the store listing for the package named in resources; if no app
                    // handles the market URI, the tap does nothing.
                    requireContext().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (e: ActivityNotFoundException) {
                    // No app on the device handles the store link.
                }
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }
            .show()
    }
}
