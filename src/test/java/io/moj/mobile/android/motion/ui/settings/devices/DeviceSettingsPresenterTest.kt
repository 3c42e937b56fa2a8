/*
 * Checks the device settings presenter on the inflated settings layout in a branded theme. Its
 * listener records the delete and find callbacks as text. One test binds a device built only from
 * a Mojio with an IMEI, with null as the second argument; it then reads each row's subtitle and
 * the find button's visibility, and records what a delete click reports. The other test binds a
 * Mojio parsed from JSON and reads the manufacturer and version rows.
 */
package io.moj.mobile.android.motion.ui.settings.devices

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.ui.settings.devices.details.DeviceSettingsPresenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceSettingsPresenterTest {

    @Test
    fun aDeviceWithoutVehicleShowsItsImeiAsOfflineAndCanOnlyBeRemoved() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.BrandTheme_Branded)
        val root = LayoutInflater.from(context).inflate(R.layout.fragment_device_settings, null)
        // Each callback appends a line, so the final list shows which actions fired and with which
        // argument. Nickname taps are not recorded.
        val calls = mutableListOf<String>()
        val presenter = DeviceSettingsPresenter(root, object : DeviceSettingsPresenter.OnSettingsClickListener {
            override fun onDeleteDeviceClicked(imei: String?, deviceId: String?, deviceName: String?) {
                calls += "delete $imei"
            }
            override fun onFindDeviceClicked(deviceId: String) { calls += "find $deviceId" }
            override fun onNicknameClicked(currentNickname: String?) {}
        }, false)

        presenter.displayDevice(Device.Builder().withMojio(Mojio("861251030000011")).build(), null, 1)

        // Each row is a container whose value sits in its own txt_subtitle, so a row is read
        // through its container id.
        fun text(container: Int) = root.findViewById<View>(container).findViewById<TextView>(R.id.txt_subtitle).text.toString()
        assertEquals("861251030000011", text(R.id.container_imei))
        assertEquals(context.getString(R.string.device_status_offline), text(R.id.container_status))
        // The find-device button is hidden, which leaves delete as the one action tapped below.
        // That click reports the device's IMEI.
        assertEquals(View.GONE, root.findViewById<View>(R.id.btn_find_device).visibility)
        root.findViewById<View>(R.id.btn_delete_device).performClick()
        assertEquals(listOf("delete 861251030000011"), calls)
    }

    @Test
    fun theDevicesMakerAndHardwareVersionShowInTheirOwnRows() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.BrandTheme_Branded)
        val root = LayoutInflater.from(context).inflate(R.layout.fragment_device_settings, null)
        val presenter = DeviceSettingsPresenter(root, object : DeviceSettingsPresenter.OnSettingsClickListener {
            override fun onDeleteDeviceClicked(imei: String?, deviceId: String?, deviceName: String?) {}
            override fun onFindDeviceClicked(deviceId: String) {}
            override fun onNicknameClicked(currentNickname: String?) {}
        }, false)

        // Gson maps imei, vendor and hardwareVersion onto the Mojio. The vendor appears in the
        // manufacturer row and the hardware version in the version row.
        presenter.displayV3MojioData(Gson().fromJson("""{"imei": "861251030000011", "vendor": "Geotab", "hardwareVersion": "HW 2.1"}""", Mojio::class.java))

        fun text(container: Int) = root.findViewById<View>(container).findViewById<TextView>(R.id.txt_subtitle).text.toString()
        assertEquals("Geotab", text(R.id.container_manufacturer))
        assertEquals("HW 2.1", text(R.id.container_version))
    }
}
