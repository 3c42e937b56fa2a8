/*
 * Builds display text for vehicles, summarizes a selection of vehicles, computes fuel range,
 * classifies odometer, connection, staleness and offline state, and pairs vehicles with stored
 * color, icon and map settings. Name building falls back in a fixed order: explicit name, then VIN
 * details, then the stored image entry, then a default string. Stored settings are parsed from
 * JSON into the shared VehiclesStorage object, and normalizeVehicleName later reads that same
 * object, so names can depend on whichever storage was parsed last. Koin supplies the unit
 * converter and a Context. Top-level extensions pick status color attributes and merge synthetic
 * diagnostic codes, deduplicated, into a vehicle's code array.
 */
package io.moj.motion.base.util

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.model.values.Distance
import io.moj.java.sdk.model.values.FuelEfficiency
import io.moj.java.sdk.model.values.FuelLevel
import io.moj.java.sdk.model.values.NextService
import io.moj.java.sdk.model.values.Odometer
import io.moj.java.sdk.model.values.VehicleDetails
import io.moj.java.sdk.model.values.VinDetails
import io.moj.java.sdk.model.values.Volume
import io.moj.mobile.module.utility.android.common.StringUtils
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.motion.base.R
import io.moj.motion.base.core.model.Asset
import io.moj.motion.base.core.model.AssetColor
import io.moj.motion.base.core.model.DecoratedVehicle
import io.moj.motion.base.core.model.ServiceSchedule
import io.moj.motion.base.core.model.Storage
import io.moj.motion.base.core.model.vehicles.VehicleState
import io.moj.motion.base.core.model.vehicles.VehiclesStorage
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlin.math.abs
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.values.DiagnosticCode
import io.moj.java.sdk.model.values.TirePressure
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
 * Implements KoinComponent so that get() can resolve UnitConversionManager and Context without
 * callers passing them in.
 */
object VehicleUtils : KoinComponent {

    /**
     * Tolerance used by hasOdometerBeenSetByUser when it compares the odometer with the virtual
     * odometer.
     */
    const val EPSILON = 0.00001f

    /**
     * Attempt to find a name for a vehicle.
     *
     * If the vehicle has a name property set, use that.
     *
     * Otherwise, transform the make, model, and year into "Make Model Year".
     *
     * @return the normalized name for the vehicle.
     */
    fun normalizeVehicleName(
        context: Context? = null,
        vehicle: Vehicle?,
        nameFormatterVin: (VehicleDetails?, StringBuilder) -> Unit = ::appendMakeModelYear,
        nameFormatterImage: (VehiclesStorage.Vehicle.VehicleImage?, StringBuilder) -> Unit = ::appendMakeModelYear
    ): String {
        // An empty name counts as missing and falls through to the derived name.
        if (vehicle != null && !StringUtils.isStringNullOrEmpty(vehicle.name)) {
            return vehicle.name
        }
        val nameBuilder = StringBuilder()

        // For example, make "Ford", model null and year 0 append "Ford ". The year is dropped
        // because 0 is filtered out, and the trailing space is removed by the final trim.
        nameFormatterVin(vehicle?.vinDetails, nameBuilder)
        // The stored image entry is consulted only when the VIN details added nothing. It is read
        // from the shared VehiclesStorage container, which parseStorageToVehicleData fills.
        if (nameBuilder.isEmpty()) {
            VehiclesStorage.getVehicle(vehicle?.id)?.vehicleImage?.let {
                nameFormatterImage(it, nameBuilder)
            }
        }
        // Without a context there is no default, so the result can be an empty string.
        if (nameBuilder.isEmpty() && context != null) {
            nameBuilder.append(getDefaultVehicleName(context))
        }

        // Trim removes the separator space left after the make or model when later parts are
        // absent.
        return nameBuilder.toString().trim()
    }

