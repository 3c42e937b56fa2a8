/*
 * Exercises the health rules through the real classes, fed JSON parsed by Gson. Overview rows come
 * from an adapter given a vehicle and its device. Fuel states and battery status come from
 * readings, and alert types come from activity objects. The last test pushes the same activity
 * JSON through the FCM service with an account added. It reads which detail fragment each posted
 * notification's content intent names. The shared activity strings are built around one target
 * fragment, so each one differs only in its object and titles.
 */
package io.moj.mobile.android.motion.ui.features.common.overview

import android.accounts.Account
import android.accounts.AccountManager
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.stream.ActivityObject
import io.moj.java.sdk.model.values.Battery
import io.moj.java.sdk.model.values.FuelLevel
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.TestApp
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.activity_streams.ActivityMotionStreamType
import io.moj.mobile.android.motion.data.model.values.FuelState
import io.moj.mobile.android.motion.service.fcm.FcmMessagingService
import io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.general.data.toBatteryStatus
import io.moj.mobile.android.motion.util.AccountUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Locale

/** The rules the health and alert jobs rest on: which overview rows show, fuel and battery levels, alert types and their screens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class HealthRulesTest {

    /**
     * A getter, so each use reads the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Built on first use; the adapter is given the health theme through this wrapper.
     */
    private val context by lazy { ContextThemeWrapper(app, R.style.HealthTheme) }
    private val gson = Gson()

    /**
     * Uses a click callback that does nothing, wraps the vehicle in an Asset, passes null as
     * setData's third argument, and returns the item types in the adapter's order.
     */
    private fun rows(vehicleJson: String, mojioJson: String): List<OverviewStatusItemType> {
        val adapter = OverviewAdapterImpl(context) { _, _, _, _ -> }
        val asset = Asset.Builder().withVehicle(DecoratedVehicle(gson.fromJson(vehicleJson, Vehicle::class.java))).build()
        adapter.setData(asset, gson.fromJson(mojioJson, Mojio::class.java), null)
        return adapter.items.map { it.itemType }
    }

    @Test
    fun statusFiltersPickTheOverviewRows() {
        val all = listOf(OverviewStatusItemType.Fuel, OverviewStatusItemType.Dtc, OverviewStatusItemType.Battery,
            OverviewStatusItemType.ServiceSchedule, OverviewStatusItemType.Recalls, OverviewStatusItemType.Wifi)
        // An empty SSID still counts as a hotspot name: the Wifi row shows with "ssid": "" but
        // goes when the field is absent.
        assertEquals(all, rows("""{"id": "v1", "mojioId": "m1", "fuelLevel": {"value": 40}}""", """{"id": "m1", "wifiRadio": {"ssid": ""}}"""))
        // No fuel reading, no hotspot name: those two rows go, the others always stay.
        assertEquals(all - OverviewStatusItemType.Fuel - OverviewStatusItemType.Wifi,
            rows("""{"id": "v1", "mojioId": "m1"}""", """{"id": "m1", "wifiRadio": {"status": "CONNECTED"}}"""))
    }

    @Test
    fun fuelAndBatteryLevels() {
        // A level fills both value and baseValue as a percentage; null passes no level at all.
        fun fuel(value: Double?) = FuelState.stateForLevel(value?.let { v -> gson.fromJson("""{"value": $v, "baseValue": $v, "baseFuelLevelUnit": "Percentage"}""", FuelLevel::class.java) })
        // The worked thresholds are 0 EMPTY, 6.25 VERY_LOW, 12.5 LOW and 100 FULL; a negative
        // reading and a missing one both read Offline.
        assertEquals(listOf(FuelState.EMPTY, FuelState.VERY_LOW, FuelState.LOW, FuelState.FULL, FuelState.Offline, FuelState.Offline),
            listOf(fuel(0.0), fuel(6.25), fuel(12.5), fuel(100.0), fuel(-1.0), fuel(null)))

        // A timestamp field is spliced in after each reading's first brace, so every parsed
        // Battery carries one.
        fun battery(json: String) = gson.fromJson(json.replace("{", """{"timestamp": "2026-12-17T04:40:00Z", """), Battery::class.java).toBatteryStatus()
        val worn = battery("""{"value": 12.45, "voltageUnit": "VOLTS", "riskSeverity": "LOW"}""")
        // 12.45 volts comes out to one decimal as 12.4.
        assertEquals(12.4f, worn.value)
        // Risk severity picks the colour attribute: LOW maps to status two, HIGH to three and NONE
        // to five.
        assertEquals(R.attr.dashboardStatusTwoColor, worn.iconColorFilter)
        val dead = battery("""{"value": 11100, "voltageUnit": "MILLIVOLTS", "riskSeverity": "HIGH"}""")
        // Millivolts are converted to volts: 11100 / 1000 = 11.1.
        assertEquals(11.1f, dead.value)
        assertEquals(R.attr.dashboardStatusThreeColor, dead.iconColorFilter)
        assertEquals(R.attr.dashboardStatusFiveColor, battery("""{"value": 12.7, "voltageUnit": "VOLTS", "riskSeverity": "NONE"}""").iconColorFilter)
        // A phone in Arabic (Egypt) writes its own digits; the reading is the same.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("ar", "EG"))
        try {
            assertEquals(12.4f, battery("""{"value": 12.45, "voltageUnit": "VOLTS", "riskSeverity": "LOW"}""").value)
        } finally {
            // Restores the JVM-wide default even if the assertion fails, so later tests do not run
            // in the Arabic locale.
            Locale.setDefault(locale)
        }
    }

    /**
     * Written without braces so that it sits among each activity's other fields.
     */
    private val target = """"target": {"id": "v-civic", "type": "Vehicle", "name": "Civic"}, "actor": {"id": "u-alice"}, "published": "2026-12-17T15:00:00Z""""
    private val dtc = """{"id": "a1", "type": "Add", $target, "object": {"id": "P0420", "type": "DTC", "name": "P0420", "summaryMap": {"en": "Catalyst"}}, "nameMap": {"en": "Code P0420"}, "summaryMap": {"en": "Catalyst efficiency"}}"""
    private val battery = """{"id": "a2", "type": "Announce", $target, "object": {"type": "BATTERY"}, "nameMap": {"en": "Low battery"}, "summaryMap": {"en": "12.0 V"}}"""
    private val recall = """{"id": "a3", "type": "Add", $target, "object": {"id": "26V123000", "type": "RECALL", "name": "Fuel pump"}, "nameMap": {"en": "Recall"}, "summaryMap": {"en": "Fuel pump"}}"""
    private val engine = """{"id": "a4", "type": "Announce", $target, "object": {"type": "CHECK_ENGINE_LIGHT"}, "nameMap": {"en": "Check engine"}, "summaryMap": {"en": "Engine light on"}}"""

    @Test
    fun alertTypesAndTheirDetailScreens() {
        // Returns null for an activity not treated as an alert, which the next assertion relies
        // on.
        fun type(json: String) = ActivityMotionStreamType.fromActivityObject(app, gson.fromJson(json, ActivityObject::class.java))
        assertEquals(listOf(ActivityMotionStreamType.DTC, ActivityMotionStreamType.LOW_BATTERY, ActivityMotionStreamType.RECALL, ActivityMotionStreamType.CHECK_ENGINE),
            listOf(dtc, battery, recall, engine).map(::type))
        // A code without its translated name, a fuel alert without a title, a trip end without its trip: not alerts.
        assertEquals(listOf(null, null, null), listOf(dtc.replace(""""summaryMap": {"en": "Catalyst"}""", """"summaryMap": null"""),
            engine.replace("CHECK_ENGINE_LIGHT", "FUEL_LEVEL").replace(""""nameMap": {"en": "Check engine"}, """, ""),
            """{"id": "a5", "type": "Arrive", $target}""").map(::type))

        // Signed in, each alert is notified and opens its own detail screen; an unknown one is not notified.
        AccountManager.get(app).addAccountExplicitly(Account("alice@example.com", AccountUtils.getMojioAccountType(app)), null, null)
        // Built and created through Robolectric, so onMessageReceived can be called directly with
        // a hand-made RemoteMessage.
        val service = Robolectric.buildService(FcmMessagingService::class.java).create().get()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        fun screen(entity: String): String? {
            // Cleared first so the notifications read belong to this entity alone; when none is
            // posted, the function returns null.
            manager.cancelAll()
            service.onMessageReceived(RemoteMessage(Bundle().apply { putString("observer", "activities-all"); putString("entity", entity) }))
            // Takes the fragment class name a tap would open from each saved content intent,
            // keeping only the part after the last dot.
            return shadowOf(manager).allNotifications.mapNotNull { n ->
                n.contentIntent?.let { shadowOf(it).savedIntent.getStringExtra("EXTRA_FRAGMENT_NAME") }
            }.firstOrNull()?.substringAfterLast('.')
        }
        // Check engine falls to the generic detail fragment, and an Announce without an object
        // posts nothing, hence null.
        assertEquals(listOf("DtcNotificationFragment", "LowBatteryNotificationDetailFragment", "RecallNotificationFragment", "BasicNotificationDetailFragment", null),
            listOf(dtc, battery, recall, engine, """{"id": "a6", "type": "Announce", $target}""").map(::screen))
    }
}
