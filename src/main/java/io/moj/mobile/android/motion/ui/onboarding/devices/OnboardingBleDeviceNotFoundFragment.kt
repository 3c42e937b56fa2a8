/*
 * Shows the Bluetooth "device not found" screen in device onboarding and runs the retry loop from
 * it. onCreateView fills the shared troubleshooting layout with the not-found image, title, prompt
 * and a Try Again button. It then registers the fragment as its own CommonListener, so the
 * inherited scan logic calls back into onScanView, onBleOffView and onDeviceNotFoundView. A tap on
 * the button opens the BLE status screen, goes to the Bluetooth-off path, or calls
 * pullMdiStatusFromDeviceWithTimeout. Each failed attempt shows the button again until the failure
 * count passes one, and then the host activity is replaced.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.annotation.StringRes

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.service.ble.drive.SyncUpDriveLeManager
import io.moj.motion.base.analytics.Event

class OnboardingBleDeviceNotFoundFragment : OnboardingDeviceFragment(), View.OnClickListener, OnboardingDeviceFragment.CommonListener {

    /**
     * Read only in onClick: while false, a tap with Bluetooth not ready goes to onBleOff instead
     * of retrying the pull.
     */
    private var cancelBleSettings = false

    /**
     * Held as a View and cast to Button at each use; onClick reads its label to choose a branch,
     * and the listener callbacks switch its visibility.
     */
    private lateinit var buttonTryAgain: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val imgDevices: ImageView = root.findViewById(R.id.img_devices)
        val troubleshootingTitle = root.findViewById<View>(R.id.troubleshooting_title) as TextView
        val troubleshootingDesc = root.findViewById<TextView>(R.id.troubleshooting_desc)
        troubleshootingDesc.setOnClickListener(this)

        buttonTryAgain = root.findViewById<View>(R.id.btnTryAgain).apply {
            setOnClickListener(this@OnboardingBleDeviceNotFoundFragment)
        }

        imgDevices.setImageResource(R.drawable.mdi_not_found)

        troubleshootingTitle.text = getString(R.string.onboarding_ble_scan_device_not_found)

        (buttonTryAgain as Button).run {
            visibility = VISIBLE
            text = getString(R.string.onboarding_ble_scan_button_try_again)
        }

        troubleshootingDesc.run {
            // setOnClickListener above makes the view clickable, so clickability has to be turned
            // off after it for the description to act as plain text.
            isClickable = false
            setTextColor(resources.getColor(R.color.greyish_brown))
            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            // The prompt string takes the app name as its format argument.
            text = getString(R.string.onboarding_ble_scan_prompt, getString(R.string.app_name))
        }

        // Makes this fragment the receiver of the onScanView, onBleOffView and
        // onDeviceNotFoundView callbacks below.
        setCommonListener(this)

        return root
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btnTryAgain) {
            trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_DEVICE_NOT_FOUND_TRY_AGAIN_TAPPED)
            // The branch depends on the button's current label: the Bluetooth-settings label shows
            // the dialog, and any other label, such as the Try Again label set in onCreateView,
            // leads to a retry.
            if ((buttonTryAgain as Button).text == getString(R.string.onboarding_ble_scan_button_ble_settings)) {
                // we tried to change bluetooth
                showBluetoothDisabledDialog()
            } else {
                // The inherited imei is used only while SyncUpDriveLeManager holds a BLE MAC
                // address; without an address it counts as null even if it is set.
                val imei: String? = if (SyncUpDriveLeManager.bleMacAddress != null) {
                    this.imei
                } else {
                    null
                }

                if (imei != null) {
                    startActivity(OnboardingDeviceActivity.newIntentForBleStatus(requireActivity(), imei))
                } else {
                    // check if the user changed bluetooth
                    if (!isBluetoothReady() && !cancelBleSettings) {
                        onBleOff()
                    } else {
                        // LE is connected try again
                        (buttonTryAgain as Button).visibility = GONE
                        pullMdiStatusFromDeviceWithTimeout()
                    }
                }
            }
        } else {
            super.onClick(v)
        }
    }

    override fun onScanView() {
        // With a null dialogHelper no progress is shown, but the button is still hidden.
        dialogHelper?.showProgress(R.string.scanning)
        (buttonTryAgain as Button).visibility = GONE
    }

    override fun onBleOffView() {
        // The scanning progress is dismissed before leaving, so it does not stay over the screen.
        dialogHelper?.dismissProgress()

        startActivity(OnboardingDeviceActivity.newIntentForLeOff(requireActivity()))
    }

    override fun onDeviceNotFoundView() {
        dialogHelper?.dismissProgress()

        // Example: failureTimes 1 shows the button again for another try; 2 or more finishes the
        // host activity and starts a new device-not-found activity.
        if (SyncUpDriveLeManager.failureTimes > 1) {
            // we tried twice now it's time to take some help
            activity?.finish()
            startActivity(OnboardingDeviceActivity.newIntentForBleDeviceNotFound(requireActivity()))
        } else {
            (buttonTryAgain as Button).visibility = VISIBLE
        }
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The positive button opens the system Bluetooth settings; every other button goes to the
        // base handler.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            startActivity(Intent().setAction(Settings.ACTION_BLUETOOTH_SETTINGS))
        } else {
            super.onClick(dialog, which)
        }
    }

    override fun getFragmentLayout(): Int = R.layout.fragment_onboarding_ble_troubleshooting

    /**
     * Left empty, so the button's visibility is set only by this class's own click and callback
     * code.
     */
    override fun setButtonVisibility(isVisible: Boolean) {}

    @StringRes override fun getFragmentTitle(): Int = R.string.onboarding_ble_scan_title

    override fun isBackEnabled() = true

    override fun getBackTappedEvent(): Event = Event.ADD_CAR_BLE_DIAGNOSTIC_DEVICE_NOT_FOUND_BACK_TAPPED

    override val exitTappedEvent: Event get() = Event.ADD_CAR_BLE_DIAGNOSTIC_DEVICE_NOT_FOUND_EXIT_TAPPED

    /**
     * 0 is not a valid resource id, so no options menu layout is given.
     */
    @MenuRes override fun getFragmentOptionMenuLayout(): Int = 0

    companion object {
        val TAG: String = OnboardingBleDeviceNotFoundFragment::class.java.simpleName

        /**
         * Builds the fragment with the base arguments for the given onboarding flag.
         */
        fun newInstance(isOnboarding: Boolean): OnboardingBleDeviceNotFoundFragment {
            return OnboardingBleDeviceNotFoundFragment().apply {
                arguments = newArguments(isOnboarding)
            }
        }
    }
}