    fun normalizeMakeAndModel(
        context: Context,
        vinDetails: VinDetails?
    ): String {
        val makeAndModelBuilder = StringBuilder()
        appendMakeAndModel(vinDetails, makeAndModelBuilder)
        // Unlike getMakeAndModel, an empty result is replaced by the unknown-model string.
        if (makeAndModelBuilder.isEmpty()) {
            makeAndModelBuilder.append(getDefaultVehicleMakeAndModel(context))
        }
        return makeAndModelBuilder.toString().trim()
    }

    /**
     * No default is applied here, so missing details give "".
     */
    fun getMakeAndModel(vinDetails: VinDetails?): String {
        val makeAndModelBuilder = StringBuilder()
        appendMakeAndModel(vinDetails, makeAndModelBuilder)
        return makeAndModelBuilder.toString().trim()
    }

    fun getMakeAndModel(vinDetails: VehicleDetails?): String {
        val makeAndModelBuilder = StringBuilder()
        appendMakeAndModel(vinDetails, makeAndModelBuilder)
        return makeAndModelBuilder.toString().trim()
    }

    fun getMakeModelYear(vehicleDetails: VehicleDetails?): String {
        val makeModelYearBuilder = StringBuilder()
        appendMakeModelYear(vehicleDetails, makeModelYearBuilder)
        return makeModelYearBuilder.toString().trim()

    }

    private fun appendMakeAndModel(
        vinDetails: VinDetails?,
        nameBuilder: StringBuilder
    ) {
        if (vinDetails == null) return
        appendMakeAndModel(vinDetails.make, vinDetails.model, nameBuilder)
    }

    private fun appendMakeAndModel(
        vinDetails: VehicleDetails?,
        nameBuilder: StringBuilder
    ) {
        if (vinDetails == null) return
        appendMakeAndModel(vinDetails.make, vinDetails.model, nameBuilder)
    }

    /**
     * A year of 0 is treated as absent, just like null.
     */
    fun appendMakeModelYear(vinDetails: VehicleDetails?, nameBuilder: StringBuilder) {
        if (vinDetails == null) return

        appendMakeModelYear(
            vinDetails.make,
            vinDetails.model,
            vinDetails.year?.takeIf { it != 0 }?.toString(),
            nameBuilder
        )
    }

    /**
     * The image year is already a string and is passed through unchanged.
     */
    fun appendMakeModelYear(image: VehiclesStorage.Vehicle.VehicleImage?, nameBuilder: StringBuilder) {
        if (image == null) return
        appendMakeModelYear(image.make, image.model, image.year, nameBuilder)
    }

    /**
     * The model gets no trailing space, so "Honda" and "Civic" give "Honda Civic". A model alone
     * is appended without any leading space.
     */
    private fun appendMakeAndModel(
        make: String?,
        model: String?,
        nameBuilder: StringBuilder
    ) {
        if (!StringUtils.isStringNullOrEmpty(make)) {
            nameBuilder.append(make)
            nameBuilder.append(" ")
        }
        if (!StringUtils.isStringNullOrEmpty(model)) {
            nameBuilder.append(model)
        }
    }

    /**
     * "Honda", "Civic" and "2018" give "Honda Civic 2018". With the model missing the result is
     * "Honda 2018". With only the make it is "Honda ", which callers trim.
     */
    private fun appendMakeModelYear(make: String?, model: String?, year: String?, nameBuilder: StringBuilder) {
        if (!StringUtils.isStringNullOrEmpty(make)) {
            nameBuilder.append(make)
            nameBuilder.append(" ")
        }
        if (!StringUtils.isStringNullOrEmpty(model)) {
            nameBuilder.append(model)
            nameBuilder.append(" ")
        }
        if (!StringUtils.isStringNullOrEmpty(year)) {
            nameBuilder.append(year)
        }
    }

    fun getDefaultVehicleName(context: Context): String = context.getString(R.string.unnamed_vehicle)

    fun getDefaultVehicleMakeAndModel(context: Context): String = context.getString(R.string.unknown_model)

