/*
 * Turns vehicle records into display names, state flags, range and service figures, and warning
 * codes for the app. Name building runs through a chain of append helpers that write into one
 * StringBuilder and leave trailing spaces, which the methods returning a String then trim. The
 * decoration path parses stored JSON onto the shared VehiclesStorage object, and
 * normalizeVehicleName queries that same object by vehicle id when VIN details yield no name.
 * Distance helpers fetch a UnitConversionManager through Koin and convert to miles when the user's
 * unit is kilometres. The top-level extensions pick status colour attributes and merge synthetic
 * warning codes into a vehicle's code array, removing repeats by code and timestamp.
 */
package io.moj.mobile.android.motion.util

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
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.module.utility.android.common.StringUtils
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.motion.base.core.model.ServiceSchedule
import io.moj.motion.base.core.model.vehicles.VehicleState
import io.moj.motion.base.core.model.vehicles.VehiclesStorage
import io.moj.motion.base.core.model.vehicles.VehiclesStorage.Vehicle.VehicleImage
import io.moj.motion.base.util.LocalTimeUtils
import io.moj.motion.base.util.UnitConversionManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.values.DiagnosticCode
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

/**
 * Stateless helper object; it implements KoinComponent only so the distance helpers can call get()
 * for a UnitConversionManager or Context.
 */
object VehicleUtils : KoinComponent {
    // Tolerance when comparing odometer readings
    const val EPSILON = 1e-05f

    /**
     * Picks the first source that produces text: the vehicle's own name, then the VIN formatter,
     * then the formatter for the stored vehicle image, then the default "unnamed" string. A null
     * vehicle skips the name check and the VIN step, so it relies on storage lookup with a null id
     * or on the default.
     */
    fun normalizeVehicleName(
        context: Context,
        vehicle: Vehicle?,
        nameFormatterVin: (VehicleDetails?, StringBuilder) -> Unit = ::appendMakeModelYear,
        nameFormatterImage: (VehicleImage?, StringBuilder) -> Unit = ::appendMakeModelYear
    ): String {
        // If vehicle name exists, use it
        if (vehicle != null && !StringUtils.isStringNullOrEmpty(vehicle.name)) return vehicle.name!!
        // One builder is shared by both formatters, so the isEmpty checks below tell whether an
        // earlier step wrote anything.
        val builder = StringBuilder()

        // Append make, model and year from the VIN details
        nameFormatterVin(vehicle?.getVinDetails(), builder)

        // If the VIN details gave nothing, see if the server is storing info
        if (builder.isEmpty()) {
            // Reads the shared VehiclesStorage object, which parseStorageToVehicleData fills, so
            // the result can depend on whether storage was parsed earlier.
            VehiclesStorage.getVehicle(vehicle?.getId())?.let { vData ->
                // Add make, model and year from the stored vehicle image
                vData.vehicleImage?.let {
                    // Only reached when the VIN step wrote nothing, so image data never mixes with
                    // VIN data.
                    nameFormatterImage(it, builder)
                }
            }
        }

        // If no make, model or year, use the default name
        if (builder.isEmpty()) builder.append(getDefaultVehicleName(context))

        // Return trimmed name
        return builder.toString().trim { it <= ' ' }
    }

    /**
     * Same as getMakeAndModel but falls back to the "unknown model" string when neither make nor
     * model is present, so the result is never empty.
     */
    fun normalizeMakeAndModel(context: Context, details: VinDetails?): String {
        val builder = StringBuilder()

        // Append Make and Model in preferred order
        appendMakeAndModel(details, builder)

        // If no Make and Model, append default Make and Model
        if (builder.isEmpty()) builder.append(getDefaultVehicleMakeAndModel(context))

        // Return trimmed name
        return builder.toString().trim { it <= ' ' }
    }

    /**
     * Returns an empty string when details are null or carry no make or model; there is no default
     * here, unlike normalizeMakeAndModel.
     */
    fun getMakeAndModel(details: VinDetails?): String {
        val builder = StringBuilder()
        appendMakeAndModel(details, builder)
        return builder.toString().trim { it <= ' ' }
    }

