package io.moj.motion.base.util

import android.content.Context
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.values.DiagnosticCode
import io.moj.java.sdk.model.values.FuelLevel
import io.moj.java.sdk.model.values.TirePressure
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.motion.base.R
import io.moj.motion.base.core.model.OilWarningType
import io.moj.motion.base.extention.hasAirFilterAlert
import io.moj.motion.base.extention.hasBrakeFluidWarning
import io.moj.motion.base.extention.hasHighWarning
import io.moj.motion.base.extention.hasLowWarning
import io.moj.motion.base.extention.hasPressureWarning
import io.moj.motion.base.extention.hasVeryLowWarning
import io.moj.motion.base.extention.isTirePressureIssue
import io.moj.motion.base.extention.isTirePressureLow
import io.moj.motion.base.extention.isTirePressureSensorError
import io.moj.motion.base.extention.isTirePressureVeryLow
import java.util.Date

/**
 * A null reading gives statusFourColor. Readings from 0.0 to 24.9 give statusThreeColor, 25.0 to
 * 49.9 give statusTwoColor, and any other value gives statusOnColor.
 */
fun FuelLevel?.detectLevelColor() = SanityUtils.getValue(this)?.let {
    when {
        it in 0.0..24.9 -> R.attr.statusThreeColor
        it in 25.0..49.9 -> R.attr.statusTwoColor
        else -> R.attr.statusOnColor
    }
} ?: R.attr.statusFourColor

/**
 * Any HIGH severity code gives statusThreeColor. A null list, an empty list, or a list without
 * HIGH codes gives statusTwoColor.
 */
fun List<DiagnosticCode>?.detectLevelColor(): Int = this?.firstOrNull {
    it.severity == RiskSeverity.HIGH
}?.let {
    R.attr.statusThreeColor
} ?: R.attr.statusTwoColor

/**
 * Collect every extra DTCs from the vehicle object and put it into the vehicle object at the end after the normal DTCs
 *
 * Run time complexity - *O(N)*
 *
 * Space complexity: *O(N)*
 *
 */