    fun getFormattedVehicleNameString(
        context: Context,
        vehicleIds: List<String>,
        vehicleList: List<Vehicle>
    ): String {
        // Delegates to the array overload, so both overloads share the same rules.
        return getFormattedVehicleNameString(
            context,
            vehicleIds.toTypedArray(),
            vehicleList
        )
    }

    fun getFormattedVehicleNameString(
        context: Context,
        vehicleIds: Array<String>?,
        vehicleList: List<Vehicle>?
    ): String {
        // Null or empty ids, or a null vehicle list, yield the zero-vehicles string.
        if (vehicleIds.isNullOrEmpty() || vehicleList == null) {
            return context.getString(R.string.cars_0)
        }

        val vehicleNameList = ArrayList<String>()
        // Matches every id against every vehicle. Ids with no match are skipped, and duplicate ids
        // or duplicate vehicles add the same name more than once.
        vehicleIds.forEach { vehicleId ->
            vehicleList.forEach { vehicle ->
                if(TextUtils.equals(vehicleId, vehicle.id)) {
                    vehicleNameList.add(normalizeVehicleName(context, vehicle))
                }
            }
        }

        return when {
            // This case is tested first. If every listed vehicle matched, the result is the "all"
            // string even when there are only one or two vehicles. An empty vehicleList with
            // unmatched ids also gives 0 == 0 here.
            vehicleNameList.size == vehicleList.size -> {
                context.getString(R.string.cars_all)
            }
            // More than two matched names are shown as a count rather than listed.
            vehicleNameList.size > 2 -> {
                context.getString(R.string.cars_3_or_more, vehicleNameList.size)
            }
            vehicleNameList.size == 1 -> {
                vehicleNameList[0]
            }
            vehicleNameList.size == 2 -> {
                // The two names are ordered case-insensitively, so "audi" comes before "BMW"
                // whichever order the ids came in.
                if (vehicleNameList[0].compareTo(vehicleNameList[1], true) < 0) {
                    context.getString(R.string.cars_2, vehicleNameList[0], vehicleNameList[1])
                } else {
                    context.getString(R.string.cars_2, vehicleNameList[1], vehicleNameList[0])
                }
            }
            else -> {
                // Reached when no id matched in a non-empty list.
                context.getString(R.string.cars_0)
            }
        }
    }

    fun calculateRange(vehicle: Vehicle): Double? {
        // Returns null when the capacity, fuel level or efficiency is missing.
        val fuelCapacity = vehicle.vinDetails?.totalFuelCapacity ?: return null
        val fuelLevel = vehicle.fuelLevel
        val fuelEfficiency = vehicle.fuelEfficiency
        if (fuelLevel != null && fuelEfficiency != null) {
            return calculateRange(
                fuelCapacity,
                fuelLevel,
                fuelEfficiency
            )
        }
        return null
    }

    fun calculateRange(fuelCapacity: Volume, fuelLevel: FuelLevel, fuelEfficiency: FuelEfficiency): Double {
        // The fuel level is a percentage, hence the 0.01 factor. A level of 50 with a base
        // capacity of 60 and a base efficiency of 10 gives 0.5 × 60 × 10 = 300 in the product of
        // the base units. Each !! throws if that inner value is null.
        return 0.01 * fuelLevel.value!! * fuelCapacity.baseValue!! * fuelEfficiency.baseValue!!
    }

    /**
     * Treats the odometer as user-set only when both it and the virtual odometer are present and
     * they differ by more than EPSILON.
     */
    fun hasOdometerBeenSetByUser(vehicle: Vehicle?): Boolean {
        //odometer is not set
        if (vehicle?.odometer?.value == null) {
            return false
        }

        //virtual odometer is not set
        val realDouble = vehicle.virtualOdometer?.value
                ?: return false

        //difference is more than epsilon
        return abs(vehicle.odometer.value - realDouble) > EPSILON
    }

