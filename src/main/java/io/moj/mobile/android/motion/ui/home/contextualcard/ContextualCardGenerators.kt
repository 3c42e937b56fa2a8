/*
 * Builds the home screen's contextual cards for one asset from its vehicle data, device, trips,
 * gas stations, geofences and SOS contacts. The public entry point passes its arguments unchanged
 * to a private builder. That builder works only when the asset holds a vehicle, and runs a fixed
 * series of separate checks: connection state, maintenance alerts, trouble codes, engine oil,
 * tires, battery, brake fluid, profile completeness, fuel, geofences and SOS. Each check that
 * applies appends a card, and several checks also read boolean resources or stored preferences
 * through the context. The collected cards are sorted by priority before returning, so the order
 * of the checks only breaks ties.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard

import android.content.Context
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.Geofence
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
import io.moj.mobile.android.motion.ui.home.contextualcard.card.OilWarningType
import io.moj.mobile.android.motion.ui.home.contextualcard.card.SmartFuelCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.SosSendCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.SosSetupCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.TirePressureWarningCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.priority
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.getNormalDTCs
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.android.motion.util.extension.hasAirFilterAlert
import io.moj.mobile.android.motion.util.extension.hasBatteryAlert
import io.moj.mobile.android.motion.util.extension.hasWarning
import io.moj.mobile.android.motion.util.extension.hasVeryLowWarning
import io.moj.mobile.android.motion.util.extension.hasLowWarning
import io.moj.mobile.android.motion.util.extension.hasHighWarning
import io.moj.mobile.android.motion.util.extension.hasPressureWarning
import io.moj.mobile.android.motion.util.extension.isTirePressureVeryLow
import io.moj.mobile.android.motion.util.extension.isTirePressureLow
import io.moj.mobile.android.motion.util.extension.isTirePressureSensorError
import io.moj.mobile.android.motion.util.extension.isTirePressureIssue
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.core.model.vehicles.VehicleState
import io.moj.motion.base.helper.isSmartFuelRecommendationSupported
import io.moj.motion.base.preferences.Preference
import io.moj.motion.data.model.sos.SosContact

/**
 * Generates a list of [ContextualCard]s for a given [Asset]
 */
fun Asset.generateContextualCards(
    context: Context,
    device: Device?,
    trips: List<Trip>?,
    smartGasStation: GasStation?,
    geofences: List<Geofence>?,
    sosContacts: List<SosContact>?,
    smartGasStationRecommendation: GasStation?,
): List<ContextualCard> {
    // No asset type is checked here, so every asset goes through the vehicle card rules.
    return generateVehicleContextualCards(context, device, trips, smartGasStation, geofences, sosContacts, smartGasStationRecommendation)
}

/**
 * Generates a list of [ContextualCard]s for a Vehicle
 */
