/*
 * Gives each contextual card a priority from its class's position in a fixed order list. Positions
 * are multiplied by ten, which leaves room for DtcCard to add a severity offset inside its own
 * slot.
 */
@file:JvmName("ContextualCardKt")

package io.moj.motion.base.core.model

import androidx.annotation.Size
import io.moj.java.sdk.model.enums.RiskSeverity.HIGH
import io.moj.java.sdk.model.enums.RiskSeverity.LOW
import io.moj.java.sdk.model.enums.RiskSeverity.MEDIUM

// Display order of vehicle cards; the index determines a card's priority.
private val ContextualCard.Companion.VEHICLE_CARDS_ORDER: Array<out Class<out ContextualCard>> by lazy {
    arrayOf(
        DeviceOfflineCard::class.java, DeviceUnpluggedCard::class.java,
        AwaitingFirstTripCard::class.java, MultipleDtcCard::class.java, DtcCard::class.java,
        OilWarningCard::class.java, TirePressureWarningCard::class.java,
        SosSetupCard::class.java, SosSendCard::class.java,
        AirFilterAlertCard::class.java, GasStationsLowFuelCard::class.java,
        LowFuelCard::class.java, LowBatteryCard::class.java, BatteryAlertCard::class.java,
        BusinessTripCard::class.java,
        IncompleteCarProfileCard::class.java, CreateGeofenceCard::class.java,
        IncompleteGeofenceCard::class.java
    )
}

private const val PRIORITY_STEP = 10

val ContextualCard.priority: Int
    @Size(min = 0)
    get() {
        // indexOf returns -1 for a class not in the list, giving -10, which is below every listed
        // card's value. Example: DtcCard sits at index 4, so its base is 40.
        var priority = ContextualCard.VEHICLE_CARDS_ORDER
            .indexOf(this.javaClass)
            .times(PRIORITY_STEP)
        if (this is DtcCard) {
            // HIGH adds 1, MEDIUM 2 and LOW 3. A HIGH DtcCard gets 41 and a LOW one gets 43, both
            // still below OilWarningCard's 50.
            priority += when (riskSeverity) {
                HIGH -> 1
                MEDIUM -> 2
                LOW -> 3
                else -> 0
            }
        }
        return priority
    }
