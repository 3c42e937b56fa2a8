package io.moj.mobile.android.motion.util

import android.content.Context
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.values.DiagnosticCode
import io.moj.java.sdk.model.values.FuelLevel
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.home.contextualcard.card.OilWarningType
import io.moj.mobile.android.motion.util.extension.hasAirFilterAlert
import io.moj.mobile.android.motion.util.extension.hasBrakeFluidWarning
import io.moj.mobile.android.motion.util.extension.hasHighWarning
import io.moj.mobile.android.motion.util.extension.hasLowWarning
import io.moj.mobile.android.motion.util.extension.hasPressureWarning
import io.moj.mobile.android.motion.util.extension.hasVeryLowWarning
import io.moj.mobile.android.motion.util.extension.isTirePressureIssue
import io.moj.mobile.android.motion.util.extension.isTirePressureLow
import io.moj.mobile.android.motion.util.extension.isTirePressureSensorError
import io.moj.mobile.android.motion.util.extension.isTirePressureVeryLow
import io.moj.mobile.module.utility.android.validation.SanityUtils

/**
 * Returns as soon as any code is HIGH or CRITICAL; a null or empty list, or one with only lower
 * severities, gives statusTwoColor.
 */
fun List<DiagnosticCode>?.detectLevelColor(): Int {
    this?.let {
        it.forEach { dtc ->
            if (dtc.severity == RiskSeverity.HIGH || dtc.severity == RiskSeverity.CRITICAL)
                return R.attr.statusThreeColor
        }
    }

    return R.attr.statusTwoColor
}

fun FuelLevel?.detectLevelColor(): Int {
    // A null reading gives statusFourColor. For example, 10.0 gives statusThreeColor, 30.0 gives
    // statusTwoColor and 60.0 gives statusOnColor.
    return when (SanityUtils.getValue(this)) {
        null -> R.attr.statusFourColor
        in 0.0..24.9 -> R.attr.statusThreeColor
        in 25.0..49.9 -> R.attr.statusTwoColor
        else -> R.attr.statusOnColor
    }
}

/**
 * Appends generated codes for oil, air filter, brake fluid, oil pressure and tire pressure after
 * the existing codes, then drops duplicates. Calling this again adds nothing new, because a
 * generated code repeats the same code and timestamp as the one already stored.
 */
