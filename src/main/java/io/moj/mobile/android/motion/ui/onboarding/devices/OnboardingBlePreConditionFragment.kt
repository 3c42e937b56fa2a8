/*
 * Runs the pre-scan step of Bluetooth device onboarding. It makes sure location permission is
 * granted and Bluetooth is ready, then either opens the known device's status screen, hands off to
 * the Bluetooth-off flow, or starts a status pull with a timeout. The base fragment reports scan
 * progress back through the CommonListener callbacks registered in onCreateView. Those callbacks
 * swap the progress dialog, texts and button, or launch the follow-up screens. The try-again
 * button's current text doubles as state: onLocationPermissionGranted reads it to decide whether
 * to open the Bluetooth-disabled dialog instead of scanning.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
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
import io.moj.mobile.android.motion.helper.PermissionManager
import io.moj.mobile.android.motion.service.ble.drive.SyncUpDriveLeManager
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.module.utility.android.extension.visible
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.motion.base.analytics.Event

import org.koin.android.ext.android.getDefaultScope

/**
 * Serves as click listener for its own views and as the base fragment's CommonListener, so scan
 * state changes arrive as onScanView, onBleOffView and onDeviceNotFoundView.
 */
class OnboardingBlePreConditionFragment : OnboardingDeviceFragment(),
    View.OnClickListener,
    OnboardingDeviceFragment.CommonListener {

    /**
     * These lateinit views are only assigned in onCreateView, so touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var imageDevices: ImageView
    private lateinit var troubleshootingTitleTV: TextView
    private lateinit var troubleshootingDialCustomerSupportTV: TextView
    private lateinit var troubleshootingDescriptionTV: TextView
    /**
     * Held as a View but cast to Button wherever its text or visibility is changed, so the layout
     * must supply a Button for that id.
     */
    private lateinit var buttonTryAgain: View

    /**
     * The no-argument Handler binds to the creating thread's Looper; onPause drops everything
     * queued on it.
     */
    private val scanTimeoutHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves imei null, which rules out the direct status branch in
        // onLocationPermissionGranted.
        imei = arguments?.getString("EXTRA_MOJIO_IMEI")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base call must set up root, since every lookup below reads from it.
        super.onCreateView(inflater, container, savedInstanceState)

        imageDevices = root.findViewById(R.id.img_devices)
        troubleshootingTitleTV = root.findViewById(R.id.troubleshooting_title)
        troubleshootingDialCustomerSupportTV = root.findViewById(R.id.troubleshooting_dial_customer_support)

        troubleshootingDescriptionTV = (root.findViewById<View>(R.id.troubleshooting_desc) as TextView).apply {
            setOnClickListener(this@OnboardingBlePreConditionFragment)
        }

        buttonTryAgain = root.findViewById<View>(R.id.btnTryAgain).apply {
            setOnClickListener(this@OnboardingBlePreConditionFragment)
        }

        // Without this registration the base fragment's scan outcomes would not reach the view
        // callbacks below.
        setCommonListener(this)
        return root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from settings or a launched screen resets the image,
        // prompt and button visibility; the button text is left as it was.
        onInitView()
    }

    override fun onPause() {
        super.onPause()
        // Passing null removes all pending callbacks and messages, and the scan is stopped so it
        // does not keep running while the screen is hidden.
        scanTimeoutHandler.removeCallbacksAndMessages(null)
        SyncUpDriveLeManager.stopBleScan()
    }

    private fun onInitView() {
        setTitle("")

        imageDevices.setImageResource(R.drawable.mdi_scan)

        troubleshootingTitleTV.visibility = View.GONE
        troubleshootingDescriptionTV.text = getString(
            R.string.onboarding_ble_scan_prompt, getString(R.string.app_name)
        )
        (buttonTryAgain as Button).visibility = View.VISIBLE
    }

    override fun onScanView() {
        // The progress dialog shown here is dismissed again in onBleOffView and
        // onDeviceNotFoundView.
        dialogHelper?.showProgress(R.string.scanning)
        imageDevices.setImageResource(R.drawable.mdi_scan)
        troubleshootingTitleTV.visibility = View.GONE
        troubleshootingDescriptionTV.text = getString(
            R.string.onboarding_ble_scan_prompt, getString(R.string.app_name)
        )
        (buttonTryAgain as Button).visibility = View.GONE
    }

    override fun onBleOffView() {
        // The flag is set on the activity before the Bluetooth-off screen is launched, so that
        // screen's flow can read it.
        onboardingActivity.isBleOffFlow = true
        dialogHelper?.dismissProgress()
        startActivity(OnboardingDeviceActivity.newIntentForLeOff(requireActivity()))
    }

    override fun onDeviceNotFoundView() {
        dialogHelper?.dismissProgress()
        val activity = requireActivity()
        // After more than 2 failed attempts show the device-not-found screen, otherwise let the user retry scanning
        if (SyncUpDriveLeManager.failureTimes > 2) {
            // With failureTimes at 3 this screen opens; at 1 or 2 the retry screen below opens
            // instead.
            startActivity(OnboardingDeviceActivity.newIntentForBleDeviceNotFound(activity))
        } else {
            startActivity(OnboardingDeviceActivity.newIntentForLeDeviceNotFound(activity))
        }
    }

    override fun setButtonVisibility(isVisible: Boolean) {
        buttonTryAgain.visible(isVisible)
    }

    private var bluetoothAdapter: BluetoothAdapter? = null
    private var bleDialog: AlertDialogFragment? = null
    private var cancelBleSettings = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The safe cast yields null if the service is not a BluetoothManager, and the adapter
        // itself may be null on hardware without Bluetooth.
        val bluetoothManager = requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        bluetoothAdapter = bluetoothManager?.adapter
        SyncUpDriveLeManager.initialize(requireContext())
        // The count restarts at zero each time the activity is created, so the device-not-found
        // threshold counts failures from this entry only.
        SyncUpDriveLeManager.failureTimes = 0
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_help -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_PRECONDITION_HELP_TAPPED)
                startActivity(OnboardingDeviceActivity.newIntentForBleNotes(requireActivity()))
            }
            R.id.btnTryAgain -> promptLocationAccessIfNo()
            R.id.troubleshooting_desc -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_PRECONDITION_TROUBLESHOOT_TAPPED)
                // Dials only when the description currently shows the dial-customer text; while
                // the scan prompt is shown the tap is just tracked.
                if (troubleshootingDescriptionTV.text == getString(R.string.onboarding_ble_scan_dial_customer)) {
                    super.dialCustomerSupport()
                }
            }
            R.id.troubleshooting_dial_customer_support -> {
                super.dialCustomerSupport()
            }
            else -> super.onClick(v)
        }
    }

    /**
     * Handles the result of the location permission request.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results for any other request code go to the base class.
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSIONS) {
            // There are two permissions, so we expect the size to be 2. Check if both of them gives
            // a permission granted result.
            if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted so we redirect to the logic that follows
                // on location permission success.
                onLocationPermissionGranted()
            } else if (permissions.isNotEmpty() && !shouldShowRequestPermissionRationale(permissions[0])) { // Permission Denial
                val explanation = getString(
                    R.string.onboarding_ble_scan_location_permission_disabled_message, getString(R.string.app_name)
                )
                val ctaPositive = getString(R.string.call_permission_disabled_go_to_settings)
                val ctaNegative = getString(R.string.cancel)
                showPermissionExplanationDialog(
                    this, R.string.onboarding_ble_scan_location_permission_disabled_title,
                    explanation, ctaPositive, null, ctaNegative, 7,
                    "TAG_LOCATION_PERMISSIONS_DISABLED_DIALOG"
                )
            } else {
                onLocationPermissionDenied()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Handles the answer of the location permission explanation dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 7 is the one given to the permission explanation dialog above; any answer
        // other than RESULT_OK shows the customer-support link instead.
        if (requestCode == 7) {
            // RESULT_OK means the user chose to go to the settings
            if (resultCode == Activity.RESULT_OK) {
                context?.startActivity(PermissionUtils.getAppSettingsIntent(requireContext()))
            } else {
                troubleshootingDialCustomerSupportTV.visibility = View.VISIBLE
                troubleshootingDialCustomerSupportTV.setOnClickListener(this)
            }
        }
    }

    private fun onLocationPermissionDenied() {
        // Find the dial_customer_support TextView and set the onClick listener to
        // be able to open the dialer.
        troubleshootingDialCustomerSupportTV.visibility = View.VISIBLE
        // Setting the listener again on a later denial replaces the previous one, so repeated
        // denials do not stack handlers.
        troubleshootingDialCustomerSupportTV.setOnClickListener(this)
        // Set the button text to the location prompt text.
        (buttonTryAgain as Button).setText(R.string.onboarding_ble_scan_location_prompt_btn_text)
    }

    private fun promptLocationAccessIfNo() {
        // Fine and coarse location are requested together, which is why onRequestPermissionsResult
        // expects exactly two grant results.
        if (!PermissionUtils.hasLocationPermissions(requireActivity())) {
            // The PermissionManager is resolved from the Koin default scope at call time.
            val permissionManager: PermissionManager = getDefaultScope().get()
            permissionManager.forceRequest(
                this,
                REQUEST_CODE_LOCATION_PERMISSIONS,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        } else {
            onLocationPermissionGranted()
        }
    }

    private fun onLocationPermissionGranted() {
        // Read before restoreInitialState, which overwrites the button text with the Continue
        // string and would hide this state.
        val pointsToBleSettings = (buttonTryAgain as Button).text == getString(R.string.onboarding_ble_scan_button_ble_settings)
        restoreInitialState()
        trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_PRECONDITION_TRY_AGAIN_TAPPED)
        // If the button points to the Bluetooth settings, show the Bluetooth disabled dialog
        if (pointsToBleSettings) {
            showBluetoothDisabledDialog()
            return
        }
        // Copied to a local so the null check below smart-casts it to a non-null String.
        val imeiExtra = imei
        // Device is already known, go straight to its status.
        if (SyncUpDriveLeManager.bleMacAddress != null && imeiExtra != null) {
            startActivity(OnboardingDeviceActivity.newIntentForBleStatus(requireActivity(), imeiExtra))
        }
        // Bluetooth is off and the settings were not cancelled.
        else if (!isBluetoothReady() && !cancelBleSettings) {
            onBleOff()
        } else {
            (buttonTryAgain as Button).visibility = View.GONE
            pullMdiStatusFromDeviceWithTimeout()
        }
    }

    private fun restoreInitialState() {
        // Reset the initial state by hiding the dial_customer_support link and changing
        // the try again button back to Continue.
        troubleshootingDialCustomerSupportTV.visibility = View.GONE
        (buttonTryAgain as Button).text = getString(R.string.onboarding_ble_scan_button_continue)
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            // The positive button of a dialog that targets this fragment opens the system
            // Bluetooth settings; every other button goes to the base handling.
            DialogInterface.BUTTON_POSITIVE -> {
                startActivity(Intent().apply {
                    action = Settings.ACTION_BLUETOOTH_SETTINGS
                })
            }
            else -> super.onClick(dialog, which)
        }
    }

    override fun getFragmentLayout() = R.layout.fragment_onboarding_ble_pre_condition

    /**
     * Back is turned off on this step; only the exit event is tracked.
     */
    override fun isBackEnabled() = false

    /**
     * A title resource of 0 means no resource; onInitView sets an empty title separately.
     */
    override fun getFragmentTitle() = 0

    override fun getBackTappedEvent() = Event.ADD_CAR_BLE_DIAGNOSTIC_PRECONDITION_BACK_TAPPED
    override val exitTappedEvent get() = Event.ADD_CAR_BLE_DIAGNOSTIC_PRECONDITION_EXIT_TAPPED

    companion object {
        private const val TAG_BLUETOOTH_DISABLED_DIALOG = "TAG_BLUETOOTH_DISABLED_DIALOG"
        private const val REQUEST_CODE_LOCATION_PERMISSIONS = 0
        private const val REQUEST_CODE_LOCATION_RESOLVE = 1

        val TAG: String = OnboardingBlePreConditionFragment::class.java.simpleName

        /**
         * Builds the arguments through the base class helper, which onCreate reads the imei back
         * from.
         */
        fun newInstance(isOnboarding: Boolean, imei: String) = OnboardingBlePreConditionFragment().apply {
            arguments = OnboardingDeviceFragment.newArguments(isOnboarding, imei)
        }
    }
}
