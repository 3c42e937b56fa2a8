/*
 * Seeds the measurement unit preference once, using a configured app string or else the device
 * locale's country. It never replaces a value that is already stored.
 */
@file:JvmName("MeasurementUnitKt")

package io.moj.motion.base.util

import android.content.Context
import io.moj.java.sdk.logging.Log
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.motion.base.R
import io.moj.motion.base.preferences.Preference
import java.util.Locale

fun Context.initDefaultMeasurementUnit() {
    // Skipping when a value is set keeps the user's earlier choice on every later launch.
    if (!Preference.MEASUREMENT_UNIT.isSet(this)) {
        val unitName = getString(R.string.app_default_measurement_unit)
        // An unrecognised resource value gives null and falls through to locale detection.
        val unit = MeasurementUnit.fromKey(unitName)
        if (unit != null) {
            // The stored value is the key string, so readers must map it back through fromKey.
            Preference.MEASUREMENT_UNIT.setValue(this, unit.key)
        } else {
            // No configured default, so pick the units from the device's country
            val country = ResourceUtils.getLocale(this).country
            // Only the US country code selects Imperial US. Every other country gets Metric.
            when (country) {
                Locale.US.country -> {
                    Log.i("App.TAG", "Detected country $country, setting default units to Imperial US")
                    Preference.MEASUREMENT_UNIT.setValue(this, MeasurementUnit.IMPERIAL_US.key)
                }
                else -> {
                    Log.i("App.TAG", "Detected country $country, setting default units to Metric")
                    Preference.MEASUREMENT_UNIT.setValue(this, MeasurementUnit.METRIC.key)
                }
            }
        }
    }
}
