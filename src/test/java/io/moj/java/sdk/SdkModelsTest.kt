/*
 * Checks that JSON as the server sends it, read by Gson into the SDK's Mojio and User models,
 * gives the expected answers from MojioUtils, UserUtils and TimeUtils. Each test parses a literal,
 * then asserts on the helpers' results. The timestamp test sets the JVM's default zone to UTC and
 * restores it in a finally block, so later tests keep their zone.
 */
package io.moj.java.sdk

import android.content.Context
import com.google.gson.Gson
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.User
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.mojio.MojioUtils
import io.moj.mobile.module.utility.android.mojio.UserUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.TimeZone

/** Server JSON read through the SDK models, as the app's helpers use it. */
@RunWith(RobolectricTestRunner::class)
class SdkModelsTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val gson = Gson()

    @Test
    fun deviceJsonGivesLocationLockAndHotspot() {
        // trimMargin drops each line's leading "|", so the literal reads as one JSON object; a
        // "LOCKED" location status is expected to count as having a location.
        val mojio = gson.fromJson("""{"id":"m1","imei":"359000000000001","location":{"lat":49.28,"lng":-123.12,
            |"status":["LOCKED"]},"wifiRadio":{"ssid":"Car","status":"CONNECTED"}}""".trimMargin(), Mojio::class.java)
        assertTrue(MojioUtils.hasLocation(mojio))
        assertTrue(MojioUtils.isWifiEnabled(mojio))
        assertEquals("Car", MojioUtils.getWifiSSID(mojio))

        // The same coordinates with an empty status list are expected not to count, so coordinates
        // alone are not enough.
        val unlocked = gson.fromJson("""{"location":{"lat":49.28,"lng":-123.12,"status":[]}}""", Mojio::class.java)
        assertFalse(MojioUtils.hasLocation(unlocked))
    }

    @Test
    fun userJsonGivesVerifiedContacts() {
        val user = gson.fromJson("""{"firstName":"Ada","lastName":"Lee",
            |"emails":[{"address":"a@example.com","verified":true},{"address":"b@example.com","verified":false}],
            |"phoneNumbers":[{"phoneNumber":"+16045550100","verified":false},
            |{"phoneNumber":"+16045550101","verified":true}]}""".trimMargin(),
            User::class.java)
        assertEquals("a@example.com", UserUtils.getDefaultEmail(user))
        // Of the two phone numbers, ...0101 is the verified one and ...0100 the unverified one.
        assertEquals("+16045550101", UserUtils.getFirstVerifiedPhoneNumber(user))
        assertEquals("+16045550100", UserUtils.getLastUnverifiedPhoneNumber(user))
        assertEquals("Ada Lee", UserUtils.getName(user))
    }

    @Test
    fun serverTimestampsAreReadInAnyOffset() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            val utc = TimeUtils.formatTime(context, "2020-01-31T13:05:00.000Z")
            // Checking only "05" holds in either a 12- or a 24-hour format.
            assertTrue(utc!!.contains("05"))
            // 15:05+02:00 is the same instant as 13:05Z, so the text must match.
            assertEquals(utc, TimeUtils.formatTime(context, "2020-01-31T15:05:00+02:00"))
            // With no offset given and the default zone set to UTC, the result is expected to
            // match too.
            assertEquals(utc, TimeUtils.formatTime(context, "2020-01-31T13:05:00"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
