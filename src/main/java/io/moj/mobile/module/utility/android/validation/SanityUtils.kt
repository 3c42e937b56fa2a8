/*
 * Checks whether SDK measurement, location, boolean-state and phone-number objects hold usable
 * data, and reads a value and unit out of measurements. Each measurement can carry a base pair
 * (base unit and base value) and a plain pair (unit and value). The getValue and getUnit overloads
 * use the base pair when both of its parts are set, then the plain pair, and otherwise return
 * null. The isNull overloads use the base unit alone to pick which pair to test. The object holds
 * no state, so its calls can be made in any order.
 */
package io.moj.mobile.module.utility.android.validation

import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.model.enums.FuelEfficiencyUnit
import io.moj.java.sdk.model.enums.SpeedUnit
import io.moj.java.sdk.model.enums.VoltageUnit
import io.moj.java.sdk.model.enums.VolumeUnit
import io.moj.java.sdk.model.values.BooleanState
import io.moj.java.sdk.model.values.DeviceMeasurement
import io.moj.java.sdk.model.values.Distance
import io.moj.java.sdk.model.values.FuelEfficiency
import io.moj.java.sdk.model.values.FuelLevel
import io.moj.java.sdk.model.values.Heading
import io.moj.java.sdk.model.values.Interval
import io.moj.java.sdk.model.values.Location
import io.moj.java.sdk.model.values.PhoneNumber
import io.moj.java.sdk.model.values.Speed
import io.moj.java.sdk.model.values.Voltage
import io.moj.java.sdk.model.values.Volume

object SanityUtils {

  fun isNotNull(speed: Speed): Boolean {
    return !isNull(speed)
  }

  fun isNotNull(distance: Distance): Boolean {
    return !isNull(distance)
  }

  fun isMeasurementNotNull(measurement: DeviceMeasurement): Boolean {
    return !isMeasurementNull(measurement)
  }

  /**
   * First isMeasurementNull rejects null input or input with both values missing; its
   * short-circuit means the `!!` only runs on a non-null argument. If a base unit is set, only
   * baseValue is tested and the plain pair is ignored. Otherwise both the plain unit and the plain
   * value must be present. Example: base unit set, baseValue null and value 40 gives true.
   */
  fun isNull(fuelLevel: FuelLevel?): Boolean {
    return (isMeasurementNull(fuelLevel)
        || if (fuelLevel!!.baseFuelLevelUnit == null)
      fuelLevel.fuelLevelUnit == null || fuelLevel.value == null
    else
      fuelLevel.baseValue == null)
  }

  /**
   * Uses the same base-unit-first rule as the fuel level check, applied to the efficiency fields.
   */
  fun isNull(fuelEfficiency: FuelEfficiency?): Boolean {
    return (isMeasurementNull(fuelEfficiency)
        || if (fuelEfficiency!!.baseFuelEfficiencyUnit == null)
      fuelEfficiency.fuelEfficiencyUnit == null || fuelEfficiency.value == null
    else
      fuelEfficiency.baseValue == null)
  }

  /**
   * Uses the same rule as the fuel level check, applied to the volume fields.
   */
  fun isNull(fuelVolume: Volume?): Boolean {
    return (isMeasurementNull(fuelVolume)
        || if (fuelVolume!!.baseVolumeUnit == null)
      fuelVolume.volumeUnit == null || fuelVolume.value == null
    else
      fuelVolume.baseValue == null)
  }

  /**
   * Uses the same rule as the fuel level check, applied to the voltage fields.
   */
  fun isNull(voltage: Voltage?): Boolean {
    return (isMeasurementNull(voltage)
        || if (voltage!!.baseVoltageUnit == null)
      voltage.voltageUnit == null || voltage.value == null
    else
      voltage.baseValue == null)
  }

  /**
   * Uses the same rule as the fuel level check, applied to the speed fields.
   */
  fun isNull(speed: Speed?): Boolean {
    return (isMeasurementNull(speed)
        || if (speed!!.baseSpeedUnit == null)
      speed.speedUnit == null || speed.value == null
    else
      speed.baseValue == null)
  }

  /**
   * Uses the same rule as the fuel level check, applied to the distance fields.
   */
  fun isNull(distance: Distance?): Boolean {
    return (isMeasurementNull(distance)
        || if (distance!!.baseDistanceUnit == null)
      distance.distanceUnit == null || distance.value == null
    else
      distance.baseValue == null)
  }

  /**
   * A location missing either coordinate counts as null.
   */
  fun isNull(location: Location?): Boolean {
    return (location == null
        || location.lat == null
        || location.lng == null)
  }

  fun isEmpty(list: List<out Any?>?): Boolean {
    return list == null || list.isEmpty()
  }

  fun isEmpty(map: Map<out Any?, Any?>?): Boolean {
    return map == null || map.isEmpty()
  }

  /**
   * A pair is used only when both its unit and its value are set, so a half-filled pair never
   * supplies a value. Example: base unit set, baseValue null, unit set and value 12 gives 12.
   */
  fun getValue(distance: Distance?): Float? {
    return when {
      distance?.baseDistanceUnit != null && distance.baseValue != null -> distance.baseValue
      distance?.distanceUnit != null && distance.value != null -> distance.value
      else -> null
    }
  }

  fun getValue(speed: Speed?): Float? {
    return when {
      speed?.baseSpeedUnit != null && speed.baseValue != null -> speed.baseValue
      speed?.speedUnit != null && speed.value != null -> speed.value
      else -> null
    }
  }

  fun getValue(voltage: Voltage?): Float? {
    return when {
      voltage?.baseVoltageUnit != null && voltage.baseValue != null -> voltage.baseValue
      voltage?.voltageUnit != null && voltage.value != null -> voltage.value
      else -> null
    }
  }

