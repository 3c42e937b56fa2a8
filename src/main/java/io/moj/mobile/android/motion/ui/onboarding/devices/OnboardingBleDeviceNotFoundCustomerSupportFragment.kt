/*
 * Shows the result of a BLE scan that found no device, with the retry button hidden and the
 * description styled as a tappable link that dials customer support. onCreateView binds the views
 * into lateinit fields and then calls onDeviceNotFoundView, which writes to those fields and so
 * must run after them. onClick handles two ids: the close button, which resets
 * SyncUpDriveLeManager.failureTimes before going back, and the description link. Any other id goes
 * to the base class.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.service.ble.drive.SyncUpDriveLeManager
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.motion.base.analytics.Event

/**
 * Screen shown when no BLE device was found, offering to call customer support.
 */
class OnboardingBleDeviceNotFoundCustomerSupportFragment : OnboardingDeviceFragment(), View.OnClickListener {


    /**
     * All four fields are assigned in onCreateView, and reading any of them earlier throws an
     * uninitialized-property exception.
     */
    private lateinit var buttonTryAgain: View
    private lateinit var imageDevices: ImageView
    private lateinit var troubleshootingTitleTV: TextView
    private lateinit var troubleshootingDescriptionTV: TextView

    override fun getMenuClickItems(): List<Int> = listOf(R.id.close)

    override val exitTappedEvent get() = 
        Event.ADD_CAR_BLE_DIAGNOSTIC_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT_EXIT_TAPPED

    override fun isBackEnabled() = false

    override fun getFragmentTitle(): Int = R.string.onboarding_ble_scan_title

    override fun getFragmentOptionMenuLayout(): Int = R.menu.menu_close_clear

    override fun getFragmentLayout(): Int = R.layout.fragment_onboarding_ble_scan

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        imageDevices = root.findViewById(R.id.img_devices)
        troubleshootingTitleTV = root.findViewById(R.id.troubleshooting_title)
        val troubleshootingDesc: TextView = root.findViewById(R.id.troubleshooting_desc)
        troubleshootingDesc.setOnClickListener(this)
        troubleshootingDescriptionTV = troubleshootingDesc
        buttonTryAgain = root.findViewById(R.id.btnTryAgain)
        onDeviceNotFoundView()

        return root
    }

    private fun onDeviceNotFoundView() {
        // Any open progress dialog is dismissed, and the call is skipped when dialogHelper is
        // null.
        dialogHelper?.dismissProgress()
        imageDevices.setImageResource(R.drawable.mdi_not_found)
        troubleshootingTitleTV.text = getString(R.string.onboarding_ble_scan_device_not_found)
        (buttonTryAgain as Button).visibility = View.GONE

        // Making the description clickable, giving it the primary colour and using a medium
        // typeface make it look like a link. The dial string set here is the text that onClick
        // checks before dialing.
        troubleshootingDescriptionTV.isClickable = true
        troubleshootingDescriptionTV.setTextColor(requireContext().resolveColorAttr(R.attr.colorPrimary))
        troubleshootingDescriptionTV.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        troubleshootingDescriptionTV.text = getString(R.string.onboarding_ble_scan_dial_customer)
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.btn_close -> {
                trackEvent(exitTappedEvent)
                // failureTimes is set to 0 before leaving, so the shared counter on
                // SyncUpDriveLeManager starts from zero once this screen is closed.
                SyncUpDriveLeManager.failureTimes = 0
                activity?.onBackPressed()
            }
            R.id.troubleshooting_desc -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_DEVICE_NOT_FOUND_CUSTOMER_SUPPORT_DIAL_TAPPED)
                // The tap is tracked in every case, but dialing happens only while the description
                // still shows the dial string set by onDeviceNotFoundView.
                if (troubleshootingDescriptionTV.text == getString(R.string.onboarding_ble_scan_dial_customer)) {
                    dialCustomerSupport()
                }
            }
            else -> {
                super.onClick(v)
            }
        }
    }

    companion object {
        val TAG = OnboardingBleDeviceNotFoundCustomerSupportFragment::class.java.simpleName

        /**
         * The isOnboarding flag is packed by the base newArguments into the fragment's arguments,
         * which Android keeps across fragment recreation.
         */
        fun newInstance(isOnboarding: Boolean): OnboardingBleDeviceNotFoundCustomerSupportFragment {
            val arguments: Bundle = newArguments(isOnboarding)
            val fragment = OnboardingBleDeviceNotFoundCustomerSupportFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
