/*
 * Runs an onboarding screen that scans for a Bluetooth LE device. It switches one image, a title,
 * a description and a single button between initial, scanning, Bluetooth-off, not-found and found
 * states. Each view method also sets the button's text, and onClick compares that text to decide
 * what the next tap does. On resume, SyncUpDriveLeManager's shared bleMacAddress decides whether
 * to start fresh or to disconnect and report not found. After the third consecutive miss, a
 * counter hands off to a separate not-found activity.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.service.ble.drive.MdiInfo
import io.moj.mobile.android.motion.service.ble.drive.SyncUpDriveLeManager
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.module.utility.android.extension.visible
import io.moj.motion.base.analytics.Event

/**
 * Implements CommonListener and registers itself in onCreateView, so the base fragment reaches
 * this screen's state changes through the overridden view hooks.
 */
class OnboardingBleScanFragment : OnboardingDeviceFragment(), View.OnClickListener, OnboardingDeviceFragment.CommonListener {

    private lateinit var buttonTryAgain: View
    private lateinit var imageDevices: ImageView
    private lateinit var troubleshootingTitleTV: TextView
    private lateinit var troubleshootingDescriptionTV: TextView

    private var bleDialog: AlertDialogFragment? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    private val scanTimeoutHandler = Handler()
    /**
     * Counts consecutive not-found results. It is reset to 0 in onActivityCreated and onBleFound,
     * so only unbroken misses add up.
     */
    private var failureTimes = 0
    /**
     * When true, a tap starts a scan even if isBluetoothReady() reports false, bypassing the
     * onBleOff path.
     */
    private var cancelBleSettings = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imei = arguments?.getString("EXTRA_MOJIO_IMEI")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        imageDevices = root.findViewById(R.id.img_devices)
        troubleshootingTitleTV = root.findViewById(R.id.troubleshooting_title)
        troubleshootingDescriptionTV = root.findViewById(R.id.troubleshooting_desc)
        troubleshootingDescriptionTV.setOnClickListener(this)
        buttonTryAgain = root.findViewById(R.id.btnTryAgain)
        buttonTryAgain.setOnClickListener(this)