private fun Asset.generateVehicleContextualCards(
    context: Context,
    device: Device?,
    trips: List<Trip>?,
    smartGasStation: GasStation?,
    geofences: List<Geofence>?,
    sosContacts: List<SosContact>?,
    smartGasStationRecommendation: GasStation?,
): List<ContextualCard> {
    // The list is created fresh on each call and only this function adds to it.
    val cards = mutableListOf<ContextualCard>()

    // When the asset has no nested vehicle, no check runs and an empty list is returned.
    vehicle?.vehicle?.let { vehicle ->
        // Offline vehicle cards
        if (vehicle.mojioId == null) {
            // A null mojioId means no device is linked, so the vehicle is reported as unplugged
            // instead of offline.
            cards.remove(DeviceOfflineCard) // not offline but unplugged
            cards.add(DeviceUnpluggedCard)
        }
        // The offline card also needs a mojioId, so an unplugged vehicle in the offline state
        // shows only the unplugged card. The awaiting-first-trip card needs a vehicle that is not
        // offline and a trip list that was loaded but is empty; null trips add no card.
        if (VehicleUtils.isOfflineState(VehicleState.fromVehicle(context, vehicle))) {
            if (vehicle.mojioId != null) {
                cards.add(DeviceOfflineCard)
            }
        } else if (trips != null && trips.isEmpty()) {
            cards.add(AwaitingFirstTripCard)
        }

        // Maintenance section
        if (vehicle.hasAirFilterAlert()) {
            // The warning timestamp is read through safe calls, so null reaches
            // convertTimestampToMillis when predictive maintenance data is missing.
            cards.add(
                AirFilterAlertCard.newInstance(
                    vehicle.id,
                    VehicleUtils.normalizeVehicleName(context, vehicle),
                    TimeUtils.convertTimestampToMillis(vehicle.predictiveMaintenance?.airFilterPredictiveWarning?.timestamp)
                )
            )
        }

        // This alert is separate from the battery severity check further down, so one vehicle can
        // get both a BatteryAlertCard and a LowBatteryCard.
        if (vehicle.hasBatteryAlert()) {
            cards.add(
                BatteryAlertCard.newInstance(
                    vehicle.id,
                    VehicleUtils.normalizeVehicleName(context, vehicle),
                    TimeUtils.convertTimestampToMillis(vehicle.predictiveMaintenance?.batteryPredictiveWarning?.timestamp)
                )
            )
        }

        // Ignored codes are dropped first. If none remain, takeIf yields null and no card is
        // added. Exactly one remaining code gives a detailed DtcCard, and two or more give a
        // single MultipleDtcCard that holds all of them.
        vehicle.getNormalDTCs()?.filter { !it.ignored }?.takeIf { it.isNotEmpty() }?.let { dtcs ->
            val card = if (dtcs.size == 1) {
                dtcs.first().run {
                    // Inside run, description, code, instructions and timestamp belong to the only
                    // remaining code. For example, description "Misfire" with code "P0300" gives
                    // "Misfire (P0300)".
                    val title = description.orEmpty() + " (${code.orEmpty()})"
                    // The code argument is the same object that run uses as its receiver.
                    DtcCard.newInstance(
                        vehicleId = vehicle.id,
                        code = dtcs.first(),
                        // Without instructions the generic title is shown and the code goes in the detail
                        name = if (instructions != null) title else context.getString(R.string.card_dtc_detected),
                        instructions = instructions ?: title,
                        timestamp = timestamp,
                        assetName = VehicleUtils.normalizeVehicleName(context, vehicle),
                    )
                }
            } else {
                // Unlike the single-code card, this one gets only the vehicle id and the code
                // list, with no name, timestamp or instructions.
                MultipleDtcCard(vehicleId = vehicle.id, codes = dtcs)
            }
            cards.add(card)
        }

        // Engine warnings

        vehicle.engineOil?.let { engineOil ->
            if (engineOil.hasVeryLowWarning()) {
                // The oil checks are separate ifs, not a when, so each warning function that
                // returns true adds its own card. Every oil card uses HIGH severity and differs
                // only in text and OilWarningType.
                cards.add(OilWarningCard.newInstance(
                    vehicleId = vehicle.id,
                    title = context.getString(R.string.vehicle_timeline_type_oil_level),
                    detail = context.getString(R.string.card_oil_level_very_low_issue_message),
                    cardSchemeTimestamp = engineOil.timestamp,
                    vehicleDisplayName = VehicleUtils.normalizeVehicleName(context, vehicle),
                    oilWarningType = OilWarningType.LEVEL_VERY_LOW,
                    riskSeverity = RiskSeverity.HIGH,
                ))
            }
            if (engineOil.hasLowWarning()) {
                cards.add(OilWarningCard.newInstance(
                    vehicleId = vehicle.id,
                    title = context.getString(R.string.vehicle_timeline_type_oil_level),
                    detail = context.getString(R.string.card_oil_level_low_issue_message),
                    cardSchemeTimestamp = engineOil.timestamp,
                    vehicleDisplayName = VehicleUtils.normalizeVehicleName(context, vehicle),
                    oilWarningType = OilWarningType.LEVEL_LOW,
                    riskSeverity = RiskSeverity.HIGH,
                ))
            }
            if (engineOil.hasHighWarning()) {
                cards.add(OilWarningCard.newInstance(
                    vehicleId = vehicle.id,
                    title = context.getString(R.string.vehicle_timeline_type_oil_level),
                    detail = context.getString(R.string.card_oil_level_high_issue_message),
                    cardSchemeTimestamp = engineOil.timestamp,
                    vehicleDisplayName = VehicleUtils.normalizeVehicleName(context, vehicle),
                    oilWarningType = OilWarningType.LEVEL_HIGH,
                    riskSeverity = RiskSeverity.HIGH,
                ))
            }

            // Pressure warnings use their own title string, while the three level warnings share
            // the oil level title.
            if (engineOil.hasPressureWarning()) {
                cards.add(OilWarningCard.newInstance(
                    vehicleId = vehicle.id,
                    title = context.getString(R.string.vehicle_timeline_type_oil_pressure),
                    detail = context.getString(R.string.card_oil_pressure_issue_message),
                    cardSchemeTimestamp = engineOil.timestamp,
                    vehicleDisplayName = VehicleUtils.normalizeVehicleName(context, vehicle),
                    oilWarningType = OilWarningType.PRESSURE_LOW,
                    riskSeverity = RiskSeverity.HIGH,
                ))
            }
        }

        // Tires
        vehicle.tirePressure?.let { tirePressure ->
            when {
                // The tire checks form a when, so only the first matching condition adds a card.
                // The order is very low (HIGH), then low, sensor error and generic issue (all
                // MEDIUM). For example, pressure that is both very low and in sensor error adds
                // only the very-low card.
                tirePressure.isTirePressureVeryLow() ->
                    cards.add(TirePressureWarningCard.newInstance(
                        vehicleId = vehicle.id,
                        title = context.getString(R.string.vehicle_dtc_tire_pressure_very_low),
                        detail = context.getString(R.string.card_tire_pressure_very_low_message),
                        cardSchemeTimestamp = tirePressure.timestamp,
                        vehicleDisplayName = VehicleUtils.normalizeVehicleName(context, vehicle),
                        riskSeverity = RiskSeverity.HIGH,
                    ))

                tirePressure.isTirePressureLow() ->
                    cards.add(TirePressureWarningCard.newInstance(
                        vehicleId = vehicle.id,
                        title = context.getString(R.string.vehicle_dtc_tire_pressure_low),
                        detail = context.getString(R.string.card_tire_pressure_low_message),
                        cardSchemeTimestamp = tirePressure.timestamp,
                        vehicleDisplayName = VehicleUtils.normalizeVehicleName(context, vehicle),
                        riskSeverity = RiskSeverity.MEDIUM,
                    ))

                tirePressure.isTirePressureSensorError() ->
                    cards.add(TirePressureWarningCard.newInstance(
                        vehicleId = vehicle.id,
                        title = context.getString(R.string.vehicle_dtc_tire_pressure_sensor_error),
                        detail = context.getString(R.string.vehicle_dtc_tire_pressure_sensor_error_instructions),
                        cardSchemeTimestamp = tirePressure.timestamp,
                        vehicleDisplayName = VehicleUtils.normalizeVehicleName(context, vehicle),
                        riskSeverity = RiskSeverity.MEDIUM,
                    ))

                tirePressure.isTirePressureIssue() ->
                    cards.add(TirePressureWarningCard.newInstance(
                        vehicleId = vehicle.id,
                        title = context.getString(R.string.vehicle_dtc_tire_pressure_issue),
                        detail = context.getString(R.string.vehicle_dtc_tire_pressure_issue_instructions),
                        cardSchemeTimestamp = tirePressure.timestamp,
                        vehicleDisplayName = VehicleUtils.normalizeVehicleName(context, vehicle),
                        riskSeverity = RiskSeverity.MEDIUM,
                    ))
                else -> {}
            }
        }

        // Battery
        vehicle.battery?.let { battery ->
            if (battery.riskSeverity == RiskSeverity.HIGH) {
                // HIGH and CRITICAL both build the same LowBatteryCard, while any other severity
                // adds nothing. device?.mojio is null when no device was passed.
                cards.add(LowBatteryCard.newInstance(vehicle, device?.mojio))
            } else if (battery.riskSeverity == RiskSeverity.CRITICAL) {
                cards.add(LowBatteryCard.newInstance(vehicle, device?.mojio))
            } else Unit
        }

        // Brake Fluid
        vehicle.brakeFluid?.let { brakeFluid ->
            if (brakeFluid.hasWarning()) {
                // Brake fluid warnings always carry LOW severity, whatever the reading.
                cards.add(BrakeFluidWarningCard.newInstance(
                    vehicleId = vehicle.id,
                    cardSchemeTimestamp = brakeFluid.timestamp,
                    vehicleDisplayName = VehicleUtils.normalizeVehicleName(context, vehicle),
                    riskSeverity = RiskSeverity.LOW,
                ))
            }
        }

        // Business trip card
        if (context.resources.getBoolean(R.bool.context_card_show_business_tagging)) {
            // The business card needs all of these: the resource flag, trips that were loaded, at
            // least five of them, and the preference, which defaults to true. For example, four
            // trips add no card.
            trips?.let {
                if (it.size >= 5 && Preference.SHOW_BUSINESS_CARD.getBooleanValue(context, true)) {
                    cards.add(BusinessTripCard())
                }
            }
        }

        // Incomplete Car Profile
        if (!(!vehicle.vin.isNullOrEmpty() &&
                (VehicleUtils.hasOdometerBeenSetByUser(vehicle) || VehicleUtils.hasRealOdometerValue(vehicle)) &&
                (!context.getBoolean(R.bool.context_card_license_plate_mandatory_field) || !vehicle.licensePlate.isNullOrEmpty()))
        ) {
            // The profile counts as complete only when the VIN is non-empty, the odometer is
            // either set by the user or a real value, and a license plate is present if the
            // resource marks it mandatory. Failing any one of these adds this card.
            cards.add(IncompleteCarProfileCard(vehicleId = vehicle.id))
        }

        // Smart fuel card
        if (context.isSmartFuelRecommendationSupported() && smartGasStation != null) {
            // The card needs both platform support for recommendations and a non-null
            // smartGasStation.
            cards.add(SmartFuelCard.newInstance(context, vehicle, smartGasStation))
        }

        // Low-Fuel Card
        vehicle.fuelLevel?.takeIf {
            // Only MEDIUM, HIGH or CRITICAL fuel severity adds a card, and a null severity matches
            // none of them. The linked variant uses smartGasStationRecommendation, a different
            // parameter from the smartGasStation used by the smart fuel card.
            it.riskSeverity == RiskSeverity.MEDIUM
                    || it.riskSeverity == RiskSeverity.HIGH
                    || it.riskSeverity == RiskSeverity.CRITICAL
        }?.also { fuelLevel ->
            val fuelCard: ContextualCard = if (context.getBoolean(R.bool.dashboard_fuel_linking_to_gas_stations_enabled)) {
                GasStationsLowFuelCard.newInstance(context, vehicle, smartGasStationRecommendation, fuelLevel)
            } else {
                // The unlinked low-fuel card always gets an empty station list.
                LowFuelCard.newInstance(context, vehicle, emptyList(), fuelLevel)
            }
            cards.add(fuelCard)
        }

        // Geofence card
        if (!Preference.HIDE_CREATE_GEOFENCE_CARD.getBooleanValue(context, false) && geofences != null && geofences.isEmpty()) {
            // This branch runs only when the geofence list was loaded and is empty, so hasGeofence
            // is always false here.
            cards.add(CreateGeofenceCard(hasGeofence = geofences.isNotEmpty()))
        } else if (geofences != null) {
            // This branch is also reached when the list is empty but the create card is hidden,
            // and then find returns null. Only geofences whose assetIds list is non-null and empty
            // match, and only the first match gets a card.
            val missingVehicleGeofence = geofences.find { it.assetIds?.isEmpty() == true }

            if (missingVehicleGeofence != null) {
                cards.add(IncompleteGeofenceCard.newInstance(missingVehicleGeofence))
            }
        }

        // SOS contacts card
        if (context.resources.getBoolean(R.bool.account_sos_enabled) && Preference.SHOW_SOS_CARD.getBooleanValue(context, true)) {
            // SOS cards need both the resource flag and the preference, which defaults to true. At
            // least one contact gives the send card, and a null or empty list gives the setup
            // card.
            if (!sosContacts.isNullOrEmpty()) {
                cards.add(SosSendCard(vehicle.id))
            } else {
                cards.add(SosSetupCard(vehicle.id))
            }
        }
    }

    // sortedBy returns a new list and is stable, so cards with equal priority keep the order in
    // which the checks added them.
    return cards.sortedBy { it.priority }
}