    /**
     * VehicleDetails overload of the VinDetails version, with the same empty-string result for
     * missing data.
     */
    fun getMakeAndModel(details: VehicleDetails?): String {
        val builder = StringBuilder()
        appendMakeAndModel(details, builder)
        return builder.toString().trim { it <= ' ' }
    }

    /**
     * Example: make "Honda", model "Civic", year 0 yields "Honda Civic " in the builder, trimmed
     * to "Honda Civic".
     */
    fun getMakeModelYear(details: VehicleDetails?): String {
        val builder = StringBuilder()
        appendMakeModelYear(details, builder)
        return builder.toString().trim { it <= ' ' }
    }

    /**
     * Null details leave the builder untouched, so callers detect absence by an empty builder.
     */
    private fun appendMakeAndModel(details: VinDetails?, nameBuilder: StringBuilder) {
        // If no vehicle details defined, return
        if (details == null) return
        appendMakeAndModel(details.make, details.model, nameBuilder)
    }

    private fun appendMakeAndModel(details: VehicleDetails?, nameBuilder: StringBuilder) {
        // If no vehicle details defined, return
        if (details == null) return
        appendMakeAndModel(details.make, details.model, nameBuilder)
    }

    /**
     * Public and used as the default VIN formatter in normalizeVehicleName; it does not trim, so a
     * caller with its own builder must trim the trailing space.
     */
    fun appendMakeModelYear(details: VehicleDetails?, nameBuilder: StringBuilder) {
        // If no vehicle details defined, return
        if (details == null) return
        val year = details.year
        // A year of 0 is treated as missing and becomes null, so it is not printed as "0".
        appendMakeModelYear(details.make, details.model, (if (year == 0) null else year)?.toString(), nameBuilder)
    }

    /**
     * Stored image data already holds the year as a string, so it is passed through without the
     * zero check.
     */
    fun appendMakeModelYear(vehicleImage: VehicleImage?, nameBuilder: StringBuilder) {
        // If no vehicle image defined, return
        if (vehicleImage == null) return
        appendMakeModelYear(vehicleImage.make, vehicleImage.model, vehicleImage.year, nameBuilder)
    }

    /**
     * Make is followed by a space even when model is missing, leaving "Make " for the caller to
     * trim.
     */
    private fun appendMakeAndModel(make: String?, model: String?, nameBuilder: StringBuilder) {
        // If make exists, append make
        if (!StringUtils.isStringNullOrEmpty(make)) {
            nameBuilder.append(make).append(" ")
        }

        // If model exists, append model
        if (!StringUtils.isStringNullOrEmpty(model)) {
            nameBuilder.append(model)
        }
    }

    /**
     * Each present part except year gets a trailing space; missing parts are skipped, so "Honda"
     * plus year "2019" gives "Honda 2019".
     */
    private fun appendMakeModelYear(make: String?, model: String?, year: String?, nameBuilder: StringBuilder) {
        // If make exists, append make
        if (!StringUtils.isStringNullOrEmpty(make)) {
            nameBuilder.append(make).append(" ")
        }

        // If model exists, append model
        if (!StringUtils.isStringNullOrEmpty(model)) {
            // With no year this space stays at the end, which is why every returning caller trims
            // characters at or below ' '.
            nameBuilder.append(model).append(" ")
        }

        // If year exists, append year
        if (!StringUtils.isStringNullOrEmpty(year)) {
            nameBuilder.append(year)
        }
    }

    /**
     * Fallback shown when no name, make, model or year is available.
     */
    fun getDefaultVehicleName(context: Context): String {
        return context.getString(R.string.unnamed_vehicle)
    }

    fun getDefaultVehicleMakeAndModel(context: Context): String {
        return context.getString(R.string.unknown_model)
    }

    /**
     * List overload that copies the ids into an array and delegates.
     */
    fun getFormattedVehicleNameString(context: Context, vehicleIds: List<String>, vehicleList: List<Vehicle>): String {
        return getFormattedVehicleNameString(context, vehicleIds.toTypedArray(), vehicleList)
    }

