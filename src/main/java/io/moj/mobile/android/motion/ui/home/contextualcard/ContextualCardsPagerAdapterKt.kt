/*
 * Chooses the layout resource for each kind of contextual card through an extension property on
 * ContextualCard. Each card type falls into one of five layouts: action, text, image, and two gas
 * station layouts. The when is an expression with no else branch, so Kotlin requires it to cover
 * every ContextualCard subtype. Adding a new card type therefore fails to compile until it is
 * given a layout here.
 */
@file:JvmName("ContextualCardsPagerAdapterKt")

package io.moj.mobile.android.motion.ui.home.contextualcard

import androidx.annotation.LayoutRes
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.home.contextualcard.card.AirFilterAlertCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.AwaitingFirstTripCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.BatteryAlertCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.BrakeFluidWarningCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.BusinessTripCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.ContextualCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.CreateGeofenceCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.DeviceOfflineCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.DeviceUnpluggedCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.DtcCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.GasStationsLowFuelCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.IncompleteCarProfileCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.IncompleteGeofenceCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.LowBatteryCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.LowFuelCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.MultipleDtcCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.OilWarningCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.SmartFuelCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.SosSendCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.SosSetupCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.TirePressureWarningCard

/**
 * Fourteen of the twenty listed types use the action layout; for example, a LowBatteryCard gets
 * view_contextual_card_text and an AwaitingFirstTripCard gets view_contextual_card_image.
 */
val ContextualCard.layoutRes: Int
    /**
     * The annotation lets lint check that callers use the result where a layout resource id is
     * expected.
     */
    @LayoutRes
    get() {
        // Branches are tested from top to bottom, so if one card type extended another, the first
        // branch that matches would decide its layout.
        return when (this) {
            is DtcCard,
            is OilWarningCard,
            is TirePressureWarningCard -> R.layout.view_contextual_card_action
            is DeviceUnpluggedCard,
            is LowBatteryCard,
            is DeviceOfflineCard -> R.layout.view_contextual_card_text
            is IncompleteCarProfileCard,
            is MultipleDtcCard,
            is LowFuelCard,
            is CreateGeofenceCard,
            is IncompleteGeofenceCard,
            is SosSetupCard,
            is SosSendCard,
            is AirFilterAlertCard,
            is BatteryAlertCard,
            is BusinessTripCard,
            is BrakeFluidWarningCard -> R.layout.view_contextual_card_action
            is AwaitingFirstTripCard -> R.layout.view_contextual_card_image
            is GasStationsLowFuelCard -> R.layout.view_contextual_card_gas_stations_low_fuel
            is SmartFuelCard -> R.layout.view_contextual_card_gas_stations_smart_fuel
        }
    }
