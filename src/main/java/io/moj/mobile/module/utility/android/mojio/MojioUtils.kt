/*
 * Null-tolerant checks on a Mojio's Wi-Fi radio and GPS location. Each Wi-Fi method returns false
 * or null when the Mojio or its radio is absent, instead of throwing.
 */
package io.moj.mobile.module.utility.android.mojio

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.values.WifiRadio
import io.moj.java.sdk.utils.LocationUtils
import io.moj.mobile.module.utility.android.validation.SanityUtils

object MojioUtils {

    fun hasWifi(mojio: Mojio?): Boolean {
        return null != mojio && null != mojio.wifiRadio
    }

    /**
     * Enabled here means the radio status is exactly CONNECTED; a null or any other status gives
     * false.
     */
    fun isWifiEnabled(mojio: Mojio?): Boolean {
        return null != mojio && null != mojio.wifiRadio && null != mojio.wifiRadio.status &&
                mojio.wifiRadio.status == WifiRadio.Status.CONNECTED
    }

    fun getWifiSSID(mojio: Mojio?): String? {
        return if (null != mojio && null != mojio.wifiRadio) mojio.wifiRadio.ssid else null
    }

    fun getWifiPassword(mojio: Mojio?): String? {
        return if (null != mojio && null != mojio.wifiRadio) mojio.wifiRadio.password else null
    }

    fun hasLocation(mojio: Mojio): Boolean {
        val location = mojio.location

        // True only when the location passes the SanityUtils.isNull check and LocationUtils
        // reports a GPS lock; a present but unlocked location gives false.
        if (!SanityUtils.isNull(location) && LocationUtils.isGPSLocked(location)) {
            return true
        }

        return false
    }
}