fun Vehicle.collectDTCs(context: Context) {
    val x = ArrayList<DiagnosticCode>()
    if (diagnosticCodes != null) {
        x.addAll(diagnosticCodes)
    }

    // make oil level dtc if hasn't already been added
    engineOil?.let { oil ->
        val oilWarning: OilWarningType? = when {
            // Very low is checked before low, so only the most severe oil level code is added.
            oil.hasVeryLowWarning() -> OilWarningType.LEVEL_VERY_LOW
            oil.hasLowWarning() -> OilWarningType.LEVEL_LOW
            oil.hasHighWarning() -> OilWarningType.LEVEL_HIGH
            else -> null
        }

        // Oil level and oil pressure codes are separate, so one oil reading can add both.
        oilWarning?.let {
            x.add(DiagnosticCode().apply {
                code = context.getString(R.string.vehicle_timeline_type_oil_level)
                description = context.getString(R.string.vehicle_overview_dtc_oil_and_pressure_alert,
                    VehicleUtils.normalizeVehicleName(context, this@collectDTCs),
                    context.getString(oilWarning.keyResId))
                instructions = oilWarning.key
                severity = RiskSeverity.HIGH
                timestamp = engineOil?.timestamp
                isIgnored = false
                isExtraCode = true
            })
        }
    }

    // make air filter dtc if hasn't already been added
    if (hasAirFilterAlert()) {
        x.add(DiagnosticCode().apply {
            code = context.getString(R.string.vehicle_timeline_type_air_filter_message)
            description = context.getString(R.string.vehicle_timeline_type_air_filter_dtc_description)
            instructions = context.getString(R.string.vehicle_timeline_type_air_filter_dtc_instructions)
            severity = RiskSeverity.MEDIUM
            timestamp = engineOil?.timestamp
            isIgnored = false
            isExtraCode = true
        })
    }

    // create brake fluid dtc if hasn't already been added
    if (hasBrakeFluidWarning()) {
        x.add(DiagnosticCode().apply {
            code = context.getString(R.string.vehicle_timeline_type_brake_fluid_level_screen_title)
            description = context.getString(R.string.vehicle_health_type_brake_fluid_card_message,
                VehicleUtils.normalizeVehicleName(context, this@collectDTCs))
            timestamp = brakeFluid.timestamp
            severity = RiskSeverity.MEDIUM
            isIgnored = false
            isExtraCode = true
        })
    }

    // create oil pressure dtc if hasn't already been added
    engineOil?.let { oil ->
        if (oil.hasPressureWarning()) {
            x.add(DiagnosticCode().apply {
                code = context.getString(R.string.vehicle_timeline_type_oil_pressure)
                description = context.getString(R.string.vehicle_overview_dtc_oil_and_pressure_alert,
                    VehicleUtils.normalizeVehicleName(context, this@collectDTCs),
                    context.getString(OilWarningType.PRESSURE_LOW.keyResId))
                instructions = OilWarningType.PRESSURE_LOW.key
                severity = RiskSeverity.HIGH
                timestamp = engineOil?.timestamp
                isIgnored = false
                isExtraCode = true
            })
        }
    }

    // create tire pressure dtc if hasn't already been added
    tirePressure?.let { tire ->
        when {
            // The first matching branch wins, so at most one tire pressure code is added, and very
            // low takes priority over the others.
            tire.isTirePressureVeryLow() -> x.add(DiagnosticCode().apply {
                code = context.getString(R.string.vehicle_dtc_tire_pressure_very_low)
                description = context.getString(R.string.vehicle_dtc_tire_pressure_very_low_instructions)
                instructions = context.getString(R.string.vehicle_dtc_tire_pressure_very_low)
                severity = RiskSeverity.HIGH
                timestamp = tire.timestamp
                isIgnored = false
                isExtraCode = true
            })
            tire.isTirePressureLow() -> x.add(DiagnosticCode().apply {
                code = context.getString(R.string.vehicle_dtc_tire_pressure_low)
                description = context.getString(R.string.vehicle_dtc_tire_pressure_low_instructions)
                instructions = context.getString(R.string.vehicle_dtc_tire_pressure_low)
                severity = RiskSeverity.MEDIUM
                timestamp = tire.timestamp
                isIgnored = false
                isExtraCode = true
            })
            tire.isTirePressureSensorError() -> x.add(DiagnosticCode().apply {
                code = context.getString(R.string.vehicle_dtc_tire_pressure_sensor_error)
                description = context.getString(R.string.vehicle_dtc_tire_pressure_sensor_error_instructions)
                instructions = context.getString(R.string.vehicle_dtc_tire_pressure_sensor_error)
                severity = RiskSeverity.MEDIUM
                timestamp = tire.timestamp
                isIgnored = false
                isExtraCode = true
            })
            tire.isTirePressureIssue() -> x.add(DiagnosticCode().apply {
                code = context.getString(R.string.vehicle_dtc_tire_pressure_issue)
                description = context.getString(R.string.vehicle_dtc_tire_pressure_issue_instructions)
                instructions = context.getString(R.string.vehicle_dtc_tire_pressure_issue)
                severity = RiskSeverity.MEDIUM
                timestamp = tire.timestamp
                isIgnored = false
                isExtraCode = true
            })
        }
    }

    // When there is nothing to add, diagnosticCodes is left as it was, including null.
    if (x.isNotEmpty()) {
        // Codes are matched on code and timestamp only. The first one seen is kept, so an existing
        // code wins over a generated one with the same pair.
        val consideredCodes = HashSet<Pair<Any?, Any?>>()
        val uniqueCodes = ArrayList<DiagnosticCode>()
        for (item in x) {
            // add this code and timestamp combo to our set
            // if we get a false when we try to add, it means we already found the code and timestamp combo - we dont want it in our list
            if (consideredCodes.add(Pair(item.code, item.timestamp)))
                uniqueCodes.add(item)
        }
        // Keeps the original order, with existing codes first and generated codes after them.
        diagnosticCodes = uniqueCodes.toTypedArray()
    }
}

/**
 * Returns null when diagnosticCodes is null. Only codes with isExtraCode exactly true are
 * included.
 */
fun Vehicle.getSpecialDTCs(): List<DiagnosticCode>? = diagnosticCodes?.filter { it.isExtraCode == true }

/**
 * Only codes with isExtraCode exactly false are included, so a code with any other value is in
 * neither list.
 */
fun Vehicle.getNormalDTCs(): List<DiagnosticCode>? = diagnosticCodes?.filter { it.isExtraCode == false }
