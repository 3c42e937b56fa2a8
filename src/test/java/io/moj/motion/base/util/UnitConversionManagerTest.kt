/*
 * Checks that the measurement unit preference is seeded once, and that UnitConversionManager
 * converts distances and speeds into whichever unit that preference holds at the time of the call.
 */
package io.moj.motion.base.util

import android.content.Context
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.model.enums.SpeedUnit
import io.moj.java.sdk.model.values.Distance
import io.moj.java.sdk.model.values.Speed
import io.moj.motion.base.preferences.Preference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UnitConversionManagerTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun theDefaultUnitComesFromThePhoneCountryAndIsKept() {
        // Robolectric's default locale is en-US, so the seeded unit is IMPERIAL_US.
        context.initDefaultMeasurementUnit()
        assertEquals(MeasurementUnit.IMPERIAL_US.key, Preference.MEASUREMENT_UNIT.getValue(context))

        Preference.MEASUREMENT_UNIT.setValue(context, MeasurementUnit.METRIC.key)
        // A stored choice is kept, so seeding again leaves METRIC in place.
        context.initDefaultMeasurementUnit()
        assertEquals(MeasurementUnit.METRIC.key, Preference.MEASUREMENT_UNIT.getValue(context))
    }

    @Test
    fun valuesAreConvertedToTheChosenUnitsAndFollowAChange() {
        Preference.MEASUREMENT_UNIT.setValue(context, MeasurementUnit.IMPERIAL_US.key, true)
        val manager = UnitConversionManager(context)
        val distance = Distance().apply { value = 100f; distanceUnit = DistanceUnit.KILOMETERS }
        val speed = Speed().apply { value = 100f; speedUnit = SpeedUnit.KILOMETERS_PER_HOUR }

        assertEquals(DistanceUnit.MILES, manager.distanceUnit)
        // 100 km is about 62.14 mi, for distance and speed alike. A Distance with no value
        // converts to 0.
        assertEquals(62.14f, manager.convert(distance), 0.01f)
        assertEquals(62.14f, manager.convert(speed), 0.01f)
        assertEquals(0f, manager.convert(Distance()), 0f)

        // the cached converters are dropped when the preference changes
        Preference.MEASUREMENT_UNIT.setValue(context, MeasurementUnit.METRIC.key, true)
        // The same manager instance answers in kilometres after the change, with no rebuild.
        assertEquals(DistanceUnit.KILOMETERS, manager.distanceUnit)
        assertEquals(100f, manager.convert(distance), 0.001f)
        assertEquals(100f, manager.getConverter(SpeedUnit.KILOMETERS_PER_HOUR).convert(100f), 0.001f)
    }
}
