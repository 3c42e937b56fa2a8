/*
 * Shows the screen for a BLE diagnostic device that has been found, reusing the troubleshooting
 * layout with a new image, title and button label and an empty description. onCreateView fills in
 * the views, and onClick handles the one button. That button leaves this screen, logs the tap and,
 * if SyncUpDriveLeManager holds a device IMEI, opens the BLE status screen of
 * OnboardingDeviceActivity. Every other click goes to the base OnboardingDeviceFragment.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.service.ble.drive.SyncUpDriveLeManager
import io.moj.motion.base.analytics.Event

/**
 * Screen shown when a BLE device has been found.
 */
class OnboardingBleDeviceFoundFragment : OnboardingDeviceFragment(), View.OnClickListener {

    override fun isBackEnabled() = true

    override val exitTappedEvent get() = Event.ADD_CAR_BLE_DIAGNOSTIC_DEVICE_FOUND_EXIT_TAPPED

    override fun getBackTappedEvent() = Event.ADD_CAR_BLE_DIAGNOSTIC_DEVICE_FOUND_BACK_TAPPED

    override fun getFragmentTitle(): Int = R.string.onboarding_ble_scan_title

    override fun getFragmentOptionMenuLayout(): Int = 0

    override fun getFragmentLayout(): Int = R.layout.fragment_onboarding_ble_troubleshooting

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base call comes first, and all four views below are looked up in root after it, so
        // this order must be kept.
        super.onCreateView(inflater, container, savedInstanceState)
        val imageDevices: ImageView = root.findViewById(R.id.img_devices)
        val troubleshootingTitle: TextView = root.findViewById(R.id.troubleshooting_title)
        val troubleshootingDesc: TextView = root.findViewById(R.id.troubleshooting_desc)
        // The description gets a click listener even though its text is set to empty below, so a
        // tap on it reaches the else branch of onClick and goes to the base class.
        troubleshootingDesc.setOnClickListener(this)
        val buttonTryAgain: Button = root.findViewById(R.id.btnTryAgain)
        buttonTryAgain.setOnClickListener(this)

        imageDevices.setImageResource(R.drawable.mdi_found)
        // The layout's retry button is shown and relabelled as a next action, but its id stays
        // btnTryAgain, which is what onClick matches.
        buttonTryAgain.visibility = View.VISIBLE
        buttonTryAgain.text = getString(R.string.onboarding_ble_scan_button_next)
        troubleshootingTitle.text = getString(R.string.onboarding_ble_scan_device_found)
        troubleshootingDesc.text = ""

        return root
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnTryAgain -> {
                // Back is pressed before the event is tracked and before the status screen is
                // started.
                activity?.onBackPressed()
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_DEVICE_FOUND_TRY_AGAIN_TAPPED)
                val imei = SyncUpDriveLeManager.bleDeviceIMEI
                // If no IMEI has been recorded, the back navigation is the only thing that
                // happens.
                if (imei != null){
                    startActivity(
                        OnboardingDeviceActivity.newIntentForBleStatus(
                            requireActivity(),
                            imei
                        )
                    )
                }
            }
            else -> {
                super.onClick(v)
            }
        }
    }

    companion object {
        val TAG = OnboardingBleDeviceFoundFragment::class.java.simpleName

        fun newInstance(isOnboarding: Boolean): OnboardingBleDeviceFoundFragment {
            val arguments: Bundle = newArguments(isOnboarding)
            val fragment = OnboardingBleDeviceFoundFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