        // Must run after the views above are bound, because the listener hooks write to them
        // immediately.
        setCommonListener(this)
        return root
    }

    override fun onResume() {
        super.onResume()
        when {
            // Checked first so that coming back from system settings keeps the Bluetooth-off view
            // while its dialog is still up.
            bleDialog?.isShown == true -> onBleOffView()
            SyncUpDriveLeManager.bleMacAddress == null -> onInitView()
            else -> {
                SyncUpDriveLeManager.disconnect()
                SyncUpDriveLeManager.bleMacAddress = null
                onDeviceNotFoundView()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Drops any pending timeout callbacks and stops the scan, so no scan result or timeout
        // arrives while the fragment is paused.
        scanTimeoutHandler.removeCallbacksAndMessages(null)
        SyncUpDriveLeManager.stopBleScan()
    }

    private fun onInitView() {
        setTitle("")
        imageDevices.setImageResource(R.drawable.mdi_scan)
        troubleshootingTitleTV.text = ""
        troubleshootingDescriptionTV.text = getString(R.string.onboarding_ble_scan_prompt, getString(R.string.app_name))
        (buttonTryAgain as Button).visibility = View.VISIBLE
        (buttonTryAgain as Button).text = getString(R.string.onboarding_ble_scan_button_continue)
    }

    override fun onScanView() {
        setTitle("")
        dialogHelper?.showProgress(R.string.scanning)
        // The button text tells a first scan from a retry. "Continue" means nothing has failed
        // yet, so the prompt stays; any other text keeps the not-found artwork during the rescan.
        if ((buttonTryAgain as Button).text == getString(R.string.onboarding_ble_scan_button_continue)) {
            imageDevices.setImageResource(R.drawable.mdi_scan)
            troubleshootingTitleTV.text = ""
            troubleshootingDescriptionTV.text = getString(R.string.onboarding_ble_scan_prompt, getString(R.string.app_name))
        } else {
            imageDevices.setImageResource(R.drawable.mdi_not_found)
            troubleshootingTitleTV.text = getString(R.string.onboarding_ble_scan_device_not_found)
            troubleshootingDescriptionTV.isClickable = false
            troubleshootingDescriptionTV.setTextColor(resources.getColor(R.color.greyish_brown))
            troubleshootingDescriptionTV.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            troubleshootingDescriptionTV.text = getString(R.string.onboarding_ble_scan_prompt, getString(R.string.app_name))
        }
        (buttonTryAgain as Button).visibility = View.GONE
    }

    override fun onBleOffView() {
        setTitle(resources.getString(getFragmentTitle()))
        dialogHelper?.dismissProgress()
        imageDevices.setImageResource(R.drawable.ble_off)
        troubleshootingTitleTV.text = getString(R.string.onboarding_ble_scan_bluetooth_off_title)
        (buttonTryAgain as Button).visibility = View.VISIBLE
        (buttonTryAgain as Button).text = getString(R.string.onboarding_ble_scan_button_ble_settings)
        troubleshootingDescriptionTV.isClickable = false
        troubleshootingDescriptionTV.setTextColor(resources.getColor(R.color.greyish_brown))
        troubleshootingDescriptionTV.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        troubleshootingDescriptionTV.text = getString(R.string.onboarding_ble_settings_prompt)
    }

    override fun onDeviceNotFoundView() {
        setTitle(resources.getString(getFragmentTitle()))
        dialogHelper?.dismissProgress()
        failureTimes++
        if (failureTimes > 2) {
            startActivity(OnboardingDeviceActivity.newIntentForBleDeviceNotFound(requireActivity()))
        } else {
            imageDevices.setImageResource(R.drawable.mdi_not_found)
            troubleshootingTitleTV.text = getString(R.string.onboarding_ble_scan_device_not_found)
            (buttonTryAgain as Button).visibility = View.VISIBLE
            (buttonTryAgain as Button).text = getString(R.string.onboarding_ble_scan_button_try_again)
            troubleshootingDescriptionTV.isClickable = false
            troubleshootingDescriptionTV.setTextColor(resources.getColor(R.color.greyish_brown))
            troubleshootingDescriptionTV.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            troubleshootingDescriptionTV.text = getString(R.string.onboarding_ble_scan_prompt, getString(R.string.app_name))
        }
    }

    /**
     * Hook through which the base fragment shows or hides the single action button.
     */
    override fun setButtonVisibility(isVisible: Boolean) {
        (buttonTryAgain as Button).visible(isVisible)
    }

    private fun onDeviceFoundView() {
        setTitle(resources.getString(getFragmentTitle()))
        dialogHelper?.dismissProgress()
        imageDevices.setImageResource(R.drawable.mdi_found)
        (buttonTryAgain as Button).visibility = View.VISIBLE
        (buttonTryAgain as Button).text = getString(R.string.onboarding_ble_scan_button_next)
        troubleshootingTitleTV.text = getString(R.string.onboarding_ble_scan_device_found)
        troubleshootingDescriptionTV.text = ""
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The safe cast leaves bluetoothAdapter null if the service is unavailable, rather than
        // throwing.
        val bluetoothManager = requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        bluetoothAdapter = bluetoothManager?.adapter
        // Initializes the shared manager before any tap can trigger a scan, and restarts the
        // failure count for this activity instance.
        SyncUpDriveLeManager.initialize(requireContext())
        failureTimes = 0
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnTryAgain -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_SCAN_TRY_AGAIN_TAPPED)
                // The visible text, set by the last view method, selects the action. "Bluetooth
                // settings" opens the dialog, and every other label falls through to the scan or
                // next-step logic.
                when ((buttonTryAgain as Button).text) {
                    getString(R.string.onboarding_ble_scan_button_ble_settings) -> showBluetoothDisabledDialog()
                    else -> {
                        val imei = imei
                        when {
                            // A device was found and an IMEI is known, so "Next" moves on to the
                            // status screen instead of scanning again.
                            SyncUpDriveLeManager.bleMacAddress != null && imei != null -> startActivity(OnboardingDeviceActivity.newIntentForBleStatus(requireActivity(), imei))
                            // Hides the button before the timed pull so a double tap cannot start
                            // two scans. If Bluetooth is off and not overridden, control goes to
                            // the base onBleOff handling instead.
                            isBluetoothReady() || cancelBleSettings -> {
                                (buttonTryAgain as Button).visibility = View.GONE
                                pullMdiStatusFromDeviceWithTimeout()
                            }
                            else -> onBleOff()
                        }
                    }
                }
            }
            R.id.btn_help -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_SCAN_HELP_TAPPED)
                startActivity(OnboardingDeviceActivity.newIntentForBleNotes(requireActivity()))
            }
            R.id.troubleshooting_desc -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_SCAN_TROUBLESHOOT_TAPPED)
                // The description only acts when its text is exactly the dial-support string; any
                // other text makes the tap a tracked no-op.
                when (troubleshootingDescriptionTV.text) {
                    getString(R.string.onboarding_ble_scan_dial_customer) -> dialCustomerSupport()
                }
            }
            else -> super.onClick(v)
        }
    }

    override fun onBleFound() {
        dialogHelper?.dismissProgress()
        // Cancels the pending timeout so a late callback cannot overwrite the found view with a
        // not-found result.
        scanTimeoutHandler.removeCallbacksAndMessages(null)
        // A success clears the miss count, so a later failure starts again from one.
        failureTimes = 0
        onDeviceFoundView()
    }

    override fun onBleDataReceived(mdiInfo: MdiInfo) {
    }

    override fun getFragmentTitle() = R.string.onboarding_ble_scan_title

    override fun getFragmentLayout() = R.layout.fragment_onboarding_ble_scan

    /**
     * Back navigation is disabled on this screen; getBackTappedEvent still supplies the analytics
     * event the base class may report.
     */
    override fun isBackEnabled() = false

    override fun getBackTappedEvent() = Event.ADD_CAR_BLE_DIAGNOSTIC_SCAN_BACK_TAPPED

    override val exitTappedEvent get() = Event.ADD_CAR_BLE_DIAGNOSTIC_SCAN_EXIT_TAPPED

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            // The positive button of the Bluetooth-disabled dialog opens system Bluetooth
            // settings; every other button is left to the base class.
            DialogInterface.BUTTON_POSITIVE -> startActivity(Intent().setAction(Settings.ACTION_BLUETOOTH_SETTINGS))
            else -> super.onClick(dialog, which)
        }
    }

    companion object {

        private const val REQUEST_CODE_LOCATION_RESOLVE = 1
        private const val TAG_BLUETOOTH_DISABLED_DIALOG = "TAG_BLUETOOTH_DISABLED_DIALOG"

        val TAG: String = "OnboardingBleScanFragment"

        /**
         * Builds the fragment with the base class's standard arguments, from which onCreate reads
         * the IMEI back.
         */
        fun newInstance(isOnboarding: Boolean, imei: String): OnboardingBleScanFragment {
            return OnboardingBleScanFragment().apply {
                arguments = OnboardingDeviceFragment.Companion.newArguments(isOnboarding, imei)
            }

        }
    }
}
