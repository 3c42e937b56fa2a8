@file:JvmName("ContextualCardKt")

package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity

/**
 * Gap between neighbouring card types. It leaves room for DtcCard offsets of 1 to 3 without
 * reaching the next type's value.
 */
private const val PRIORITY_STEP = 10

/**
 * Built on first access. Earlier entries are marked as higher priority.
 */
private val VEHICLE_CARDS_ORDER by lazy {
    arrayOf<Class<out ContextualCard>>(
        // card with highest priority
        DeviceOfflineCard::class.java,
        DeviceUnpluggedCard::class.java,
        AwaitingFirstTripCard::class.java,
        MultipleDtcCard::class.java,
        DtcCard::class.java,
        OilWarningCard::class.java,
        BrakeFluidWarningCard::class.java,
        TirePressureWarningCard::class.java,
        SosSetupCard::class.java,
        SosSendCard::class.java,
        AirFilterAlertCard::class.java,
        SmartFuelCard::class.java,
        GasStationsLowFuelCard::class.java,
        LowFuelCard::class.java,
        LowBatteryCard::class.java,
        BatteryAlertCard::class.java,
        BusinessTripCard::class.java,
        IncompleteCarProfileCard::class.java,
        CreateGeofenceCard::class.java,
        IncompleteGeofenceCard::class.java
        // card with lowest priority
    )
}

/**
 * Example: DtcCard is at index 4, so HIGH or CRITICAL give 41, MEDIUM 42, LOW 43, and UNKNOWN
 * stays 40. A class not in the order gets indexOf -1 and so -10.
 */
val ContextualCard.priority: Int
    get() = VEHICLE_CARDS_ORDER.indexOf(this::class.java).let {
        // Position in the order times PRIORITY_STEP, plus a severity offset for DTC cards
        var priority = it * PRIORITY_STEP
        if (this is DtcCard) {
            when (this.riskSeverity) {
                RiskSeverity.HIGH,
                RiskSeverity.CRITICAL -> {
                    priority++
                }

                RiskSeverity.MEDIUM -> {
                    priority += 2
                }

                RiskSeverity.LOW -> {
                    priority += 3
                }

                else -> {}
            }
        }
        priority
    }
