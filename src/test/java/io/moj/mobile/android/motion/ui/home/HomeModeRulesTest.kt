/*
 * Builds two vehicles and four devices from JSON with Gson, pairs them in an AssetDeviceMap, and
 * checks the connection state getDeviceConnectionList gives each entry and the order it lists them
 * in. A LOCKED status on the location separates a connected vehicle from one still acquiring a
 * location. Devices without a vehicle come out as connecting, or as unplugged when they report a
 * locked location.
 */
package io.moj.mobile.android.motion.ui.home

import com.google.gson.Gson
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.util.getDeviceConnectionList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The connection states Home picks its mode from (any connected: the normal map; only connecting, locating or unplugged:
 * the plug-in state and the device selector; none: the empty state), in the order the selector lists them.
 */
@RunWith(RobolectricTestRunner::class)
class HomeModeRulesTest {

    private val gson = Gson()
    /**
     * A raw string whose fourth quote is part of its content, so the fragment can be spliced into
     * both the vehicle and the device JSON.
     */
    private val locked = """"location": {"lat": 47.6, "lng": -122.3, "status": ["LOCKED"], "timestamp": "2026-12-17T04:40:00Z"}"""

    @Test
    fun connectionStatesFollowTheGpsLockAndTheCar() {
        // v-locating has a location but no status, so it has no GPS lock.
        val vehicles = listOf(
            """{"id": "v-locating", "mojioId": "m-2", "location": {"lat": 47.6, "lng": -122.3, "timestamp": "2026-12-17T04:40:00Z"}}""",
            """{"id": "v-located", "mojioId": "m-1", $locked}"""
        ).map { DecoratedVehicle(gson.fromJson(it, Vehicle::class.java)) }
        // m-1 and m-2 point back to their vehicles; m-new has neither a vehicle nor a location.
        val mojios = listOf(
            """{"id": "m-1", "vehicleId": "v-located", $locked}""",
            """{"id": "m-2", "vehicleId": "v-locating"}""",
            """{"id": "m-new"}""",
            """{"id": "m-loose", $locked}"""
        ).map { gson.fromJson(it, Mojio::class.java) }
        // Each entry is labelled by its asset's id, or by its device's id when it has no asset.
        val states = AssetDeviceMap(vehicles, mojios).getDeviceConnectionList(RuntimeEnvironment.getApplication())
            .map { (it.asset?.id ?: it.device?.id) to it.connectionState.name }
        // Compared as a list, so the order connected, acquiring, connecting, unplugged is checked
        // too; m-2 also appears as its own device entry.
        assertEquals(listOf("v-located" to "CONNECTED", "v-locating" to "ACQUIRING_LOCATION", "m-2" to "CONNECTING",
            "m-new" to "CONNECTING", "m-loose" to "UNPLUGGED"), states)
    }
}
