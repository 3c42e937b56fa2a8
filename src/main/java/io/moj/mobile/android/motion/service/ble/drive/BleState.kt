package io.moj.mobile.android.motion.service.ble.drive

/**
 * The step of the Bluetooth check that failed.
 */
enum class BleState {
    SCAN, CONNECT, DISCOVER, READ
}