    /**
     * Looks only at whether realOdometer is present, not at its value.
     */
    fun hasRealOdometerValue(vehicle: Vehicle?): Boolean {
        return vehicle?.realOdometer != null
    }

    fun isConnected(vehicle: Vehicle?): Boolean{
        // All three conditions must hold: a non-empty mojioId, a battery object, and
        // battery.connected set to true.
        return vehicle != null
                && !TextUtils.isEmpty(vehicle.mojioId)
                && !SanityUtils.isNull(vehicle.battery)
                && SanityUtils.isTrue(vehicle.battery.connected)
    }

    fun isSetup(vehicle: Vehicle): Boolean {
        // Set up means a non-empty mojioId plus a GPS-locked location.
        return !TextUtils.isEmpty(vehicle.mojioId) && hasLocation(vehicle)
    }

    fun hasLocation(vehicle: Vehicle): Boolean {
        return !SanityUtils.isNull(vehicle.location) && LocationUtils.isGPSLocked(vehicle.location)
    }
    
    fun isStale(context: Context, vehicle: Vehicle): Boolean {
        // A missing gateway time is always treated as stale.
        if (vehicle.gatewayTime == null) return true
        val lagMs = LocalTimeUtils.getCurrentLocalTime(context) - vehicle.gatewayTime
        // The lag in milliseconds, measured against the local clock from LocalTimeUtils, is
        // compared with a threshold taken from integer resources.
        return lagMs > context.resources.getInteger(R.integer.vehicle_unknown_location_threshold_ms)
    }

    fun isStaleOffline(context: Context, vehicle: Vehicle): Boolean {
        if (vehicle.gatewayTime == null) return true
        val lagMs = LocalTimeUtils.getCurrentLocalTime(context) - vehicle.gatewayTime
        // Same test as isStale, but against the separate offline threshold resource.
        return lagMs > context.resources.getInteger(R.integer.vehicle_unknown_location_to_offline_threshold_ms)
    }

    fun getTitleName(context: Context, vehicle: Vehicle?, live: Boolean) = normalizeVehicleName(context, vehicle).let {
        val vehicleState = VehicleState.fromVehicle(context, vehicle)
        // OFFLINE and UNPLUGGED always add the offline suffix, while DRIVING_BUT_OFFLINE adds it
        // only when live is true. Every other state returns the plain name.
        when {
            vehicleState == VehicleState.OFFLINE ||
                    vehicleState == VehicleState.UNPLUGGED ||
                    (live && vehicleState == VehicleState.DRIVING_BUT_OFFLINE) -> {
                context.getString(R.string.toolbar_subtitle_vehicle_name_offline, it)
            }
            else -> it
        }
    }

    fun isOfflineState(vehicleState: VehicleState): Boolean{
        // UNPLUGGED is deliberately not counted as offline here; isUnpluggedState covers it.
        return vehicleState == VehicleState.OFFLINE || vehicleState == VehicleState.DRIVING_BUT_OFFLINE
    }
    fun isUnpluggedState(vehicleState: VehicleState): Boolean{
        return vehicleState == VehicleState.UNPLUGGED
    }

    /**
     * Assets that are not vehicles always give false.
     */
    fun isAssetVehicleUnplugged(context: Context, asset: Asset): Boolean =
        asset.isVehicle && isUnpluggedState(VehicleState.fromVehicle(context, asset.vehicle?.vehicle))

    fun getDecoratedVehicles(gson: Gson, vehicles: List<Vehicle>, storage: Storage?): List<DecoratedVehicle> {
        // The JSON parse also replaces the shared VehiclesStorage container as a side effect.
        val vehiclesData = parseStorageToVehicleData(gson, storage)
        return getDecoratedVehicles(gson, vehicles, vehiclesData)
    }

    fun getDecoratedVehicles(
        gson: Gson,
        vehicles: List<Vehicle>,
        vehiclesData: VehiclesStorage?
    ): List<DecoratedVehicle> =
        vehicles.map {
            // Each vehicle is matched to its stored entry by id. Vehicles with no entry get
            // default decoration.
            getDecoratedVehicle(it, vehiclesData?.getVehicle(it.id))
        }

