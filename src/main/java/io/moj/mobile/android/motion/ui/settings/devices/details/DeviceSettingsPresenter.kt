/*
 * Fills one device's details into a settings layout and forwards its button clicks to a listener.
 * The constructor looks up each setting row once and gives it a no-data placeholder hint.
 * displayDevice stores the device and asset and fills the identity and status rows. It must run
 * before any click is handled, because onClick reads the lateinit device. displayV3MojioData later
 * fills the hardware, firmware and last-connection rows from a Mojio, one row per field that is
 * present.
 */
package io.moj.mobile.android.motion.ui.settings.devices.details

import android.view.View
import android.widget.Button
import android.widget.TextView
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.ui.settings.SettingsViewUtils
import io.moj.mobile.android.motion.ui.settings.devices.DeviceStatus
import io.moj.mobile.android.motion.ui.settings.devices.determineDriveDeviceStatus
import io.moj.mobile.android.motion.ui.settings.devices.displayableName
import io.moj.mobile.android.motion.ui.settings.devices.getDevicesDisplayNameHint
import io.moj.mobile.android.motion.ui.settings.devices.placeholderNoData
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.visible

class DeviceSettingsPresenter(
    val root: View, val listener: OnSettingsClickListener, private val readOnly: Boolean?
) : View.OnClickListener {

    /**
     * This is assigned only in displayDevice. A click that arrives before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var device: Device
    private var deviceSortedId: Int = 0

    private val tvImei: TextView
    /**
     * This stays null until displayDevice runs, which calls initSetting on the registered-to row
     * again on every call.
     */
    private var tvRegisteredTo: TextView? = null
    private val tvStatus: TextView

    var asset: Asset? = null

    private var versionContainer: View
    private var versionTextView: TextView

    private var manufacturerContainer: View
    private var manufacturerTextView: TextView

    private var mcuFirmwareContainer: View
    private var mcuFirmwareTextView: TextView

    private var modemFirmwareContainer: View
    private var modemFirmwareTextView: TextView

    private var lastConnectionContainer: View
    private var lastConnectionTextView: TextView

    init {
        // initSetting takes the row container, a title string and 0, and returns the row's value
        // TextView. The hint shows placeholderNoData until text is set.
        tvImei = SettingsViewUtils.initSetting(root.findViewById(R.id.container_imei), R.string.devices_settings_imei, 0)
        tvImei.hint = placeholderNoData
        tvImei.visibility = View.VISIBLE

        tvStatus = SettingsViewUtils.initSetting(root.findViewById(R.id.container_status), R.string.devices_settings_status, 0)
        tvStatus.hint = placeholderNoData
        tvStatus.visibility = View.VISIBLE

        root.findViewById<TextView>(R.id.txt_header).setText(R.string.devices_settings_device_details)

        val findDevice = root.findViewById<Button>(R.id.btn_find_device)
        findDevice.setOnClickListener(this)

        val deleteDevice = root.findViewById<Button>(R.id.btn_delete_device)
        // Only an explicit true hides the delete button. With null or false the button stays and
        // gets this click listener.
        if (readOnly == true) {
            deleteDevice.visibility = View.GONE
        } else {
            deleteDevice.setOnClickListener(this)
        }

        versionContainer = root.findViewById(R.id.container_version)
        versionTextView = SettingsViewUtils.initSetting(versionContainer, R.string.devices_settings_version, 0)
        versionTextView.hint = placeholderNoData
        versionTextView.visibility = View.VISIBLE

        manufacturerContainer = root.findViewById(R.id.container_manufacturer)
        manufacturerTextView = SettingsViewUtils.initSetting(manufacturerContainer, R.string.devices_settings_manufacturer, 0)
        manufacturerTextView.hint = placeholderNoData
        manufacturerTextView.visibility = View.VISIBLE

        mcuFirmwareContainer = root.findViewById(R.id.container_mcu_firmware)
        mcuFirmwareTextView = SettingsViewUtils.initSetting(mcuFirmwareContainer, R.string.devices_settings_firmware, 0)
        mcuFirmwareTextView.hint = placeholderNoData
        mcuFirmwareTextView.visibility = View.VISIBLE

        modemFirmwareContainer = root.findViewById(R.id.container_modem_firmware)
        modemFirmwareTextView = SettingsViewUtils.initSetting(modemFirmwareContainer, R.string.devices_settings_modem_firmware, 0)
        modemFirmwareTextView.hint = placeholderNoData
        modemFirmwareTextView.visibility = View.VISIBLE

        lastConnectionContainer = root.findViewById(R.id.container_last_connection_time)
        lastConnectionTextView = SettingsViewUtils.initSetting(lastConnectionContainer, R.string.devices_settings_last_connection, 0)
        lastConnectionTextView.hint = placeholderNoData
        lastConnectionTextView.visibility = View.VISIBLE
    }

    interface OnSettingsClickListener {
        fun onDeleteDeviceClicked(imei: String?, deviceId: String?, deviceName: String?)

        fun onFindDeviceClicked(deviceId: String)

        fun onNicknameClicked(currentNickname: String?)
    }

    /**
     * Dispatches by view id, and a null view or any other id does nothing. The find callback needs
     * a non-null String, so a null device id becomes an empty string. The delete callback gets
     * imei, id and name as they are, nulls included.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_find_device -> {
                listener.onFindDeviceClicked(device.id ?: "")
            }
            R.id.btn_delete_device -> {
                listener.onDeleteDeviceClicked(device.imei, device.id, device.name)
            }
        }
    }

    /**
     * The device and asset stored here are what onClick later reports to the listener. A null imei
     * shows as empty text, so the placeholder hint appears.
     */
    fun displayDevice(device: Device, asset: Asset?, deviceSortedId: Int) {
        this.device = device
        this.asset = asset
        this.deviceSortedId = deviceSortedId

        tvImei.text = device.imei ?: ""

        val context = tvStatus.context
        val deviceStatus = determineDriveDeviceStatus(context, asset)
        tvStatus.setText(deviceStatus.displayableName())

        // The find button is visible only when the status is ACTIVE. For example, an asset in the
        // OFFLINE_SEARCHING state hides it. The status is computed a second time here, with the
        // same asset as the status row.
        root.findViewById<Button>(R.id.btn_find_device).visible(
            determineDriveDeviceStatus(root.context, asset) == DeviceStatus.ACTIVE
        )

        tvRegisteredTo = SettingsViewUtils.initSetting(root.findViewById<View>(R.id.container_registered_to), R.string.devices_settings_registered_to, 0)
        tvRegisteredTo?.let { tv ->
            tv.visibility = View.VISIBLE
            // The hint comes from getDevicesDisplayNameHint(asset) and the text from
            // normalizeAssetName, so the hint shows whenever the normalized name is empty.
            tv.hint = getDevicesDisplayNameHint(asset)
            tv.text = AssetDeviceUtils.normalizeAssetName(tv.context, asset)
        }
    }

    /**
     * A null mojio leaves every row untouched. Each field writes its row and shows its container
     * only when it is non-null, so a missing field keeps whatever text or hint the row already
     * had. A later call with a null field does not clear the earlier value.
     */
    fun displayV3MojioData(mojio: Mojio?) {
        mojio?.let {
            if (null != it.vendor) {
                // The vendor goes in the manufacturer row and the hardware version in the version
                // row.
                manufacturerTextView.text = it.vendor
                manufacturerContainer.visibility = View.VISIBLE
            }
            if (null != it.hardwareVersion) {
                versionTextView.text = it.hardwareVersion
                versionContainer.visibility = View.VISIBLE
            }
            if (null != it.mainFirmwareVersion) {
                mcuFirmwareTextView.text = it.mainFirmwareVersion
                mcuFirmwareContainer.visibility = View.VISIBLE
            }
            if (null != it.firmwareVersion) {
                modemFirmwareTextView.text = it.firmwareVersion
                modemFirmwareContainer.visibility = View.VISIBLE
            }
            // Copying the value into a local val lets the non-null check smart-cast it for the
            // formatting call.
            val lastContactTime = it.lastContactTime
            if (null != lastContactTime) {
                lastConnectionTextView.text = TimeUtils.formatServerTimestampMedium(root.context, lastContactTime)
                lastConnectionContainer.visibility = View.VISIBLE
            }
        }
    }
}
