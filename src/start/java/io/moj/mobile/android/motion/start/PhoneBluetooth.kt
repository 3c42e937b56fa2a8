package io.moj.mobile.android.motion.start

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.util.UUID
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The phone's Bluetooth radio (Robolectric's scanner, device and GATT) with one tracking device in range: a scan
 * finds it by its name, and once connected it offers one service whose characteristics answer the status reads the
 * app makes (squished VIN, LTE, Wi-Fi, drive and GPS status) with [answers]: [good], or [lteOff] when the start is
 * run with `-Dphone.mdi=lte-off`.
 */
object PhoneBluetooth {

    const val NAME = "SD-7000T_0076"
    const val ADDRESS = "0C:1C:57:00:00:76"

    private val SERVICE = UUID.fromString("0000ed70-0000-1000-8000-ff805f9b34fb")

    /** Each characteristic's value as the device sends it (text), by the last part of its UUID's first field. */
    val good = mapOf("ed71" to "2HGFC2F5H", "ed72" to "1", "ed79" to "4.0", "ed78" to "1", "ed82" to "1")
    val lteOff = good + ("ed72" to "0")

    var answers = if (System.getProperty("phone.mdi") == "lte-off") lteOff else good

    fun install() {
        // "Nearby devices" allowed for the app, as its user does in the phone's settings
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device = adapter.getRemoteDevice(ADDRESS)
        shadowOf(device).setName(NAME)
        shadowOf(device).setGattConnectionInterceptor { gatt ->
            val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            for ((id, value) in answers) {
                val uuid = UUID.fromString("0000$id-0000-1000-8000-ff805f9b34fb")
                service.addCharacteristic(BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PERMISSION_READ).apply { setValue(value.toByteArray()) })
            }
            shadowOf(gatt).addDiscoverableService(service)
            // the link comes up after the call that asked for it returns
            Handler(Looper.getMainLooper()).post { gatt.connect() }
        }
        // its advertisement: flags, then its complete local name
        val name = NAME.toByteArray()
        val advertisement = byteArrayOf(2, 1, 6, (name.size + 1).toByte(), 9) + name
        val found = ScanResult(device, ScanRecord.parseFromBytes(advertisement), -60, SystemClock.elapsedRealtimeNanos())
        shadowOf(adapter.bluetoothLeScanner).addScanResult(found)
    }
}