    /**
     * Builds a summary label for a set of selected vehicle ids: the "0 cars" string for null or
     * empty input, otherwise a label based on how many ids matched vehicles in the list.
     */
    fun getFormattedVehicleNameString(context: Context, vehicleIds: Array<String>?, vehicleList: List<Vehicle>?): String {
        if (vehicleIds == null || vehicleIds.isEmpty() || vehicleList == null) return context.getString(
            R.string.cars_0
        )

        // Get vehicle names of selected vehicles
        val vehicleNames: MutableList<String> =
            ArrayList()
        // Nested scan, so the cost is ids × vehicles; each matching pair adds a name, so a
        // repeated id adds its name again and counts toward the size.
        for (selectedVehicleId in vehicleIds) {
            for (vehicle in vehicleList) {
                if (TextUtils.equals(selectedVehicleId, vehicle.id)) {
                    vehicleNames.add(normalizeVehicleName(context, vehicle))
                }
            }
        }
        // Branch order matters: the "all" check comes first, so selecting both of two vehicles
        // gives the "all" string rather than two names.
        return when {
            // Example: 3 vehicles with all 3 ids selected gives cars_all; 4 vehicles with 3
            // selected falls through to cars_3_or_more with count 3.
            vehicleNames.isNotEmpty() && vehicleNames.size == vehicleList.size -> context.getString(R.string.cars_all)
            // Size is at least 3 here, so the branches below handle only 1 or 2 names.
            vehicleNames.size > 2 -> context.getString(R.string.cars_3_or_more, vehicleNames.size)
            vehicleNames.size == 1 -> vehicleNames[0]
            // Case-insensitive order, so "bmw" and "Audi" produce "Audi" then "bmw".
            vehicleNames.size == 2 -> // Present vehicles in alphabetical order
                if (vehicleNames[0].compareTo(
                        vehicleNames[1], ignoreCase = true
                    ) < 0) context.getString(R.string.cars_2, vehicleNames[0], vehicleNames[1])
                else context.getString(R.string.cars_2, vehicleNames[1], vehicleNames[0])
            else -> context.getString(R.string.cars_0)
        }
    }

    /**
     * Returns null when total fuel capacity, fuel level or fuel efficiency is missing; otherwise
     * delegates to the three-value overload.
     */
    fun calculateRange(vehicle: Vehicle): Double? {
        return vehicle.getVinDetails()?.totalFuelCapacity?.let { totalCapacity ->
            vehicle.fuelLevel?.let { fuelLevel ->
                vehicle.fuelEfficiency?.let { fuelEfficiency ->
                    calculateRange(totalCapacity, fuelLevel, fuelEfficiency)
                }
            }
        }
    }

    /**
     * Range equals the fraction of the tank filled times capacity times efficiency, all taken as
     * base values.
     */
    fun calculateRange(
        fuelCapacity: Volume,
        fuelLevel: FuelLevel,
        fuelEfficiency: FuelEfficiency
    ): Double {
        // Level is read as a percentage, hence 0.01. Example: level 50, capacity 60 and efficiency
        // 15 give 50 × 0.01 × 60 × 15 = 450. A null value inside any argument throws here.
        return fuelLevel.value!! * 0.01 * fuelCapacity.baseValue!! * fuelEfficiency.baseValue!!
    }

    /**
     * True only when both the odometer and the virtual odometer have values and they differ by
     * more than EPSILON; any missing value gives false. Example: 1000.0 against 1000.000001 is
     * within tolerance, so false.
     */
    fun hasOdometerBeenSetByUser(vehicle: Vehicle?): Boolean {
        return vehicle?.odometer?.value?.let { odometerValue ->
            vehicle?.virtualOdometer?.value?.let { virtualValue ->
                Math.abs(odometerValue - virtualValue) > EPSILON
            }
        } ?: false
    }

    /**
     * Only checks that a real odometer object exists, not its value.
     */
    fun hasRealOdometerValue(vehicle: Vehicle?): Boolean {
        return vehicle?.realOdometer != null
    }

    /**
     * All three conditions are required: a non-empty mojioId, a battery object, and that battery
     * reporting connected.
     */
    fun isConnected(vehicle: Vehicle?): Boolean {
        return vehicle != null && !TextUtils.isEmpty(vehicle.mojioId) && !SanityUtils.isNull(vehicle.battery) && SanityUtils.isTrue(vehicle.battery?.connected)
    }

