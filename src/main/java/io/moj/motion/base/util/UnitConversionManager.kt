/*
 * Converts vehicle readings (voltage, speed, distance, fuel efficiency, volume) from the unit each
 * value carries into the unit system chosen in the measurement-unit preference, returning plain
 * floats. Each convert overload checks the value with SanityUtils, reads its unit, and asks the
 * matching getConverter for a UnitConverter to the base unit given by the matching unit property.
 * Converters are cached by source unit under soft references. A preference listener clears that
 * cache when the measurement-unit preference changes, so the next lookup is built against the new
 * base unit; temperature goes through a separate static integer helper instead.
 */
package io.moj.motion.base.util

import android.content.Context
import android.content.SharedPreferences
import io.moj.java.sdk.math.UnitConverter
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.model.enums.FuelEfficiencyUnit
import io.moj.java.sdk.model.enums.SpeedUnit
import io.moj.java.sdk.model.enums.TemperatureUnit
import io.moj.java.sdk.model.enums.VoltageUnit
import io.moj.java.sdk.model.enums.VolumeUnit
import io.moj.java.sdk.model.values.Distance
import io.moj.java.sdk.model.values.FuelEfficiency
import io.moj.java.sdk.model.values.Speed
import io.moj.java.sdk.model.values.Voltage
import io.moj.java.sdk.model.values.Volume
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.motion.base.R
import io.moj.motion.base.preferences.Preference
import java.lang.ref.SoftReference

