/*
 * Shows an onboarding troubleshooting screen that reports three connection checks and offers a
 * tappable customer-support line. The IMEI and the three status flags arrive as fragment
 * arguments. onCreate reads the IMEI, and onCreateView binds the views, picks a check or alert
 * icon per status and sets up the support text. onClick dials support only while that text still
 * holds the support string. onAssetDeviceMapLoaded later fills the IMEI line from
 * SyncUpDriveLeManager, with a last-updated time when one is known.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.service.ble.drive.SyncUpDriveLeManager
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.motion.base.analytics.Event

class OnboardingBleStatusCustomerSupportFragment : OnboardingDeviceFragment(), View.OnClickListener {

    override fun getFragmentLayout() = R.layout.fragment_onboarding_ble_helper
    override fun getFragmentTitle() = R.string.onboarding_ble_helper_title
    override fun getFragmentOptionMenuLayout() = R.menu.menu_close_clear
    override fun getMenuClickItems() = listOf(R.id.close)

    private lateinit var line1StatusIV: ImageView
    private lateinit var line2StatusIV: ImageView
    private lateinit var line3StatusIV: ImageView
    private lateinit var line1TV: TextView
    private lateinit var line2TV: TextView
    private lateinit var line3TV: TextView
    private lateinit var troubleshootingTitleTV: TextView
    private lateinit var troubleshootingDescriptionTV: TextView
    /**
     * Nullable, unlike the other views, because onAssetDeviceMapLoaded may run before onCreateView
     * binds it; the IMEI text is then left unset.
     */
    private var imeiTV: TextView? = null

    private lateinit var buttonTryAgain: View
    private lateinit var buttonNo: View
    private lateinit var buttonYes: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set IMEI from the extras
        val extras = arguments
        // Stores the argument in the inherited imei, which the close branch of onClick passes on;
        // with no arguments it stays null.
        imei = extras?.getString("EXTRA_MOJIO_IMEI")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // root is used below but not assigned here, so this superclass call must run first to
        // provide it.
        super.onCreateView(inflater, container, savedInstanceState)

        val extras = arguments
        // Each flag is a nullable Boolean: it is null when there are no arguments at all, and
        // false when the key is missing.
        val isGpsStatus = extras?.getBoolean("EXTRA_IS_BLE_STATUS_GPS")
        val isNetworkStatus = extras?.getBoolean("EXTRA_IS_BLE_STATUS_NETWORK")
        val isSyncUpDriveStatus = extras?.getBoolean("EXTRA_IS_BLE_STATUS_SYNCUPDRIVE")

        imeiTV = root.findViewById<View>(R.id.imei) as TextView
        line1TV = root.findViewById(R.id.line1)
        line2TV = root.findViewById(R.id.line2)
        line3TV = root.findViewById(R.id.line3)
        line1StatusIV = root.findViewById(R.id.line1Status)
        line2StatusIV = root.findViewById(R.id.line2Status)
        line3StatusIV = root.findViewById(R.id.line3Status)
        troubleshootingTitleTV = root.findViewById(R.id.troubleshooting_title)
        troubleshootingDescriptionTV =
            root.findViewById<TextView>(R.id.troubleshooting_desc).also {
                it.setOnClickListener(this)
            }

        buttonTryAgain = root.findViewById<View>(R.id.btnTryAgain).also {
            it.setOnClickListener(this)
        }

        buttonNo = root.findViewById<View>(R.id.btnNo).also {
            it.setOnClickListener(this)
        }

        buttonYes = root.findViewById<View>(R.id.btnYes).also {
            it.setOnClickListener(this)
        }

        line1TV.text = getString(R.string.onboarding_ble_helper_status_1)
        line2TV.text = getString(R.string.onboarding_ble_helper_status_2)
        line3TV.text = getString(R.string.onboarding_ble_helper_status_3)

        // Only an explicit true shows the check icon; false and null both show the alert.
        if (isGpsStatus == true) {
            line1StatusIV.setImageResource(R.drawable.combined_shape)
        } else {
            line1StatusIV.setImageResource(R.drawable.alert)
        }
        if (isNetworkStatus == true) {
            line2StatusIV.setImageResource(R.drawable.combined_shape)
        } else {
            line2StatusIV.setImageResource(R.drawable.alert)
        }
        if (isSyncUpDriveStatus == true) {
            line3StatusIV.setImageResource(R.drawable.combined_shape)
        } else {
            line3StatusIV.setImageResource(R.drawable.alert)
        }


        // The description is cleared here and then set to the support string at the end of the
        // apply block, which is the value onClick compares against.
        troubleshootingDescriptionTV.text = ""
        troubleshootingTitleTV.visibility = View.VISIBLE
        troubleshootingTitleTV.text =
            getString(R.string.onboarding_ble_helper_title_a)

        troubleshootingDescriptionTV.apply {
            isClickable = true
            setTextColor(requireContext().resolveColorAttr(R.attr.colorPrimary))
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            gravity = Gravity.CENTER_HORIZONTAL
            (buttonTryAgain as Button).visibility = View.GONE
            setText(R.string.onboarding_ble_helper_troubleshooting_e)
        }

        return root
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.troubleshooting_desc -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_CUSTOMER_SUPPORT_DIAL_TAPPED)
                // The tap is tracked every time, but dialing happens only while the text equals
                // the support string.
                if(troubleshootingDescriptionTV.text == getString(R.string.onboarding_ble_helper_troubleshooting_e)) {
                    dialCustomerSupport()
                }
            }
            // Closes this screen, then starts the onboarding activity's plug-in intent with the
            // IMEI stored in onCreate.
            R.id.btn_close -> {
                activity?.onBackPressed()
                startActivity(OnboardingDeviceActivity.newIntentForPlugIn(requireActivity(), imei))
            }
            else -> {
                // Any other id, including Yes, No and Try Again, is handled by the superclass.
                super.onClick(v)
            }
        }
    }
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        super.onAssetDeviceMapLoaded(assetDeviceMap, isFirstLoad)
        // This local imei shadows the inherited field and comes from the BLE manager, not the
        // arguments; if it is null, nothing is updated.
        val imei = SyncUpDriveLeManager.bleDeviceIMEI
        var barcodeImeiTextViewString: String? = imei
        if(imei != null) {
            // Without a context the length resolves to 0, so the grouping below never applies.
            val onboardingBarCodeDefaultLength =
                context?.resources?.getInteger(R.integer.onboarding_barcode_imei_length) ?: 0

            // Grouping applies only when the configured length is 15 and matches. For example,
            // "123456789012345" is split into "12345", "67890" and "12345" before formatting. Any
            // other IMEI is shown unchanged.
            if (onboardingBarCodeDefaultLength == 15 && onboardingBarCodeDefaultLength == imei.length) {   // 5X5X5 format
                barcodeImeiTextViewString = getString(R.string.onboarding_imei_5by5by5_format, imei.substring(0, 5), imei.substring(5, 10), imei.substring(10))
            }
            // If lastUpdatedTime is null, an empty string goes into the last-updated slot.
            imeiTV?.let { imeiTv ->
                imeiTv.text = getString(
                    R.string.onboarding_imei_and_last_updated,
                    barcodeImeiTextViewString,
                    (lastUpdatedTime?.let { lastUpdatedTime ->
                        TimeUtils.getRelativeTimeSpanString(
                            requireContext(),
                            lastUpdatedTime
                        )
                    }) ?: ""
                )
            }
        }
    }
    override fun getBackTappedEvent() = Event.ADD_CAR_BLE_DIAGNOSTIC_CUSTOMER_SUPPORT_BACK_TAPPED
    override val exitTappedEvent get() = Event.ADD_CAR_BLE_DIAGNOSTIC_CUSTOMER_SUPPORT_EXIT_TAPPED
    /**
     * Back is disabled, so the close menu item is the way out of this screen.
     */
    override fun isBackEnabled() = false

    companion object {
        val TAG: String = OnboardingBleStatusCustomerSupportFragment::class.java.simpleName

        /**
         * Packs the IMEI and the three statuses through the inherited newArguments. onCreate and
         * onCreateView read them back from arguments, and any status flag that is absent shows an
         * alert icon.
         */
        fun newInstance(isOnboarding: Boolean, imei: String, gpsStatus: Boolean, networkStatus: Boolean, syncUpDriveStatus: Boolean): OnboardingBleStatusCustomerSupportFragment = OnboardingBleStatusCustomerSupportFragment().apply {
            arguments = newArguments(isOnboarding, imei, gpsStatus, networkStatus, syncUpDriveStatus)
        }
    }
}
