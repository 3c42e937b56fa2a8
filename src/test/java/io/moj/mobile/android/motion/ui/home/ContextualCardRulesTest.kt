package io.moj.mobile.android.motion.ui.home

import android.view.ContextThemeWrapper
import com.google.gson.Gson
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.ui.home.contextualcard.generateContextualCards
import io.moj.motion.data.model.sos.SosContact
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Which contextual cards Home shows for which vehicle state. */
@RunWith(RobolectricTestRunner::class)
class ContextualCardRulesTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.HomeTheme)
    private val gson = Gson()

    private fun cards(vehicleJson: String, trips: Int? = null, geofences: String? = null, sosContacts: Int = 0): Set<String> =
        shown(vehicleJson, trips, geofences, sosContacts).toSet()

    /** The cards in the order Home shows them. */
    private fun shown(vehicleJson: String, trips: Int? = null, geofences: String? = null, sosContacts: Int = 0): List<String> {
        val asset = Asset.Builder().withVehicle(DecoratedVehicle(gson.fromJson(vehicleJson, Vehicle::class.java))).build()
        return asset.generateContextualCards(context, null, trips?.let { n -> List(n) { Trip() } }, null,
            geofences?.let { gson.fromJson(it, Array<Geofence>::class.java).toList() },
            List(sosContacts) { SosContact() }, null).map { it.javaClass.simpleName }
    }

    private val dtc = """{"code": "P0420", "description": "Catalyst", "timestamp": "2026-12-15T08:00:00Z", "severity": "MEDIUM", "ignored": false, "isExtraCode": false}"""

    @Test
    fun cardsFollowTheVehicleState() {
        // An unplugged car with low fuel, one code and an unfinished profile; no geofence, no SOS contact.
        val worn = cards("""{"id": "v1", "fuelLevel": {"value": 12, "riskSeverity": "HIGH"}, "diagnosticCodes": [$dtc]}""",
            geofences = "[]")
        assertEquals(setOf("DeviceUnpluggedCard", "DtcCard", "LowFuelCard", "IncompleteCarProfileCard",
            "CreateGeofenceCard", "SosSetupCard"), worn - setOf("DeviceOfflineCard", "AwaitingFirstTripCard"))

        // Two codes collapse into one card; full fuel shows none; a geofence without vehicles asks to be finished;
        // five trips offer business tagging; a contact turns setup into send.
        val busy = cards("""{"id": "v2", "mojioId": "m2", "vin": "2HGFC2F59JH512345", "licensePlate": "ABC123",
            "odometer": {"value": 1200}, "fuelLevel": {"value": 80, "riskSeverity": "NONE"},
            "diagnosticCodes": [$dtc, ${dtc.replace("P0420", "P0171")}]}""",
            trips = 5, geofences = """[{"Id": "g1", "AssetIds": []}]""", sosContacts = 1)
        assertEquals(setOf("MultipleDtcCard", "IncompleteGeofenceCard", "BusinessTripCard", "SosSendCard"),
            busy - setOf("DeviceOfflineCard", "AwaitingFirstTripCard", "IncompleteCarProfileCard"))
    }

    /** An unplugged car with low brake fluid: the device's state still comes first. */
    @Test
    fun brakeFluidCardRanksBelowTheDeviceState() {
        val order = shown("""{"id": "v3", "brakeFluid": {"brakeFluidLevelWarning": "LOW"}}""", geofences = "[]")
        assertEquals("DeviceUnpluggedCard", order.first())
    }
}
