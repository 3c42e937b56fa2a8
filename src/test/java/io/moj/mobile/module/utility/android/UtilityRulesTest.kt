/*
 * Checks small utility rules against the module's own string resources. Sign-up validators return
 * an error string, or null when the input passes; durations and timestamps are converted; network
 * exceptions are mapped to NetworkException kinds. Expected messages are read from R.string, so
 * these tests pin which message is chosen, not its wording.
 */
package io.moj.mobile.module.utility.android

import android.content.Context
import org.robolectric.RuntimeEnvironment
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.mapNetworkError
import io.moj.mobile.module.utility.android.io.network.NetworkException
import io.moj.mobile.module.utility.android.validation.ValidationUtils
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class UtilityRulesTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun signUpInputsAreValidated() {
        assertEquals(context.getString(R.string.sign_up_error_short_phone), ValidationUtils.validatePhoneNumber(context, "12-34"))
        assertEquals(context.getString(R.string.sign_up_error_long_phone), ValidationUtils.validatePhoneNumber(context, "1234567890123456"))
        // This input is well formed yet rejected as invalid, unlike the next line, so the check
        // goes beyond length and punctuation.
        assertEquals(context.getString(R.string.sign_up_error_invalid_phone), ValidationUtils.validatePhoneNumber(context, "+1 111 111 1111"))
        assertNull(ValidationUtils.validatePhoneNumber(context, "+1 (650) 253-0000"))

        assertNull(ValidationUtils.validateEmail(context, "driver@example.com"))
        assertEquals(context.getString(R.string.sign_up_error_invalid_email), ValidationUtils.validateEmail(context, "driver@"))

        // Passwords of 5 characters fail, 6 pass and 33 fail, which fixes the shortest accepted
        // length at 6.
        assertEquals(context.getString(R.string.sign_up_error_invalid_password), ValidationUtils.validatePassword(context, "12345"))
        assertNull(ValidationUtils.validatePassword(context, "123456"))
        assertEquals(context.getString(R.string.sign_up_error_invalid_password), ValidationUtils.validatePassword(context, "x".repeat(33)))

        assertTrue(ValidationUtils.isSignInInputValid("driver@example.com"))
        assertTrue(!ValidationUtils.isSignInInputValid("Driver Name!"))
    }

    @Test
    fun tripDurationsPickDaysHoursOrMinutes() {
        // 97200 s is 27 h, shown as 1 d 3 h with no minutes. 4500 s is 1 h 15 min. 150 s is 2.5
        // min but shows as 2.0, so the last unit is cut to a whole value.
        assertEquals("1.0 d 3.0 h", TimeUtils.convertDurationToDaysHoursMinutes(context, 97200.0))
        assertEquals("1.0 h 15.0 min", TimeUtils.convertDurationToDaysHoursMinutes(context, 4500.0))
        assertEquals("2.0 min", TimeUtils.convertDurationToDaysHoursMinutes(context, 150.0))
        // An unparseable timestamp gives 0 rather than throwing.
        assertEquals(0L, TimeUtils.convertOffsetTimestampToMillis("not a date"))
        // The offset is subtracted, so 15:05:00.123 at +02:00 is the instant at 13:05:00.123 UTC.
        assertEquals(1580475900123L, TimeUtils.convertOffsetSssxTimestampToMillis("2020-01-31T15:05:00.123+02:00"))
    }

    @Test
    fun networkFailuresAreMappedToTheirKinds() {
        val body = "{\"Code\":\"BadRequest\",\"Message\":\"IMEI taken\"}".toResponseBody(null)
        // The cast fails the test if a 400 HttpException maps to any other kind. The body's
        // Message field becomes errorResponse.message.
        val http = HttpException(Response.error<Any>(400, body)).mapNetworkError() as NetworkException.HttpCallException
        assertTrue(http.isBadRequest() && http.isClientError() && !http.isServerError())
        assertEquals("IMEI taken", http.errorResponse?.message)

        // SocketTimeoutException is itself an IOException, so the timeout kind has to be picked
        // before the general IOException case.
        assertTrue(SocketTimeoutException().mapNetworkError() is NetworkException.TimedOutException)
        assertTrue(IOException().mapNetworkError() is NetworkException.ServerUnreachableException)
        val other = IllegalStateException()
        // An exception with no mapping comes back as the same instance, which is checked by
        // identity.
        assertTrue(other.mapNetworkError() === other)
    }
}
