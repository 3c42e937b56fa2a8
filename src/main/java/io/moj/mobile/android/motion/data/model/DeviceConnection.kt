/*
 * Ties an optional asset and an optional device to their current connection state.
 */
package io.moj.mobile.android.motion.data.model

class DeviceConnection (
    var asset: Asset?,
    var device: Device?,
    var connectionState: ConnectionState
) {
    enum class ConnectionState {
        CONNECTED,
        CONNECTING,
        ACQUIRING_LOCATION,
        UNPLUGGED
    }
}
