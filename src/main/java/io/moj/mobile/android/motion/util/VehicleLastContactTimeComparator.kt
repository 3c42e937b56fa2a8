/*
 * Sorts vehicles by most recent last-contact time first, placing null vehicles and those without a
 * contact time after all others.
 */
package io.moj.mobile.android.motion.util

import io.moj.java.sdk.model.Vehicle

import java.util.Comparator

class VehicleLastContactTimeComparator : Comparator<Vehicle> {

    override fun compare(lhs: Vehicle?, rhs: Vehicle?): Int {
        return if ((lhs != null && lhs.lastContactTime != null) || (rhs != null && rhs.lastContactTime != null)) {
            when {
                lhs == null || lhs.lastContactTime == null -> 1
                // Example: if lhs was contacted later than rhs, rhs.compareTo(lhs) is negative, so
                // lhs sorts first.
                rhs == null || rhs.lastContactTime == null -> -1
                else -> rhs.lastContactTime!!.compareTo(lhs.lastContactTime!!)
            }
        } else 0
    }
}