    /**
     * A vehicle counts as set up only with a mojioId and a GPS-locked location; the location check
     * is skipped when the id is empty.
     */
    fun isSetup(vehicle: Vehicle): Boolean {
        //If no mojioId, vehicle cannot be used
        return if (TextUtils.isEmpty(vehicle.mojioId)) false else
            // If location cannot be determined, vehicle cannot be used
            hasLocation(vehicle)
    }

    /**
     * A null location gives false before LocationUtils is called, so isGPSLocked never receives
     * null.
     */
    fun hasLocation(vehicle: Vehicle): Boolean {
        //If the vehicle does not have a GPS-locked location, it cannot be used
        val location = vehicle.location
        // The !! is covered by the null check just before it.
        return if (!SanityUtils.isNull(location)) LocationUtils.isGPSLocked(location!!) else false
    }

    /**
     * Stale when no gateway time exists or the time since it exceeds the resource threshold in
     * milliseconds; the current time comes from LocalTimeUtils, not the system clock directly.
     */
    fun isStale(context: Context, vehicle: Vehicle): Boolean {
        val gatewayTime = vehicle.gatewayTime
        return gatewayTime == null ||
                LocalTimeUtils.getCurrentLocalTime(context) - gatewayTime > context.resources
            .getInteger(R.integer.vehicle_unknown_location_threshold_ms)
    }

    /**
     * Same test as isStale but against the separate offline threshold resource, so the two can
     * fire at different ages.
     */
    fun isStaleOffline(context: Context, vehicle: Vehicle): Boolean {
        val gatewayTime = vehicle.gatewayTime
        return gatewayTime == null || LocalTimeUtils.getCurrentLocalTime(context) - gatewayTime > context.resources
            .getInteger(R.integer.vehicle_unknown_location_to_offline_threshold_ms)
    }

    /**
     * Wraps the normalized name in the "offline" template for offline or unplugged vehicles.
     */
    fun getTitleName(context: Context, vehicle: Vehicle?, live: Boolean): String {
        var vehicleName = normalizeVehicleName(context, vehicle)
        // The state is computed from the possibly null vehicle; the name is built first so it is
        // always available to the template.
        val vehicleState = VehicleState.fromVehicle(context, vehicle)
        // DRIVING_BUT_OFFLINE counts as offline only when live is true.
        if ((vehicleState == VehicleState.OFFLINE || vehicleState == VehicleState.UNPLUGGED || (live && vehicleState == VehicleState.DRIVING_BUT_OFFLINE))) {
            vehicleName = context.getString(R.string.toolbar_subtitle_vehicle_name_offline, vehicleName)
        }
        return vehicleName
    }

    fun isOfflineSearchingState(vehicleState: VehicleState): Boolean {
        return vehicleState == VehicleState.OFFLINE_SEARCHING
    }

    /**
     * Groups the three offline variants; OFFLINE_SEARCHING is matched here and by
     * isOfflineSearchingState alone.
     */
    fun isOfflineState(vehicleState: VehicleState): Boolean {
        return vehicleState == VehicleState.OFFLINE
                || vehicleState == VehicleState.OFFLINE_SEARCHING
                || vehicleState == VehicleState.DRIVING_BUT_OFFLINE
    }

    fun isUnpluggedState(vehicleState: VehicleState): Boolean {
        return vehicleState == VehicleState.UNPLUGGED
    }

    /**
     * Non-vehicle assets always return false without computing a state.
     */
    fun isAssetVehicleUnplugged(context: Context, asset: Asset): Boolean {
        return if (!asset.isVehicle) false else isUnpluggedState(
            VehicleState.fromVehicle(context, asset.vehicle?.vehicle)
        )
    }

    /**
     * Parses the storage JSON once, then decorates every vehicle from the parsed result.
     */
    fun getDecoratedVehicles(
        gson: Gson,
        vehicles: List<Vehicle>,
        storage: Storage?
    ): List<DecoratedVehicle> {
        // Parsing also assigns the shared VehiclesStorage container as a side effect, which later
        // name lookups read.
        val storageMap = parseStorageToVehicleData(gson, storage)
        return getDecoratedVehicles(gson, vehicles, storageMap)
    }