class UnitConversionManager(context: Context) : SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set in init to the application context, not the caller's, so the lasting listener
     * registration does not keep a shorter-lived context reachable.
     */
    private val context: Context
    /**
     * Keyed by the source unit enum constant; Any lets units of several enum types share one map.
     * Soft references let the collector drop converters under memory pressure, after which they
     * are simply rebuilt.
     */
    private val cache = HashMap<Any, SoftReference<UnitConverter>>()

    init {
        this.context = context.applicationContext
        // From here on every preference change reaches onSharedPreferenceChanged; the `!!` throws
        // if getPrefs returns null.
        Preference.getPrefs(this.context)!!.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // A null key names no preference, so nothing can be matched and the cache is kept.
        if (key == null) {
            return
        }
        val preference = Preference.fromKey(key)
        // Only the measurement-unit preference changes base units; other keys, or keys fromKey
        // does not recognise, leave cached converters valid.
        if (preference != null && preference == Preference.MEASUREMENT_UNIT) {
            invalidateCache()
        }
    }

    /**
     * When SanityUtils.isNull reports the value null, 0f is returned after a warning, so callers
     * cannot tell it from a real zero; past that check, the `!!` on unit and value throws if
     * either is null.
     */
    fun convert(voltage: Voltage): Float {
        if (SanityUtils.isNull(voltage)) {
            io.moj.java.sdk.logging.Log.w(TAG, "Tried to convert null Voltage")
            return 0f
        }

        val fromUnit = SanityUtils.getUnit(voltage)!!
        val converter = getConverter(fromUnit)
        val value = SanityUtils.getValue(voltage)!!

        return converter.convert(value)
    }

    /**
     * With IMPERIAL_US set, a Speed in KILOMETERS_PER_HOUR gets a converter to MILES_PER_HOUR;
     * under any other setting it gets one to KILOMETERS_PER_HOUR.
     */
    fun convert(speed: Speed): Float {
        if (SanityUtils.isNull(speed)) {
            io.moj.java.sdk.logging.Log.w(TAG, "Tried to convert null Speed")
            return 0f
        }

        val fromUnit = SanityUtils.getUnit(speed)!!
        val converter = getConverter(fromUnit)
        val value = SanityUtils.getValue(speed)!!

        return converter.convert(value)
    }

    fun convert(distance: Distance): Float {
        if (SanityUtils.isNull(distance)) {
            io.moj.java.sdk.logging.Log.w(TAG, "Tried to convert null Distance")
            return 0f
        }

        val fromUnit = SanityUtils.getUnit(distance)!!
        val converter = getConverter(fromUnit)
        val value = SanityUtils.getValue(distance)!!

        return converter.convert(value)
    }

    /**
     * Unlike the other overloads, this one takes a nullable type, so Kotlin callers can pass null
     * directly and get the 0f path.
     */
    fun convert(fuelEfficiency: FuelEfficiency?): Float {
        if (SanityUtils.isNull(fuelEfficiency)) {
            io.moj.java.sdk.logging.Log.w(TAG, "Tried to convert null FuelEfficiency")
            return 0f
        }

        val fromUnit = SanityUtils.getUnit(fuelEfficiency)!!
        val converter = getConverter(fromUnit)
        val value = SanityUtils.getValue(fuelEfficiency)!!

        return converter.convert(value)
    }

    fun convert(fuelVolume: Volume): Float {
        if (SanityUtils.isNull(fuelVolume)) {
            io.moj.java.sdk.logging.Log.w(TAG, "Tried to convert null Volume")
            return 0f
        }

        val fromUnit = SanityUtils.getUnit(fuelVolume)!!
        val converter = getConverter(fromUnit)
        val value = SanityUtils.getValue(fuelVolume)!!

        return converter.convert(value)
    }

    /**
     * The cache key is only the source unit, not the base unit, so a cached converter stays
     * correct only because invalidateCache runs when the preference changes. A miss, or a soft
     * reference already cleared, builds a converter from the current base unit and stores it.
     */
    fun getConverter(unit: DistanceUnit): UnitConverter {
        var converter = getCachedConverter(unit)
        if (converter == null) {
            val baseUnit = distanceUnit
            converter = unit.convertTo(baseUnit)
            cache(unit, converter)
        }

        return converter
    }

    fun getConverter(unit: SpeedUnit): UnitConverter {
        var converter = getCachedConverter(unit)
        if (converter == null) {
            val baseUnit = speedUnit
            converter = unit.convertTo(baseUnit)
            cache(unit, converter)
        }

        return converter
    }

    fun getConverter(unit: FuelEfficiencyUnit): UnitConverter {
        var converter = getCachedConverter(unit)
        if (converter == null) {
            val baseUnit = fuelEfficiencyUnit
            converter = unit.convertTo(baseUnit)
            cache(unit, converter)
        }

        return converter
    }

    fun getConverter(unit: VolumeUnit): UnitConverter {
        var converter = getCachedConverter(unit)
        if (converter == null) {
            val baseUnit = volumeUnit
            converter = unit.convertTo(baseUnit)
            cache(unit, converter)
        }

        return converter
    }

    fun getConverter(unit: VoltageUnit): UnitConverter {
        var converter = getCachedConverter(unit)
        if (converter == null) {
            val baseUnit = voltageUnit
            converter = unit.convertTo(baseUnit)
            cache(unit, converter)
        }

        return converter
    }

    /**
     * IMPERIAL_US gives miles; every other result, including null for an unset or unknown
     * preference value, falls back to kilometres. The speed, fuel-efficiency, volume and
     * temperature properties use the same fallback.
     */
    val distanceUnit: DistanceUnit get() {
        val measurementUnit = getMeasurementUnit()
        val unit: DistanceUnit
        when (measurementUnit) {
            MeasurementUnit.IMPERIAL_US -> unit = DISTANCE_IMPERIAL
            else -> unit = DISTANCE_METRIC
        }
        return unit
    }

    /**
     * Taken from a string resource, so it follows the app locale, not the measurement preference.
     */
    val rpmUnitName: String get() {
        return context.getString(R.string.rpm)
    }

    val speedUnit: SpeedUnit get() {
        val measurementUnit = getMeasurementUnit()
        val unit: SpeedUnit
        when (measurementUnit) {
            MeasurementUnit.IMPERIAL_US -> unit = SPEED_IMPERIAL
            else -> unit = SPEED_METRIC
        }
        return unit
    }

    /**
     * No converter is built for temperature; callers pair this unit with convertTemperature.
     */
    val temperatureUnit: TemperatureUnit get() {
        val measurementUnit = getMeasurementUnit()
        var unit: TemperatureUnit
        when (measurementUnit) {
            MeasurementUnit.IMPERIAL_US -> unit = TemperatureUnit.TEMPERATURE_FAHRENHEIT
            else -> unit = TemperatureUnit.TEMPERATURE_CELSIUS
        }
        return unit
    }

    val fuelEfficiencyUnit: FuelEfficiencyUnit get() {
        val measurementUnit = getMeasurementUnit()
        val unit: FuelEfficiencyUnit
        when (measurementUnit) {
            MeasurementUnit.IMPERIAL_US -> unit = FUEL_EFFICIENCY_IMPERIAL_US
            else -> unit = FUEL_EFFICIENCY_METRIC
        }
        return unit
    }

    /**
     * Fixed at volts whatever the preference, so a voltage converter depends only on the source
     * unit.
     */
    val voltageUnit: VoltageUnit get() {
        return VoltageUnit.VOLTS
    }

    val volumeUnit: VolumeUnit get() {
        val measurementUnit = getMeasurementUnit()
        val unit: VolumeUnit
        when (measurementUnit) {
            MeasurementUnit.IMPERIAL_US -> unit = VolumeUnit.GALLONS
            else -> unit = VolumeUnit.LITERS
        }
        return unit
    }

    fun invalidateCache() {
        cache.clear()
    }

    /**
     * Returns null both when no entry exists and when the referent was collected; getConverter
     * treats both the same.
     */
    private fun getCachedConverter(baseUnit: Any): UnitConverter? {
        val ref = cache[baseUnit]
        return if (ref != null) ref.get() else null
    }

    /**
     * Overwrites any earlier entry for the same unit, such as one whose referent was collected.
     */
    private fun cache(key: Any, converter: UnitConverter): UnitConverter {
        cache[key] = SoftReference(converter)
        return converter
    }

    /**
     * Reads the preference on every call, so unit properties reflect changes immediately even
     * though cached converters need invalidation.
     */
    private fun getMeasurementUnit(): MeasurementUnit? {
        return MeasurementUnit.fromKey(Preference.MEASUREMENT_UNIT.getValue(context))
    }

    companion object {
        private val TAG = "UnitConversionManager"

        // Base units
        private val DISTANCE_METRIC = DistanceUnit.KILOMETERS
        /**
         * The IMPERIAL_US setting selects the _IMPERIAL constants here; every other setting
         * selects the metric ones.
         */
        private val DISTANCE_IMPERIAL = DistanceUnit.MILES

        private val SPEED_METRIC = SpeedUnit.KILOMETERS_PER_HOUR

        private val SPEED_IMPERIAL = SpeedUnit.MILES_PER_HOUR

        private val FUEL_EFFICIENCY_METRIC = FuelEfficiencyUnit.KMPL
        private val FUEL_EFFICIENCY_IMPERIAL_US = FuelEfficiencyUnit.MPG

        /**
         * Divides in floating point and rounds the result to the nearest whole degree.
         * Same-unit pairs and any other pair return the value unchanged.
         */
        fun convertTemperature(sourceUnit: TemperatureUnit, resultUnit: TemperatureUnit, value: Int): Int {
            // In both branches the multiplication by 9 or 5 is done in Int and only the division
            // is in float, so the fraction is kept until Math.round.
            var result = value
            // Example: 21 C -> 21*9 = 189, /5 = 37.8, +32 = 69.8, rounded to 70.
            if (sourceUnit == TemperatureUnit.TEMPERATURE_CELSIUS
                    && resultUnit == TemperatureUnit.TEMPERATURE_FAHRENHEIT) {
                //F = C * 9 / 5 + 32
                result = Math.round(result * 9 / 5f + 32)
            } else if (sourceUnit == TemperatureUnit.TEMPERATURE_FAHRENHEIT
                    && resultUnit == TemperatureUnit.TEMPERATURE_CELSIUS) {
                //C = (F - 32) * 5 / 9
                result -= 32
                // Example: 100 F -> 68*5 = 340, /9 = 37.78, rounded to 38. -40 F -> -72*5 = -360,
                // /9 = -40.
                result = Math.round(result * 5 / 9f)
            }

            return Math.round(result.toFloat())
        }
    }
}