fun Vehicle.collectDTCs(context: Context) {
    // The vehicle's existing codes go in first, so the duplicate pass below keeps them over extra
    // codes that share a code and timestamp.
    val diagnosticCodes: ArrayList<DiagnosticCode> = ArrayList()

    this.diagnosticCodes?.let {
        diagnosticCodes.addAll(it)
    }

    engineOil?.let { engineOil ->
        when {
            // Only one oil level code is added. Very low is checked before low and high, so it
            // wins when several warnings hold.
            engineOil.hasVeryLowWarning() -> OilWarningType.LEVEL_VERY_LOW
            engineOil.hasLowWarning() -> OilWarningType.LEVEL_LOW
            engineOil.hasHighWarning() -> OilWarningType.LEVEL_HIGH
            else -> null
        }?.let { typeDetected ->
            diagnosticCodes += DiagnosticCode().apply {
                code = context.getString(R.string.vehicle_timeline_type_oil_level)
                description = context.getString(R.string.vehicle_overview_dtc_oil_and_pressure_alert, VehicleUtils.normalizeVehicleName(context, this@collectDTCs), context.getString(typeDetected.keyResId))
                instructions = typeDetected.key
                severity = RiskSeverity.HIGH
                timestamp = engineOil.timestamp
                ignored = false
                isExtraCode = true
            }
        }
    }

    if (hasAirFilterAlert()) {
        diagnosticCodes.add(
                DiagnosticCode().apply {
                    code = context.getString(R.string.vehicle_timeline_type_air_filter_message)
                    description = context.getString(R.string.vehicle_timeline_type_air_filter_dtc_description)
                    instructions = context.getString(R.string.vehicle_timeline_type_air_filter_dtc_instructions)
                    severity = RiskSeverity.MEDIUM
                    // The air filter code borrows the engine oil timestamp and is null when there
                    // is no engine oil reading.
                    timestamp = engineOil?.timestamp
                    ignored = false
                    isExtraCode = true
                }
        )
    }

    if (hasBrakeFluidWarning()) {
        diagnosticCodes.add(
                DiagnosticCode().apply {
                    code = context.getString(R.string.vehicle_timeline_type_brake_fluid_level_screen_title)
                    description = context.getString(R.string.vehicle_health_type_brake_fluid_card_message, VehicleUtils.normalizeVehicleName(context, this@collectDTCs))
                    timestamp = brakeFluid.timestamp
                    severity = RiskSeverity.MEDIUM
                    ignored = false
                    isExtraCode = true
                }
        )
    }

    engineOil?.let { engineOil ->
        if (engineOil.hasPressureWarning()) {
            diagnosticCodes += DiagnosticCode().apply {
                code = context.getString(R.string.vehicle_timeline_type_oil_pressure)
                description = context.getString(R.string.vehicle_overview_dtc_oil_and_pressure_alert, VehicleUtils.normalizeVehicleName(context, this@collectDTCs), context.getString(OilWarningType.PRESSURE_LOW.keyResId))
                instructions = OilWarningType.PRESSURE_LOW.key
                severity = RiskSeverity.HIGH
                timestamp = engineOil.timestamp
                ignored = false
                isExtraCode = true
            }
        }
    }

    tirePressure?.let { tirePressure: TirePressure ->
        when {
            // At most one tire code is added, taken in this order: very low (HIGH), then low,
            // sensor error and issue (all MEDIUM).
            tirePressure.isTirePressureVeryLow() -> {
                diagnosticCodes += DiagnosticCode().apply {
                    code = context.getString(R.string.vehicle_dtc_tire_pressure_very_low)
                    description = context.getString(R.string.vehicle_dtc_tire_pressure_very_low_instructions)
                    instructions = context.getString(R.string.vehicle_dtc_tire_pressure_very_low)
                    severity = RiskSeverity.HIGH
                    timestamp = tirePressure.timestamp
                    ignored = false
                    isExtraCode = true
                }
            }
            tirePressure.isTirePressureLow() -> {
                diagnosticCodes += DiagnosticCode().apply {
                    code = context.getString(R.string.vehicle_dtc_tire_pressure_low)
                    description = context.getString(R.string.vehicle_dtc_tire_pressure_low_instructions)
                    instructions = context.getString(R.string.vehicle_dtc_tire_pressure_low)
                    severity = RiskSeverity.MEDIUM
                    timestamp = tirePressure.timestamp
                    ignored = false
                    isExtraCode = true
                }
            }
            tirePressure.isTirePressureSensorError() -> {
                diagnosticCodes += DiagnosticCode().apply {
                    code = context.getString(R.string.vehicle_dtc_tire_pressure_sensor_error)
                    description = context.getString(R.string.vehicle_dtc_tire_pressure_sensor_error_instructions)
                    instructions = context.getString(R.string.vehicle_dtc_tire_pressure_sensor_error)
                    severity = RiskSeverity.MEDIUM
                    timestamp = tirePressure.timestamp
                    ignored = false
                    isExtraCode = true
                }
            }
            tirePressure.isTirePressureIssue() -> {
                diagnosticCodes += DiagnosticCode().apply {
                    code = context.getString(R.string.vehicle_dtc_tire_pressure_issue)
                    description = context.getString(R.string.vehicle_dtc_tire_pressure_issue_instructions)
                    instructions = context.getString(R.string.vehicle_dtc_tire_pressure_issue)
                    severity = RiskSeverity.MEDIUM
                    timestamp = tirePressure.timestamp
                    ignored = false
                    isExtraCode = true
                }
            }
        }
    }

    // With nothing collected, the vehicle's codes stay as they were, including null.
    if (diagnosticCodes.isNotEmpty()) {
        // drop duplicates with the same code and timestamp, keeping the first one
        val dtcsSet: HashSet<Pair<String?, Date?>> = HashSet()
        val costumizedDTCs: ArrayList<DiagnosticCode> = ArrayList()
        for (dtc in diagnosticCodes) {
            // Pair equality covers both fields. Two "P0300" codes with the same timestamp keep
            // only the first, while different timestamps keep both.
            if (dtcsSet.add(Pair(dtc.code, dtc.timestamp))) {
                costumizedDTCs += dtc
            }
        }
        // This replaces the vehicle's array with the original codes followed by the extra ones, in
        // insertion order.
        this.diagnosticCodes = costumizedDTCs.toTypedArray()
    }
}

/**
 * Codes whose isExtraCode is null appear in neither this list nor the normal one. A null array
 * gives null.
 */
fun Vehicle.getSpecialDTCs(): List<DiagnosticCode>? {
    return this.diagnosticCodes?.filter {
        it.isExtraCode == true
    }
}

fun Vehicle.getNormalDTCs(): List<DiagnosticCode>? {
    return this.diagnosticCodes?.filter {
        it.isExtraCode == false
    }
}