    /**
     * Produces one decorated entry per input vehicle in the same order; a null storageMap
     * decorates every vehicle with default values.
     */
    fun getDecoratedVehicles(
        gson: Gson,
        vehicles: List<Vehicle>,
        storageMap: VehiclesStorage?
    ): List<DecoratedVehicle> {
        val decoratedVehicles: MutableList<DecoratedVehicle> = ArrayList()
        for (v in vehicles) {
            // A vehicle with no stored entry gets null data, which getDecoratedVehicle turns into
            // defaults.
            val vehicleData = storageMap?.getVehicle(v.id)
            decoratedVehicles.add(getDecoratedVehicle(v, vehicleData))
        }
        return decoratedVehicles
    }

    /**
     * Single-vehicle form; it parses the whole storage JSON on each call, so the list form is
     * cheaper for many vehicles.
     */
    fun getDecoratedVehicle(
        gson: Gson,
        vehicle: Vehicle,
        storage: Storage?
    ): DecoratedVehicle {
        val storageMap = parseStorageToVehicleData(gson, storage)
        val vehicleData = storageMap?.getVehicle(vehicle.id)
        return getDecoratedVehicle(vehicle, vehicleData)
    }

    /**
     * Returns true when there is no odometer or the schedule has an empty interval list; otherwise
     * true only if an uncompleted interval falls within the current mileage plus the mileage
     * limit. A null schedule or null interval list gives false.
     */
    fun isAnyServiceIntervalShouldBeDone(
        odometer: Odometer?,
        serviceSchedule: ServiceSchedule?,
        context: Context
    ): Boolean {
        // Missing odometer is treated as "service due" and returns before the !! below.
        if (SanityUtils.isNull(odometer)) {
            return true
        }

        // Only an existing but empty list hits this branch; a null list goes to the else branch
        // and ends as false.
        return if (serviceSchedule?.serviceIntervals?.isEmpty() == true) {
            true
        } else {
            // A missing resources object falls back to a limit of 0.
            val mileageLimit = context.resources?.getInteger(R.integer.service_schedule_mileage_limit) ?: 0
            // Example: odometer 10000 miles plus a limit of 500 gives 10500, so an open interval
            // with distanceKey 10400 makes the result true.
            val mileageLimitAdded = getConvertedOdometerValue(odometer!!) + mileageLimit

            // Completed intervals are ignored, so a schedule where every interval is done returns
            // false.
            serviceSchedule?.serviceIntervals
                ?.filter { !it.completed }
                ?.any { it.distanceKey <= mileageLimitAdded } == true
        }
    }

    /**
     * Converts the odometer into the user's unit, then into miles when that unit is kilometres,
     * truncating to Int. Example: 16093.4 km becomes about 10000 miles.
     */
    fun getConvertedOdometerValue(odometer: Odometer): Int {
        // Resolved from Koin on each call, so Koin must be started before this runs.
        val unitConversionManager: UnitConversionManager = get()
        // abs drops any negative sign before conversion.
        val odometerValue = Math.abs(unitConversionManager.convert(odometer))

        //  If the distance unit is kilometers, convert to miles
        return if (unitConversionManager.distanceUnit == DistanceUnit.KILOMETERS) {
            // toInt truncates toward zero, so 9999.9 becomes 9999.
            unitConversionManager.distanceUnit
                .convertTo(DistanceUnit.MILES)
                .convert(odometerValue)
                .toInt()
        } else {
            odometerValue.toInt()
        }
    }

    /**
     * Returns the shared VehiclesStorage object after assigning its container from the JSON, or
     * null when storage or its value is null or the JSON is malformed.
     */
    private fun parseStorageToVehicleData(gson: Gson, storage: Storage?): VehiclesStorage? {
        // The raw JSON text of the stored record.
        val vehiclesStorageJson = storage?.value
        if (vehiclesStorageJson != null) {
            // If fromJson throws, the assignment never happens and the previous container stays in
            // place.
            return try {
                // apply returns VehiclesStorage itself, so every caller gets the same object and
                // each parse replaces its container for all readers.
                VehiclesStorage.apply {
                    container = gson.fromJson(
                        vehiclesStorageJson,
                        VehiclesStorage.VehicleContainer::class.java
                    )
                }
            } catch (e: JsonSyntaxException) {
                // Malformed JSON is swallowed and treated as "no stored data".
                null
            }
        }
        return null
    }

