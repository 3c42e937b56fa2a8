/*
 * Maps each ContextualCard variant to the analytics events sent when it is tapped. tappedEvent
 * always gives an event for a tap on the card. detailedTappedEvent gives an event for a secondary
 * action, or null for cards that have none. Both are when expressions with no else branch, so
 * adding a new card variant stops compilation until both mappings handle it.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.analytics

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
import io.moj.motion.base.analytics.Event

/**
 * Cards can share an event. LowFuelCard and GasStationsLowFuelCard both map to
 * CONTEXT_CARD_LOW_FUEL_TAPPED, so the recorded event cannot tell those two apart.
 */
internal val ContextualCard.tappedEvent: Event
    get() = when (this) {
        is DtcCard -> Event.CONTEXT_CARD_DTC_TAPPED
        is OilWarningCard -> Event.CONTEXT_CARD_OIL_WARNING_TAPPED
        is TirePressureWarningCard -> Event.CONTEXT_CARD_TIRE_PRESSURE_WARNING_TAPPED
        // DeviceUnpluggedCard, DeviceOfflineCard and AwaitingFirstTripCard are matched by equality
        // rather than by an is type check, unlike the other branches.
        DeviceUnpluggedCard -> Event.CONTEXT_CARD_DEVICE_UNPLUGGED_TAPPED
        is LowBatteryCard -> Event.CONTEXT_CARD_LOW_BATTERY_SUDDEN_TAPPED
        DeviceOfflineCard -> Event.CONTEXT_CARD_DEVICE_OFFLINE_TAPPED
        is IncompleteCarProfileCard -> Event.CONTEXT_CARD_COMPLETE_CAR_PROFILE_TAPPED
        AwaitingFirstTripCard -> Event.CONTEXT_CARD_AWAITING_FIRST_TRIP_TAPPED
        is MultipleDtcCard -> Event.CONTEXT_CARD_MULTIPLE_DTC_TAPPED
        is LowFuelCard -> Event.CONTEXT_CARD_LOW_FUEL_TAPPED
        is SmartFuelCard -> Event.CONTEXT_CARD_SMART_FUEL_NAVIGATE_TAPPED
        is GasStationsLowFuelCard -> Event.CONTEXT_CARD_LOW_FUEL_TAPPED
        is CreateGeofenceCard -> Event.CONTEXT_CARD_CREATE_FIRST_GEOFENCE_TAPPED
        is IncompleteGeofenceCard -> Event.CONTEXT_CARD_INCOMPLETE_GEOFENCE_TAPPED
        is SosSetupCard -> Event.CONTEXT_CARD_SETUP_SOS_TAPPED
        is SosSendCard -> Event.CONTEXT_CARD_SEND_SOS_TAPPED
        is AirFilterAlertCard -> Event.CONTEXT_CARD_AIR_FILTER_TAPPED
        is BatteryAlertCard -> Event.CONTEXT_CARD_BATTERY_FAIL_TAPPED
        is BusinessTripCard -> Event.CONTEXT_CARD_BUSINESS_TRIP_TAPPED
        is BrakeFluidWarningCard -> Event.CONTEXT_CARD_LOW_BRAKE_FLUID_TAPPED
    }

/**
 * Twelve variants return null here and eight return an event, so callers must handle null. For
 * SmartFuelCard, IncompleteGeofenceCard, BusinessTripCard and BrakeFluidWarningCard, the event
 * equals their tappedEvent, so a detailed tap and a plain tap record the same event.
 */
internal val ContextualCard.detailedTappedEvent: Event?
    get() = when (this) {
        is DtcCard -> null
        is OilWarningCard -> null
        is TirePressureWarningCard -> null
        DeviceUnpluggedCard -> null
        is LowBatteryCard -> null
        DeviceOfflineCard -> null
        is IncompleteCarProfileCard -> null
        // From here down, LowFuelCard and GasStationsLowFuelCard both give
        // CONTEXT_CARD_LOW_FUEL_NAVIGATE_TAPPED. The SOS, air filter and battery alert cards give
        // null.
        AwaitingFirstTripCard -> null
        is MultipleDtcCard -> Event.CONTEXT_CARD_MULTIPLE_DTC_MORE_TAPPED
        is LowFuelCard -> Event.CONTEXT_CARD_LOW_FUEL_NAVIGATE_TAPPED
        is SmartFuelCard -> Event.CONTEXT_CARD_SMART_FUEL_NAVIGATE_TAPPED
        is GasStationsLowFuelCard -> Event.CONTEXT_CARD_LOW_FUEL_NAVIGATE_TAPPED
        is CreateGeofenceCard -> Event.CONTEXT_CARD_CREATE_FIRST_GEOFENCE_CREATE_TAPPED
        is IncompleteGeofenceCard -> Event.CONTEXT_CARD_INCOMPLETE_GEOFENCE_TAPPED
        is SosSetupCard -> null
        is SosSendCard -> null
        is AirFilterAlertCard -> null
        is BatteryAlertCard -> null
        is BusinessTripCard -> Event.CONTEXT_CARD_BUSINESS_TRIP_TAPPED
        is BrakeFluidWarningCard -> Event.CONTEXT_CARD_LOW_BRAKE_FLUID_TAPPED
    }