    fun getDecoratedVehicle(gson: Gson, vehicle: Vehicle, storage: Storage?): DecoratedVehicle {
        val vehiclesData = parseStorageToVehicleData(gson, storage)
        return getDecoratedVehicle(vehicle, vehiclesData?.getVehicle(vehicle.id))
    }

    /**
     * Returns true when the odometer is null or the schedule has an empty interval list. A null
     * schedule or null intervals give false.
     */
    fun isAnyServiceIntervalShouldBeDone(
        odometer: Odometer?,
        serviceSchedule: ServiceSchedule?,
        context: Context
    ) = if (SanityUtils.isNull(odometer)) {
        true
    } else if (serviceSchedule?.serviceIntervals?.isEmpty() == true){
        true
    } else {
        // With no resources available the warning margin is 0.
        val mileageWarningLimit = context.resources?.getInteger(R.integer.service_schedule_mileage_limit) ?: 0
        val notCompletedServiceSchedules = serviceSchedule?.serviceIntervals?.filter { !it.completed }
        val odometerValue = getConvertedOdometerValue(odometer!!)
        notCompletedServiceSchedules?.any {
            // An interval counts as due once its distance is within the warning margin. For
            // example, an odometer of 9,600 miles with a margin of 500 flags an incomplete
            // interval at 10,000, because 10,000 ≤ 10,100.
            it.distanceKey <= odometerValue + mileageWarningLimit
        } ?: false
    }

    fun getConvertedOdometerValue(odometer: Odometer): Int {
        // The unit manager is resolved from Koin on every call.
        val unitManager: UnitConversionManager = get()
        val odometerValue = abs(unitManager.convert(odometer))
        // The value is converted to the user's unit and then to miles when that unit is
        // kilometers, so the result is always in miles. toInt truncates the fraction.
        val vehicleDistance = if (unitManager.distanceUnit == DistanceUnit.KILOMETERS) {
            unitManager.distanceUnit
                .convertTo(DistanceUnit.MILES)
                .convert(odometerValue)
        } else {
            odometerValue
        }
        return vehicleDistance.toInt()
    }