    /**
     * Builds the decoration from stored colour and icon strings, passing null when there is no
     * stored entry.
     */
    private fun getDecoratedVehicle(vehicle: Vehicle, vehicleData: VehiclesStorage.Vehicle?): DecoratedVehicle {
        val color = AssetColor.fromString(vehicleData?.color)
        val icon = DecoratedVehicle.Model.fromString(vehicleData?.icon)
        val decs = DecoratedVehicle.Decoration(color, icon)
        // showOnMap defaults to true, so vehicles without stored settings appear on the map.
        return DecoratedVehicle(
            vehicle,
            decs,
            vehicleData?.showOnMap ?: true
        )
    }

    /**
     * Like getConvertedOdometerValue but for distance to next service; there is no abs, so
     * negative distances keep their sign.
     */
    fun getConvertedNextServiceValue(nextService: NextService): Int {
        val unitConversionManager: UnitConversionManager = get()
        // A missing distance is replaced with a default Distance object, so the conversion never
        // gets null.
        val nextServiceValue = unitConversionManager.convert(
            nextService.getDistanceToNextService() ?: Distance()
        )

        //  If the distance unit is kilometers, convert to miles
        return if (unitConversionManager.distanceUnit == DistanceUnit.KILOMETERS) {
            // Kilometres are converted to miles, then truncated toward zero.
            unitConversionManager.distanceUnit
                .convertTo(DistanceUnit.MILES)
                .convert(nextServiceValue)
                .toInt()
        } else {
            // Non-kilometre units are returned as they are, truncated.
            nextServiceValue.toInt()
        }
    }

    /**
     * Reads the same mileage limit resource as isAnyServiceIntervalShouldBeDone through the
     * Context from Koin, with 0 when resources are missing.
     */
    fun getUpcomingServiceMileageLimitValue() =
        get<Context>().resources?.getInteger(R.integer.service_schedule_mileage_limit) ?: 0
}

/**
 * Returns the alarm colour attribute as soon as any code is HIGH or CRITICAL; a null or empty list
 * falls through to the milder colour.
 */
fun List<DiagnosticCode>?.detectLevelColor(): Int {
    this?.let {
        it.forEach { dtc ->
            if (dtc.severity == RiskSeverity.HIGH || dtc.severity == RiskSeverity.CRITICAL)
                // Early return from the whole function, not just the forEach lambda, so the
                // remaining codes are not scanned.
                return R.attr.statusThreeColor
        }
    }

    // Reached for null, empty, or lists with only lower severities.
    return R.attr.statusTwoColor
}

/**
 * Maps fuel level to a colour attribute: null gives statusFour, 0 up to just under 25 gives
 * statusThree, 25 up to just under 50 gives statusTwo, and everything else gives statusOn.
 */
fun FuelLevel?.detectLevelColor(): Int {
    // The nextDown bounds make each upper limit exclusive: 24.99 is in the first band and 25.0 in
    // the second.
    return when (val level = SanityUtils.getValue(this)) {
        // Values below 0 match neither range and fall to the else branch with 50 and above.
        null -> R.attr.statusFourColor
        in 0.0..Math.nextDown(25.0) -> R.attr.statusThreeColor
        in 25.0..Math.nextDown(50.0) -> R.attr.statusTwoColor
        else -> R.attr.statusOnColor
    }
}

/**
 * Rebuilds diagnosticCodes as the existing codes plus synthetic codes for oil level, air filter,
 * brake fluid, oil pressure and tire pressure, removing repeats by code and timestamp. Existing
 * codes come first, so they win over a synthetic code with the same pair.
 */
