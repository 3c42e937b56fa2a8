/*
 * Checks, without any screen, three rules that adding a device depends on: how an IMEI string is
 * parsed, which IMEIs the validator accepts when its whitelist is on, and when a device's
 * connection failure counts. Each test calls the rule objects directly and asserts their results
 * or the type of exception they throw.
 */
package io.moj.mobile.android.motion.ui.onboarding

import io.moj.mobile.android.motion.ui.onboarding.devices.FailureAttemptManagerDefault
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingDeviceNotWhiteListed
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingImeiValidator
import io.moj.mobile.module.utility.android.validation.BarcodeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** The rules adding a device rests on. */
class OnboardingRulesTest {

    @Test
    fun imeiNeedsFifteenDigitsAndItsCheckDigit() {
        // Surrounding spaces are trimmed from the result. Changing only the last digit from 3 to 4
        // turns the same number into a check-digit failure, and a trailing letter fails that same
        // check rather than a format check.
        assertEquals("359155070000053", BarcodeUtils.parseIMEI(" 359155070000053 "))
        assertThrows(BarcodeUtils.CheckDigitException::class.java) { BarcodeUtils.parseIMEI("359155070000054") }
        assertThrows(BarcodeUtils.CheckDigitException::class.java) { BarcodeUtils.parseIMEI("35915507000005A") }
        // Fourteen digits fail on length instead of on the check digit.
        assertThrows(BarcodeUtils.InvalidLengthException::class.java) { BarcodeUtils.parseIMEI("35915507000005") }
        // test devices (999…) carry no check digit
        assertEquals("999000000000001", BarcodeUtils.parseIMEI("999000000000001"))
    }

    @Test
    fun whitelistTakesTheBrandsPrefixesOnlyWhenOn() {
        val checked = OnboardingImeiValidator(true)
        listOf("861251030000043", "359155070000053", "352301090000064", "357881100000076", "999000000000001")
            .forEach { checked.validateImei(it) }
        // A number outside the accepted prefixes is refused as not whitelisted, and so is a
        // seven-digit string that starts like an accepted one. With the flag false, the same
        // refused number passes.
        assertThrows(OnboardingDeviceNotWhiteListed::class.java) { checked.validateImei("490154203237518") }
        assertThrows(OnboardingDeviceNotWhiteListed::class.java) { checked.validateImei("3578811") }
        OnboardingImeiValidator(false).validateImei("490154203237518")
    }

    @Test
    fun aFailureCountsOnlyAfterAnAttemptUntilRefreshed() {
        val seen = mutableListOf<Boolean>()
        val imei = "352301090000064"
        // FailureAttemptManagerDefault is an object, so its counts persist across calls. The
        // expected list is false before any attempt, true once addAttempts is recorded for this
        // IMEI, false for a different IMEI, and false again after refreshAttempts. The assertion
        // relies on each callback running before onNextFailure returns.
        FailureAttemptManagerDefault.onNextFailure(imei) { seen += it }
        FailureAttemptManagerDefault.addAttempts(imei)
        FailureAttemptManagerDefault.onNextFailure(imei) { seen += it }
        FailureAttemptManagerDefault.onNextFailure("861251030000043") { seen += it }
        FailureAttemptManagerDefault.refreshAttempts(imei)
        FailureAttemptManagerDefault.onNextFailure(imei) { seen += it }
        assertEquals(listOf(false, true, false, false), seen)
    }
}