  /**
   * Uses the same conditions as getValue(Distance), so the unit returned always comes from the
   * same pair as that value.
   */
  fun getUnit(distance: Distance?): DistanceUnit? {
    return when {
      distance?.baseDistanceUnit != null && distance.baseValue != null -> distance.baseDistanceUnit
      distance?.distanceUnit != null && distance.value != null -> distance.distanceUnit
      else -> null
    }
  }

  fun getValue(heading: Heading?): Float? {
    return when {
      heading?.baseHeadingUnit != null && heading.baseValue != null -> heading.baseValue
      heading?.headingUnit != null && heading.value != null -> heading.value
      else -> null
    }
  }

  /**
   * Null becomes 0, so a missing value and a real zero look the same to callers.
   */
  fun getValue(value: Int?): Int {
    return value ?: 0
  }

  fun getValue(value: Float?): Float {
    return value ?: 0f
  }

  fun getUnit(speed: Speed?): SpeedUnit? {
    return when {
      speed?.baseSpeedUnit != null && speed.baseValue != null -> speed.baseSpeedUnit
      speed?.speedUnit != null && speed.value != null -> speed.speedUnit
      else -> null
    }
  }

  fun getValue(fuelLevel: FuelLevel?): Double? {
    if (fuelLevel != null) {
      return when {
        fuelLevel.baseFuelLevelUnit != null
            && fuelLevel.baseValue != null -> fuelLevel.baseValue.toDouble()
        fuelLevel.fuelLevelUnit != null
            && fuelLevel.value != null -> fuelLevel.value.toDouble()
        else -> null
      }
    }
    return null
  }

  fun getValue(fuelEfficiency: FuelEfficiency?): Float? {
    return when {
      fuelEfficiency?.baseFuelEfficiencyUnit != null
          && fuelEfficiency.baseValue != null -> fuelEfficiency.baseValue
      fuelEfficiency?.fuelEfficiencyUnit != null
          && fuelEfficiency.value != null -> fuelEfficiency.value
      else -> null
    }
  }

  fun getValue(fuelVolume: Volume?): Float? {
    return when {
      fuelVolume?.baseVolumeUnit != null && fuelVolume.baseValue != null -> fuelVolume.baseValue
      fuelVolume?.volumeUnit != null && fuelVolume.value != null -> fuelVolume.value
      else -> null
    }
  }

  fun getUnit(voltage: Voltage?): VoltageUnit? {
    return when {
      voltage?.baseVoltageUnit != null && voltage.baseValue != null -> voltage.baseVoltageUnit
      voltage?.voltageUnit != null && voltage.value != null -> voltage.voltageUnit
      else -> null
    }
  }

  fun getUnit(fuelEfficiency: FuelEfficiency?): FuelEfficiencyUnit? {
    return when {
      fuelEfficiency?.baseFuelEfficiencyUnit != null
          && fuelEfficiency.baseValue != null -> fuelEfficiency.baseFuelEfficiencyUnit
      fuelEfficiency?.fuelEfficiencyUnit != null
          && fuelEfficiency.value != null -> fuelEfficiency.fuelEfficiencyUnit
      else -> null
    }
  }

  fun getUnit(fuelVolume: Volume?): VolumeUnit? {
    return when {
      fuelVolume?.baseVolumeUnit != null && fuelVolume.baseValue != null -> fuelVolume.baseVolumeUnit
      fuelVolume?.volumeUnit != null && fuelVolume.value != null -> fuelVolume.volumeUnit
      else -> null
    }
  }

  /**
   * A state whose value is null counts as null even when the object itself exists.
   */
  fun isNull(state: BooleanState?): Boolean {
    return state == null || state.value == null
  }

  fun isTrue(bool: Boolean?): Boolean {
    return bool ?: false
  }

  /**
   * A null state or a null value gives false; it gives true only when the value is true.
   */
  fun isTrue(state: BooleanState?): Boolean {
    return (state != null
        && state.value != null
        && state.value!!)
  }

  /**
   * Only the two values are checked and units are ignored. The result is false as soon as either
   * value is set. The isNull overloads rely on this as their first guard.
   */
  fun isMeasurementNull(measurement: DeviceMeasurement?): Boolean {
    return (measurement == null || (measurement.value == null
        && measurement.baseValue == null))
  }

  /**
   * The verified flag must be present as well as the number itself.
   */
  fun isNull(phoneNumber: PhoneNumber?): Boolean {
    return (phoneNumber == null || phoneNumber.phoneNumber == null
        || phoneNumber.verified == null)
  }

  fun areEqual(one: String?, two: String?): Boolean {
    return (one == two)
  }

  /**
   * Two nulls are equal and a single null is unequal. Two non-null values are equal when `==`
   * holds or when compareTo returns 0.
   */
  fun areEqual(one: Double?, two: Double?): Boolean {
    return (one == two || one != null && two != null && one.compareTo(two) == 0)
  }

  /**
   * Two nulls, or values that pass `==`, are equal at once. A single null is unequal. Otherwise
   * the four fields are compared pairwise through the areEqual overloads.
   */
  fun areEqual(one: Interval?, two: Interval?): Boolean {
    return if (one == two) {
      true
    } else if (one == null || two == null) {
      false
    } else {
      val intervalType = one.intervalType
      val value = one.value
      val units = one.units
      val initialValue = one.initialValue
      val otherIntervalType = two.intervalType
      val otherValue = two.value
      val otherUnits = two.units
      val otherInitialValue = two.initialValue
      // Negating the OR of the negations gives true only when all four field comparisons hold.
      !(!areEqual(intervalType, otherIntervalType) || !areEqual(value, otherValue) || !areEqual(units, otherUnits) || !areEqual(
        initialValue,
        otherInitialValue
      ))
    }
  }
}