    /**
     * Returns null when the storage or its value is missing.
     */
    private fun parseStorageToVehicleData(gson: Gson, storage: Storage?): VehiclesStorage? {
        val json = storage?.value ?: return null

        return try {
            // Returns the VehiclesStorage singleton itself after replacing its container. If the
            // JSON is malformed, fromJson throws before the assignment, so the previous container
            // is kept and null is returned.
            VehiclesStorage.apply { container = gson.fromJson(json, VehiclesStorage.VehicleContainer::class.java) }
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    private fun getDecoratedVehicle(vehicle: Vehicle, vehicleData: VehiclesStorage.Vehicle?): DecoratedVehicle {
        val color = AssetColor.fromString(vehicleData?.color)
        val model = DecoratedVehicle.Model.fromString(vehicleData?.icon)
        val decoration = DecoratedVehicle.Decoration(color, model)
        // A vehicle with no stored entry, or no showOnMap value, is shown on the map.
        val isShowOnMap = vehicleData?.showOnMap ?: true
        return DecoratedVehicle(vehicle, decoration, isShowOnMap)
    }

    fun getConvertedNextServiceValue(nextService: NextService): Int {
        val unitManager: UnitConversionManager = get()
        // A missing distance is replaced by a default Distance() before conversion. The result is
        // then converted to miles and truncated like the odometer value.
        val serviceValue = unitManager.convert(nextService.distanceToNextService ?: Distance())

        val vehicleDistance = if (unitManager.distanceUnit == DistanceUnit.KILOMETERS) {
            unitManager.distanceUnit.convertTo(DistanceUnit.MILES).convert(serviceValue)
        } else {
            serviceValue
        }
        return vehicleDistance.toInt()
    }

    fun getUpcomingServiceMileageLimitValue(): Int {
        // Uses the Context resolved from Koin, because this method takes no parameters.
        val context: Context = get() //koin context instance
        val mileageWarningLimit = context.resources?.getInteger(R.integer.service_schedule_mileage_limit) ?: 0

        return mileageWarningLimit
    }
}

/**
 * A null reading gives statusFourColor. Readings from 0.0 up to but not including 25.0 give
 * statusThreeColor, from 25.0 up to but not including 50.0 give statusTwoColor, and any other
 * value gives statusOnColor.
 */
fun FuelLevel?.detectLevelColor() = SanityUtils.getValue(this)?.let {
    when {
        it >= 0.0 && it < 25.0 -> R.attr.statusThreeColor
        it >= 25.0 && it < 50.0 -> R.attr.statusTwoColor
        else -> R.attr.statusOnColor
    }
} ?: R.attr.statusFourColor

/**
 * Any code with HIGH severity selects statusThreeColor. A null list, an empty list, or a list with
 * no HIGH code selects statusTwoColor.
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
    // Entries are collected in this order: existing codes, oil level, air filter, brake fluid, oil
    // pressure, tires. Because of this order, the deduplication below keeps an existing code over
    // a new synthetic one with the same key.
    val diagnosticCodes: ArrayList<DiagnosticCode> = ArrayList()

    this.diagnosticCodes?.let {
        diagnosticCodes.addAll(it)
    }

    // At most one oil-level entry is added, and very low is checked before low and high.
    engineOil?.let { engineOil ->
        when {
            engineOil.hasVeryLowWarning() -> OilWarningType.LEVEL_VERY_LOW
            engineOil.hasLowWarning() -> OilWarningType.LEVEL_LOW
            engineOil.hasHighWarning() -> OilWarningType.LEVEL_HIGH
            else -> null
        }?.let { typeDetected ->
            diagnosticCodes += DiagnosticCode().apply {
                code = context.getString(R.string.vehicle_timeline_type_oil_level)
                description = context.getString(R.string.vehicle_overview_dtc_oil_and_pressure_alert, VehicleUtils.normalizeVehicleName(context, this@collectDTCs), context.getString(typeDetected.keyResId))
                // The instructions field carries the warning type's key rather than resource text.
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
                    // The air filter entry borrows the engine oil timestamp, which is null when
                    // there is no engine oil reading. That timestamp is also part of the
                    // deduplication key.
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

    // Oil pressure is checked independently of oil level, so one vehicle can get both oil entries.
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

    // Runs only when there are codes; otherwise the vehicle's existing array is left untouched.
    // Calling this again with the same readings adds no duplicates, because the earlier synthetic
    // codes already occupy the same code and timestamp keys.
    if (diagnosticCodes.isNotEmpty()) {
        // drop duplicates with the same code and timestamp, keeping the first one
        val dtcsSet: HashSet<Pair<String?, String?>> = HashSet()
        val costumizedDTCs: ArrayList<DiagnosticCode> = ArrayList()
        for (dtc in diagnosticCodes) {
            if (dtcsSet.add(Pair(dtc.code, dtc.timestamp))) {
                costumizedDTCs += dtc
            }
        }
        // Replaces the vehicle's code array, with the synthetic codes placed after the original
        // ones.
        this.diagnosticCodes = costumizedDTCs.toTypedArray()
    }
}

fun Vehicle.getSpecialDTCs(): List<DiagnosticCode>? {
    // Only codes with isExtraCode exactly true are returned. Those with a null flag are excluded
    // here and from getNormalDTCs.
    return this.diagnosticCodes?.filter {
        it.isExtraCode == true
    }
}

fun Vehicle.getNormalDTCs(): List<DiagnosticCode>? {
    // Only codes with isExtraCode exactly false are returned, so a null flag is excluded.
    return this.diagnosticCodes?.filter {
        it.isExtraCode == false
    }
}