fun Vehicle.collectDTCs(context: Context) {
    // Working list that starts with the vehicle's current codes.
    val x = ArrayList<DiagnosticCode>()
    if (diagnosticCodes != null) {
        x.addAll(diagnosticCodes)
    }

    // make oil level dtc if hasn't already been added
    engineOil?.let { oil ->
        val oilWarning: OilWarningType? = when {
            // Checks go from most to least severe, so only one oil level code is added even if
            // several warnings hold.
            oil.hasVeryLowWarning() -> OilWarningType.LEVEL_VERY_LOW
            oil.hasLowWarning() -> OilWarningType.LEVEL_LOW
            oil.hasHighWarning() -> OilWarningType.LEVEL_HIGH
            else -> null
        }

        // Synthetic codes are marked isExtraCode true, which getSpecialDTCs uses to separate them.
        oilWarning?.let {
            x.add(DiagnosticCode().apply {
                code = context.getString(R.string.vehicle_timeline_type_oil_level)
                description = context.getString(R.string.vehicle_overview_dtc_oil_and_pressure_alert,
                    VehicleUtils.normalizeVehicleName(context, this@collectDTCs),
                    context.getString(oilWarning.keyResId))
                instructions = oilWarning.key
                severity = RiskSeverity.HIGH
                // The oil level code takes the oil reading's timestamp, which is part of the key
                // used to remove repeats.
                timestamp = engineOil?.timestamp
                isIgnored = false
                isExtraCode = true
            })
        }
    }

    // make air filter dtc if hasn't already been added
    if (hasAirFilterAlert()) {
        // Air filter code with MEDIUM severity; its timestamp is taken from engineOil.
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
        // Brake fluid code with MEDIUM severity; it sets no instructions.
        x.add(DiagnosticCode().apply {
            code = context.getString(R.string.vehicle_timeline_type_brake_fluid_level_screen_title)
            description = context.getString(R.string.vehicle_health_type_brake_fluid_card_message,
                VehicleUtils.normalizeVehicleName(context, this@collectDTCs))
            // brakeFluid is accessed directly here, so this block relies on it existing when
            // hasBrakeFluidWarning is true.
            timestamp = brakeFluid.timestamp
            severity = RiskSeverity.MEDIUM
            isIgnored = false
            isExtraCode = true
        })
    }

    // create oil pressure dtc if hasn't already been added
    engineOil?.let { oil ->
        if (oil.hasPressureWarning()) {
            // Oil pressure has its own code string, so it is kept alongside an oil level code with
            // the same timestamp.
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
            // The first matching tire condition wins: very low is HIGH, and low, sensor error and
            // general issue are MEDIUM, so at most one tire code is added.
            tire.isTirePressureVeryLow() -> x.add(DiagnosticCode().apply {
                code = context.getString(R.string.vehicle_dtc_tire_pressure_very_low)
                description = context.getString(R.string.vehicle_dtc_tire_pressure_very_low_instructions)
                instructions = context.getString(R.string.vehicle_dtc_tire_pressure_very_low)
                severity = RiskSeverity.HIGH
                timestamp = tire.timestamp
                isIgnored = false
                isExtraCode = true
            })
            // In these tire codes the title string is reused as instructions, while description
            // holds the instructions text.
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
            else -> false
        }
    }

    // With no codes at all, diagnosticCodes is left as it was, including null.
    if (x.isNotEmpty()) {
        // Keys are (code, timestamp) pairs; Pair compares by equals, so two codes with equal
        // strings and timestamps collide.
        val consideredCodes = HashSet<Pair<Any?, Any?>>()
        val uniqueCodes = ArrayList<DiagnosticCode>()
        for (item in x) {
            // add this code and timestamp combo to our set
            // if we get a false when we try to add, it means we already found the code and timestamp combo - we dont want it in our list
            if (consideredCodes.add(Pair(item.code, item.timestamp)))
                // Only the first occurrence of each pair is kept, which preserves list order.
                uniqueCodes.add(item)
        }
        // Replaces the vehicle's array in place; running this again on the result adds the same
        // synthetic codes, and the repeat removal drops them.
        diagnosticCodes = uniqueCodes.toTypedArray()
    }
}

/**
 * Returns the synthetic codes added by collectDTCs, or null when the vehicle has no codes.
 */
fun Vehicle.getSpecialDTCs(): List<DiagnosticCode>? = diagnosticCodes?.filter { it.isExtraCode == true }

/**
 * The filters test for true and false explicitly, so a code with a null flag would appear in
 * neither list.
 */
fun Vehicle.getNormalDTCs(): List<DiagnosticCode>? = diagnosticCodes?.filter { it.isExtraCode == false }
