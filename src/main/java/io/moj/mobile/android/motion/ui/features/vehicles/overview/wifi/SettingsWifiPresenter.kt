/*
 * Binds a vehicle's Wi-Fi hotspot settings screen to its views and forwards user actions to an
 * OnSettingsChangedListener. The constructor looks up views under root and sets static labels. It
 * sets visibility from resource flags and context helpers, and registers this object as the click
 * and checked-change listener. setMojio then stores the vehicle, syncs the master switch without
 * reporting it, enables or disables the setting rows, and fills SSID and password from the
 * vehicle's wifi radio. Later clicks and toggles pass the stored mojio to the listener, which is
 * null until setMojio runs, or open URLs carried in view tags.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.wifi

import android.graphics.Color
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat

import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter
import io.moj.mobile.android.motion.util.UrlUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.module.utility.android.mojio.MojioUtils
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.helper.showWiFiAccountSettingsUrl
import io.moj.motion.base.helper.showWiFiAdditionalFeatures
import io.moj.motion.base.helper.showWifiDataConsumptionExplanation

import org.koin.android.ext.android.get

/**
 * Presenter for interacting with the WiFi hotspot setting UI.
 */
class SettingsWifiPresenter(private val root: View, private val listener: OnSettingsChangedListener) : CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Set only by setMojio; it stays null before that, and callbacks pass it on as is.
     */
    private var mojio: Mojio? = null
    private val masterSwitchTextView: TextView
    private val masterSwitch: SwitchCompat

    private val contentView: View

    private val ssidContainer: View
    private val ssidTitleTextView: TextView
    private val ssidTextView: TextView

    private val passwordContainer: View
    private val passwordTitleTextView: TextView
    private val passwordTextView: TextView

    private val passwordShowContainer: View
    private val passwordChangeTextView: TextView
    private val passwordSwitch: SwitchCompat

    private val bottomViewPresenter: BottomViewPresenter

    init {
        // Master switch content
        val masterSwitchContainer = root.findViewById<View>(R.id.container_master_switch)
        masterSwitchTextView = masterSwitchContainer.findViewById<View>(R.id.txt_title) as TextView
        masterSwitch = masterSwitchContainer.findViewById<View>(R.id.switch_value) as SwitchCompat
        // Both switches come from layouts that share the id switch_value, so this tag is what
        // tells them apart in onCheckedChanged.
        masterSwitch.tag = TAG_MASTER_SWITCH
        masterSwitch.setOnCheckedChangeListener(this)

        // SSID - Wi-Fi hotspot name
        contentView = root.findViewById(R.id.container_content)
        (contentView.findViewById<View>(R.id.txt_title) as TextView).setText(R.string.settings_wifi_header_hotspot)
        ssidContainer = root.findViewById(R.id.container_ssid)
        // The container rows, not their text views, receive clicks, and onClick matches on the
        // container id.
        ssidContainer.setOnClickListener(this)
        ssidTitleTextView = ssidContainer.findViewById<View>(R.id.txt_title) as TextView
        ssidTitleTextView.setText(R.string.settings_wifi_ssid)
        ssidTextView = ssidContainer.findViewById<View>(R.id.txt_subtitle) as TextView

        // Password - Wi-Fi hotspot password
        passwordContainer = root.findViewById(R.id.container_password)
        passwordContainer.setOnClickListener(this)
        passwordTitleTextView = passwordContainer.findViewById<View>(R.id.txt_title) as TextView
        passwordTitleTextView.setText(R.string.settings_wifi_password)
        passwordTextView = passwordContainer.findViewById<View>(R.id.txt_subtitle) as TextView

        // Password show switch
        passwordShowContainer = root.findViewById(R.id.container_show_password_switch)
        passwordShowContainer.setBackgroundColor(Color.TRANSPARENT)
        passwordChangeTextView = passwordShowContainer.findViewById<View>(R.id.txt_title) as TextView
        passwordChangeTextView.setText(R.string.settings_wifi_password_show_password)
        passwordSwitch = passwordShowContainer.findViewById<View>(R.id.switch_value) as SwitchCompat
        passwordSwitch.tag = TAG_PASSWORD_SWITCH
        passwordSwitch.setOnCheckedChangeListener(this)

        // Data usage link
        val dataUsageView = root.findViewById<View>(R.id.txt_data_usage)
        // Read through Resources.getBoolean here, while the roaming flag below uses the context
        // getBoolean extension; both read R.bool values.
        dataUsageView.visibility = if (root.context.resources.getBoolean(R.bool.wifi_show_data_usage)) View.VISIBLE else View.GONE
        dataUsageView.setOnClickListener(this)


        val dataVolumeTextView = root.findViewById<TextView>(R.id.data_volume_consumption)
        dataVolumeTextView.text = root.context.getString(R.string.settings_wifi_data_consumption,root.context.getString(R.string.app_name))
        // Shown only when the helper returns exactly true; false or a null context hides the text.
        dataVolumeTextView.visibility = if(root.context?.showWifiDataConsumptionExplanation() == true) View.VISIBLE else View.GONE

        // Roaming link
        val roamingLinkContainer = root.findViewById<View>(R.id.container_roaming_link)
        roamingLinkContainer.visibility = if (root.context.getBoolean(R.bool.wifi_show_roaming)) View.VISIBLE else View.GONE
        // The right button opens the roaming URL string resource each time it is tapped, using
        // root's context.
        bottomViewPresenter = BottomViewPresenter.Builder(root).withRightButton(R.string.settings_wifi_activate_roaming_link_text, false, object : BottomViewPresenter.OnRightButtonClickListener {
            override fun onRightButtonClicked() {
                UrlUtils.launch(root.context, R.string.wifi_roaming_url)
            }
        }).build()

        // Account details link
        val accountDetailsContainer = root.findViewById<View>(R.id.container_mobilehotspot_account_details)

        if (root.context.showWiFiAccountSettingsUrl()) {
            accountDetailsContainer.visibility = View.VISIBLE
            val  accountDetailsTextView = accountDetailsContainer.findViewById<TextView>(R.id.txt_subtitle)
            accountDetailsTextView.setOnClickListener(this)
            // The tag carries the URL text that onClick hands to UrlUtils.launch; the same string
            // is also shown as the link label.
            accountDetailsTextView.tag = root.context.getString(R.string.wifi_show_account_settings)
            accountDetailsTextView.setText(R.string.wifi_show_account_settings)
            (accountDetailsContainer.findViewById<View>(R.id.txt_title) as TextView).setText(R.string.settings_wifi_hotspot_carrier_site)
        } else {
            accountDetailsContainer.visibility = View.GONE
        }
    }

    //region presenter methods

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Ignore changes until the switch has been laid out
        if (!ViewCompat.isLaidOut(buttonView)) {
            // Returning here means toggles before the first layout, such as state restored during
            // inflation, reach neither the listener nor the password mask.
            return
        }
        // Both switches share the id switch_value, so the tag picks the action, and any other tag
        // is ignored.
        if (buttonView.id == R.id.switch_value) {
            when (buttonView.tag) {
                TAG_MASTER_SWITCH -> listener.onMasterSwitchChanged(mojio, isChecked)
                // This flips based on the current inputType rather than isChecked.
                // INPUT_TYPE_PASSWORD becomes INPUT_TYPE_PASSWORD_EMPTY, and anything else becomes
                // INPUT_TYPE_PASSWORD. It stays in step with the switch because setMojio sets the
                // starting type from the switch.
                TAG_PASSWORD_SWITCH -> passwordTextView.inputType = if (passwordTextView.inputType == INPUT_TYPE_PASSWORD) INPUT_TYPE_PASSWORD_EMPTY else INPUT_TYPE_PASSWORD
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.container_password -> listener.onPasswordClicked(mojio)
            R.id.container_ssid -> listener.onSSIDClicked(mojio)
            R.id.txt_data_usage -> listener.onDataUsageClicked()
            // The account details and additional features links both use the id txt_subtitle, so
            // the URL comes from each view's tag, which must be a String set before the click
            // arrives.
            R.id.txt_subtitle -> UrlUtils.launch(v.context, v.tag as String)
        }
    }

    /**
     * It may be called repeatedly, and each call re-reads all state from the given mojio and
     * replaces the stored one.
     */
    fun setMojio(mojio: Mojio) {
        this.mojio = mojio

        // Enable settings only if the wifi is enabled
        val wifiEnabled = MojioUtils.isWifiEnabled(mojio)
        // Goes through setMasterSwitch so that reflecting the vehicle's state does not call
        // onMasterSwitchChanged.
        setMasterSwitch(wifiEnabled)
        ssidTextView.isEnabled = wifiEnabled
        passwordTitleTextView.isEnabled = wifiEnabled
        passwordShowContainer.isEnabled = wifiEnabled
        ssidContainer.isEnabled = wifiEnabled
        ssidTitleTextView.isEnabled = wifiEnabled
        passwordContainer.isEnabled = wifiEnabled
        passwordChangeTextView.isEnabled = wifiEnabled

        // Show wifi radio information
        val wifiRadio = mojio.wifiRadio
        // When wifiRadio is null, the SSID, password and info texts keep whatever an earlier call
        // set; a null ssid or password is shown as an empty string.
        if (wifiRadio != null) {
            ssidTextView.text = wifiRadio.ssid ?: ""
            // Masked when the show-password switch is off, so a refresh matches the switch
            // regardless of earlier toggles.
            passwordTextView.inputType = if (!passwordSwitch.isChecked) INPUT_TYPE_PASSWORD else INPUT_TYPE_PASSWORD_EMPTY
            passwordTextView.text = wifiRadio.password ?: ""
            (contentView.findViewById<View>(R.id.txt_ssid_info) as TextView).text = root.context.getString(R.string.settings_wifi_ssid_info, wifiRadio.ssid?: "")
            (contentView.findViewById<View>(R.id.txt_description) as TextView).text = root.context.getString(R.string.settings_wifi_info, root.context.getString(R.string.app_name), wifiRadio.ssid?: "")
        }



        val wifiAdditionalFeatures = root.findViewById<View>(R.id.container_mobile_hotspot_additional_features)
        // The helper decides from the mojio and the brand manager fetched from Koin; the
        // container's link is set up again on every call.
        if (root.context.showWiFiAdditionalFeatures(mojio, root.context.app.get<FlavourManager>().mojioBrandManager)) {
            val  additionalFeaturesTextView = wifiAdditionalFeatures.findViewById<TextView>(R.id.txt_subtitle)
            additionalFeaturesTextView.setOnClickListener(this)
            additionalFeaturesTextView.tag = root.context.getString(R.string.wifi_show_additional_features)
            additionalFeaturesTextView.setText(R.string.wifi_show_additional_features)
            wifiAdditionalFeatures.visibility = View.VISIBLE
            (wifiAdditionalFeatures.findViewById<View>(R.id.txt_title) as TextView).setText(R.string.settings_wifi_hotspot_features)
            val featureUrl = root.context.getString(R.string.wifi_show_additional_features)
            // Given the link view together with the same URL that its tag holds.
            UrlUtils.checkUrlReachable(featureUrl,additionalFeaturesTextView)
        } else {
            wifiAdditionalFeatures.visibility = View.GONE
        }
    }


    /**
     * Updates the switch, its on/off label and both accessibility descriptions without notifying
     * the listener.
     */
    private fun setMasterSwitch(isOn: Boolean) {
        // Detaching first keeps the assignment below from reaching onCheckedChanged, which would
        // report a change the user did not make.
        masterSwitch.setOnCheckedChangeListener(null)
        masterSwitch.isChecked = isOn
        // Skips the toggle animation so the switch shows the new state at once.
        masterSwitch.jumpDrawablesToCurrentState()
        val stateText = root.context.getString(if (isOn) R.string.on else R.string.off)
        masterSwitchTextView.text = stateText
        val contentDescription = root.context.getString(R.string.accessibility_hotspot_state, stateText)
        masterSwitchTextView.contentDescription = contentDescription
        // Re-attach the listener after the programmatic state change so it is not reported
        masterSwitch.setOnCheckedChangeListener(this)
        masterSwitch.contentDescription = contentDescription

    }

    /**
     * Callbacks receive the mojio last given to setMojio, or null if none has been given yet.
     */
    interface OnSettingsChangedListener {

        /**
         * enabled is the switch's new checked state, sent only for toggles made after layout and
         * not through setMasterSwitch.
         */
        fun onMasterSwitchChanged(mojio: Mojio?, enabled: Boolean)

        fun onSSIDClicked(mojio: Mojio?)

        fun onPasswordClicked(mojio: Mojio?)

        fun onDataUsageClicked()

    }
    //endregion

    companion object {

        /**
         * Compared against switch tags in onCheckedChanged.
         */
        private const val TAG_MASTER_SWITCH = "master"
        private const val TAG_PASSWORD_SWITCH = "password"

        /**
         * The two inputType values the password text alternates between; setMojio uses
         * INPUT_TYPE_PASSWORD as the masked state.
         */
        private const val INPUT_TYPE_PASSWORD_EMPTY = 1
        private const val INPUT_TYPE_PASSWORD = 129
    }
}
