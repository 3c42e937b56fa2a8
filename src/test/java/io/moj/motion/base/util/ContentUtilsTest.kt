package io.moj.motion.base.util

import android.content.Context
import android.content.res.Configuration
import io.moj.motion.base.preferences.Preference
import java.util.Locale
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystem

@RunWith(RobolectricTestRunner::class)
class ContentUtilsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /** The timeline's date filter names the years of its range only when they differ, this year's too. */
    @Test
    fun monthDayShowsTheYearOnlyWhenAsked() {
        val now = ShadowSystem.currentTimeMillis()
        val lastYear = DateTime(now).minusYears(1)
        assertTrue(ContentUtils.formatMonthDay(context, now, true).contains(DateTime(now).year.toString()))
        assertFalse(ContentUtils.formatMonthDay(context, lastYear.millis, false).contains(lastYear.year.toString()))
    }

    /** A short date whose day and month are two letters already (dd/MM in the UK) keeps them numeric and padded. */
    @Test
    fun slashDateHasTwoDigitDayAndMonthInEveryLocale() {
        val british = context.createConfigurationContext(Configuration(context.resources.configuration).apply { setLocale(Locale.UK) })
        val may2 = DateTime(2024, 5, 2, 12, 0).millis
        assertEquals("05/02/2024", ContentUtils.formatDetailDateBySlash(context, may2))
        assertEquals("02/05/2024", ContentUtils.formatDetailDateBySlash(british, may2))
    }

    /** A speed limit in the other unit is converted in place, its unit written in any case, with or without a space. */
    @Test
    fun speedLimitTitleIsConvertedInPlace() {
        Preference.MEASUREMENT_UNIT.setValue(context, MeasurementUnit.METRIC.key)
        assertEquals("Speed limit 50.0 km/h exceeded", ContentUtils.getFormattedSpeedLimitTitle(context, "Speed limit 31 MPH exceeded"))
        assertEquals("Speed limit 50.0 km/h exceeded", ContentUtils.getFormattedSpeedLimitTitle(context, "Speed limit 31mph exceeded"))
    }
}
