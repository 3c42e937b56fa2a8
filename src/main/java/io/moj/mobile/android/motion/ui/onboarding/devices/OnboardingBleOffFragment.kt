/*
 * Shows the Bluetooth-off troubleshooting screen using the shared troubleshooting layout, with the
 * Bluetooth-off image and title, a settings prompt, and a button labelled for Bluetooth settings.
 * A tap on that button shows the inherited Bluetooth-disabled dialog. The dialog's positive button
 * asks the host activity to go back and then opens the system Bluetooth settings. Unlike the
 * not-found screen, it registers no CommonListener and starts no scan.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.annotation.StringRes

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.motion.base.analytics.Event

class OnboardingBleOffFragment : OnboardingDeviceFragment(), View.OnClickListener {

    private var bleDialog: AlertDialogFragment? = null

    private lateinit var buttonTryAgain: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val imgDevices: ImageView = root.findViewById(R.id.img_devices)
        val troubleshootingTitle = root.findViewById<View>(R.id.troubleshooting_title) as TextView
        val troubleshootingDesc = root.findViewById<TextView>(R.id.troubleshooting_desc)
        troubleshootingDesc.setOnClickListener(this)

        buttonTryAgain = root.findViewById<View>(R.id.btnTryAgain).apply {
            setOnClickListener(this@OnboardingBleOffFragment)
        }

        imgDevices.setImageResource(R.drawable.ble_off)

        troubleshootingTitle.text = getString(R.string.onboarding_ble_scan_bluetooth_off_title)

        (buttonTryAgain as Button).run {
            visibility = VISIBLE
            // onClick compares the button against this label, so with it a tap shows the Bluetooth
            // dialog instead of going back.
            text = getString(R.string.onboarding_ble_scan_button_ble_settings)
        }

        troubleshootingDesc.run {
            // setOnClickListener above makes the view clickable, so clickability is turned off
            // afterwards to keep the description passive.
            isClickable = false
            setTextColor(resources.getColor(R.color.greyish_brown))
            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            text = getString(R.string.onboarding_ble_settings_prompt)
        }

        return root
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btnTryAgain) {
            // Only the Bluetooth-settings label opens the dialog; any other label just goes back
            // through the host activity.
            if ((buttonTryAgain as Button).text == getString(R.string.onboarding_ble_scan_button_ble_settings)) {
                // we tried to change bluetooth
                showBluetoothDisabledDialog()
            } else {
                activity?.onBackPressed()
            }
        } else {
            super.onClick(v)
        }
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Back is requested before the settings activity starts, so this screen is being left
            // as the user goes to the system settings.
            activity?.onBackPressed()
            startActivity(Intent().setAction(Settings.ACTION_BLUETOOTH_SETTINGS))
        } else {
            // Negative and other dialog buttons are handled by the base class.
            super.onClick(dialog, which)
        }
    }

    override fun getFragmentLayout(): Int = R.layout.fragment_onboarding_ble_troubleshooting

    @StringRes override fun getFragmentTitle(): Int = R.string.onboarding_ble_scan_title

    override fun getBackTappedEvent(): Event = Event.ADD_CAR_BLE_DIAGNOSTIC_BLE_OFF_BACK_TAPPED

    override val exitTappedEvent: Event get() = Event.ADD_CAR_BLE_DIAGNOSTIC_BLE_OFF_EXIT_TAPPED

    /**
     * Back is allowed here and reports the Bluetooth-off back event.
     */
    override fun isBackEnabled(): Boolean = true

    /**
     * 0 is not a valid resource id, so no options menu layout is given.
     */
    @MenuRes override fun getFragmentOptionMenuLayout(): Int = 0

    companion object {
        val TAG: String = OnboardingBleOffFragment::class.java.simpleName
        private const val TAG_BLUETOOTH_DISABLED_DIALOG = "TAG_BLUETOOTH_DISABLED_DIALOG"

        /**
         * Builds the fragment with the base arguments for the given onboarding flag.
         */
        fun newInstance(isOnboarding: Boolean): OnboardingBleOffFragment {
            return OnboardingBleOffFragment().apply {
                arguments = newArguments(isOnboarding)
            }
        }
    }
}
