/*
 * Shows the outcome of a Bluetooth LE status check for a device being onboarded, with GPS, network
 * and SyncUpDrive status each in its own row. Once the view exists, the fragment starts a pull
 * through SyncUpDriveLeManager and receives the result through the BleCallback methods. Each
 * result updates the row icons and the troubleshooting text, and the Try again, Yes and No buttons
 * move the user between retrying, the plug-in flow and customer support. The failure and success
 * counters persist across callbacks and are reset in onResume, so three failed pulls in a row send
 * the user to the support screen.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.service.ble.drive.BleState
import io.moj.mobile.android.motion.service.ble.drive.MdiInfo
import io.moj.mobile.android.motion.service.ble.drive.SyncUpDriveLeManager
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.motion.base.analytics.Event

/**
 * Fragment to show the status about ble devide when onboarding a BLE device
 */
class OnboardingBleStatusFragment : OnboardingDeviceFragment(), View.OnClickListener,
    SyncUpDriveLeManager.BleCallback {

    /**
     * Unlike the other views this one is nullable and is written only through a safe call, so an
     * asset map load that arrives before the views are bound has no effect.
     */
    private var imeiTV: TextView? = null
    private lateinit var line1TV: TextView
    private lateinit var line2TV: TextView
    private lateinit var line3TV: TextView
    private lateinit var line1StatusIV: ImageView
    private lateinit var line2StatusIV: ImageView
    private lateinit var line3StatusIV: ImageView
    private lateinit var troubleshootingTitleTV: TextView
    private lateinit var troubleshootingDescriptionTV: TextView
    private lateinit var buttonTryAgain: View
    private lateinit var buttonYes: View
    private lateinit var buttonNo: View

    /**
     * Consecutive-result counters: a full success zeroes failureTimes and any failure zeroes
     * successTimes.
     */
    private var successTimes = 0
    private var failureTimes = 0

    override fun getFragmentTitle() = R.string.onboarding_ble_helper_title

    override fun getFragmentLayout() = R.layout.fragment_onboarding_ble_helper

    override fun getFragmentOptionMenuLayout() = R.menu.menu_help

    override fun getMenuClickItems(): List<Int> {
        return listOf(R.id.help)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null if the argument is missing, but the customer-support intent built in
        // onBleDataReceived dereferences it with !!, so it must be present before a third failure.
        imei = arguments?.getString("EXTRA_MOJIO_IMEI")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The superclass call must run first because it is what makes root available to the
        // lookups below.
        super.onCreateView(inflater, container, savedInstanceState)

        imeiTV = root.findViewById(R.id.imei) as TextView
        line1TV = root.findViewById(R.id.line1) as TextView
        line2TV = root.findViewById(R.id.line2) as TextView
        line3TV = root.findViewById(R.id.line3) as TextView
        line1StatusIV = root.findViewById(R.id.line1Status) as ImageView
        line2StatusIV = root.findViewById(R.id.line2Status) as ImageView
        line3StatusIV = root.findViewById(R.id.line3Status) as ImageView
        troubleshootingTitleTV = root.findViewById(R.id.troubleshooting_title) as TextView
        troubleshootingDescriptionTV = root.findViewById(R.id.troubleshooting_desc) as TextView
        troubleshootingDescriptionTV.setOnClickListener(this)
        buttonTryAgain = root.findViewById<View>(R.id.btnTryAgain)
        buttonTryAgain.setOnClickListener(this)
        buttonNo = root.findViewById<View>(R.id.btnNo)
        buttonNo.setOnClickListener(this)
        buttonYes = root.findViewById<View>(R.id.btnYes)
        buttonYes.setOnClickListener(this)
        return root
    }

    /**
     * Runs after onCreateView, so the lateinit views that onInitView writes are already bound; the
     * progress dialog stays up until onBleDataReceived or onBleError dismisses it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialogHelper?.showProgress(R.string.connecting)
        SyncUpDriveLeManager.initialize(requireContext())
        SyncUpDriveLeManager.pullMdiStatusFromDevice(this)
        onInitView()
    }

    override fun onResume() {
        super.onResume()
        // Resetting here means that after returning to this screen, it again takes three
        // consecutive failures to reach the support screen.
        failureTimes = 0
        successTimes = 0
    }

    /**
     * Puts every row back on the alert icon and clears the troubleshooting text, so no earlier
     * result shows while the first pull is running.
     */
    private fun onInitView() {
        line1TV.text = getString(R.string.onboarding_ble_helper_status_1)
        line2TV.text = getString(R.string.onboarding_ble_helper_status_2)
        line3TV.text = getString(R.string.onboarding_ble_helper_status_3)
        line1StatusIV.setImageResource(R.drawable.alert)
        line2StatusIV.setImageResource(R.drawable.alert)
        line3StatusIV.setImageResource(R.drawable.alert)
        troubleshootingTitleTV.text = ""
        troubleshootingDescriptionTV.text = ""
        buttonTryAgain.visibility = View.GONE
    }

    /**
     * Answer "No" to the success prompt: the title is set to troubleshooting_c, and onClick reads
     * that text to send Try again to the plug-in flow.
     */
    private fun onButtonNoView() {
        buttonTryAgain.visibility = View.VISIBLE
        buttonNo.visibility = View.GONE
        buttonYes.visibility = View.GONE
        troubleshootingTitleTV.text = getString(R.string.onboarding_ble_helper_troubleshooting_c)
    }

    /**
     * Answer "Yes": all buttons are hidden and the description is styled as a centred, clickable
     * link whose text (troubleshooting_e) onClick checks before dialling support.
     */
    private fun onButtonYesView() {
        buttonTryAgain.visibility = View.GONE
        buttonNo.visibility = View.GONE
        buttonYes.visibility = View.GONE
        troubleshootingTitleTV.visibility = View.VISIBLE
        troubleshootingDescriptionTV.visibility = View.VISIBLE
        troubleshootingTitleTV.text = getString(R.string.onboarding_ble_helper_troubleshooting_d)
        troubleshootingDescriptionTV.isClickable = true
        troubleshootingDescriptionTV.setTextColor(requireContext().resolveColorAttr(R.attr.colorPrimary))
        troubleshootingDescriptionTV.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        troubleshootingDescriptionTV.gravity = Gravity.CENTER_HORIZONTAL
        troubleshootingDescriptionTV.text =
            getString(R.string.onboarding_ble_helper_troubleshooting_e)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnTryAgain -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_BLE_STATUS_TRY_AGAIN_TAPPED)
                // The title text serves as the mode flag: it equals troubleshooting_c only after
                // "No", otherwise Try again repeats the status pull.
                if (troubleshootingTitleTV.text == getString(R.string.onboarding_ble_helper_troubleshooting_c)) {
                    startActivity(OnboardingDeviceActivity.newIntentForPlugIn(
                        requireActivity()
                    ))
                } else {
                    // The button is hidden and progress is shown again, so a second tap cannot
                    // start a parallel pull while this one runs.
                    buttonTryAgain.visibility = View.GONE
                    dialogHelper?.showProgress(R.string.connecting)
                    SyncUpDriveLeManager.pullMdiStatusFromDevice(this)
                }
            }

            R.id.btn_help -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_BLE_STATUS_HELP_TAPPED)
                startActivity(OnboardingDeviceActivity.newIntentForBleNotes(requireActivity()))
            }


            R.id.btnNo -> onButtonNoView()

            R.id.btnYes -> onButtonYesView()

            R.id.troubleshooting_desc -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_BLE_STATUS_TROUBLESHOOT_TAPPED)
                // The description is also clickable after a failure message, so the call is made
                // only when it holds the "Yes" link text.
                if (troubleshootingDescriptionTV.text == getString(R.string.onboarding_ble_helper_troubleshooting_e)) {
                    dialCustomerSupport()
                }
            }

            else -> super.onClick(v)
        }
    }

    override val exitTappedEvent: Event
        get() = Event.ADD_CAR_BLE_DIAGNOSTIC_BLE_STATUS_EXIT_TAPPED

    override fun getBackTappedEvent(): Event = Event.ADD_CAR_BLE_DIAGNOSTIC_BLE_STATUS_BACK_TAPPED

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        super.onAssetDeviceMapLoaded(assetDeviceMap, isFirstLoad)
        // Runs only when the manager has an IMEI. When the length resource can't be read (no
        // context), length is 0 and the raw IMEI is shown without formatting.
        SyncUpDriveLeManager.bleDeviceIMEI?.let {
            var bleImei = it
            val length = context?.resources?.getInteger(R.integer.onboarding_barcode_imei_length) ?: 0
            // Example: a 15-character value such as 123456789012345 splits into 12345, 67890 and
            // 12345 for the 5-by-5-by-5 format.
            if (length == 15 && bleImei.length == length) {
                // format imei
                bleImei = getString(
                    R.string.onboarding_imei_5by5by5_format,
                    bleImei.substring(0, 5),
                    bleImei.substring(5, 10),
                    bleImei.substring(10)
                )
            }
            imeiTV?.text = getString(
                R.string.onboarding_imei_and_last_updated,
                bleImei,
                lastUpdatedTime?.let {
                    // With no lastUpdatedTime, an empty string fills the time slot.
                    TimeUtils.getRelativeTimeSpanString(requireContext(), it)
                } ?: ""
            )
        }

    }

    override fun onBleFound() {}

    /**
     * Each flag sets its own row: combined_shape when true and alert when false. After that,
     * exactly one of the two blocks below runs.
     */
    override fun onBleDataReceived(mdiInfo: MdiInfo) {
        dialogHelper?.dismissProgress()
        if (mdiInfo.gpsStatus) {
            line1StatusIV.setImageResource(R.drawable.combined_shape)
        } else {
            line1StatusIV.setImageResource(R.drawable.alert)
        }
        if (mdiInfo.networkStatus) {
            line2StatusIV.setImageResource(R.drawable.combined_shape)
        } else {
            line2StatusIV.setImageResource(R.drawable.alert)
        }
        if (mdiInfo.syncUpDriveStatus) {
            line3StatusIV.setImageResource(R.drawable.combined_shape)
        } else {
            line3StatusIV.setImageResource(R.drawable.alert)
        }
        troubleshootingDescriptionTV.text = ""
        // Any false flag counts as a failure. Example: failures one and two show the
        // troubleshooting text and Try again, and the third (failureTimes 3 > 2) leaves the
        // screen.
        if (!(mdiInfo.gpsStatus && mdiInfo.networkStatus && mdiInfo.syncUpDriveStatus)) {
            failureTimes++
            successTimes = 0
            if (failureTimes > 2) {
                // Pops this screen before opening the support screen, and passes along the three
                // flags from this last result.
                activity?.onBackPressed()
                startActivity(
                    OnboardingDeviceActivity.newIntentForBleStatusCustomerSupport(
                        requireActivity(),
                        imei!!,
                        mdiInfo.gpsStatus,
                        mdiInfo.networkStatus,
                        mdiInfo.syncUpDriveStatus
                    )
                )
            } else {
                troubleshootingTitleTV.visibility = View.VISIBLE
                troubleshootingDescriptionTV.isClickable = false
                // This restores the plain, non-clickable style, because onButtonYesView may have
                // styled the description as a link.
                troubleshootingDescriptionTV.setTextColor(resources.getColor(R.color.greyish_brown))
                troubleshootingDescriptionTV.typeface =
                    Typeface.create("sans-serif", Typeface.NORMAL)
                troubleshootingDescriptionTV.gravity = Gravity.START
                troubleshootingTitleTV.text =
                    getString(R.string.onboarding_ble_helper_title_b)
                troubleshootingDescriptionTV.text =
                    getString(R.string.onboarding_ble_helper_troubleshooting_a)
                buttonTryAgain.visibility = View.VISIBLE
            }
        }
        // All three flags are true: Yes/No replaces Try again so the user can answer the success
        // question.
        if (mdiInfo.gpsStatus && mdiInfo.networkStatus && mdiInfo.syncUpDriveStatus) {
            successTimes++
            failureTimes = 0
            troubleshootingTitleTV.visibility = View.VISIBLE
            troubleshootingDescriptionTV.visibility = View.GONE
            troubleshootingTitleTV.text =
                getString(R.string.onboarding_ble_helper_troubleshooting_b)
            buttonTryAgain.visibility = View.GONE
            buttonNo.visibility = View.VISIBLE
            buttonYes.visibility = View.VISIBLE
        }
    }

    /**
     * Any BLE error ends this screen at once, with no retry. The connection is dropped and the
     * stored MAC address is cleared before the not-found screen opens.
     */
    override fun onBleError(state: BleState, throwable: Throwable) {
        Log.w(TAG, "onBleError BleState: $state")
        SyncUpDriveLeManager.disconnect()
        SyncUpDriveLeManager.bleMacAddress = null
        dialogHelper?.dismissProgress()
        activity?.onBackPressed()
        startActivity(OnboardingDeviceActivity.newIntentForLeDeviceNotFound(requireActivity()))
    }

    companion object {
        val TAG: String = OnboardingBleStatusFragment::class.java.simpleName

        /**
         * The fragment gets its arguments from the superclass helper, and onCreate later reads the
         * IMEI back from them.
         */
        fun newInstance(isOnboarding: Boolean, imei: String): OnboardingBleStatusFragment {
            val fragment = OnboardingBleStatusFragment()
            fragment.arguments = OnboardingDeviceFragment.newArguments(isOnboarding, imei)
            return fragment
        }
    }
}
