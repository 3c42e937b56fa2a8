/*
 * Sorts vehicles alphabetically by normalized name, ignoring case, and places null vehicles last.
 */
package io.moj.mobile.android.motion.util

import android.content.Context

import io.moj.java.sdk.model.Vehicle

import java.util.Comparator

class VehicleNameComparator(private val context: Context) : Comparator<Vehicle> {

    override fun compare(lhs: Vehicle?, rhs: Vehicle?): Int {
        return if (lhs == null && rhs == null) {
            0
        } else if (lhs == null) {
            1
        } else if (rhs == null) {
            -1
        } else {
            // Both names are normalized with the constructor's Context before they are compared.
            val lhsString = VehicleUtils.normalizeVehicleName(context, lhs)
            val rhsString = VehicleUtils.normalizeVehicleName(context, rhs)
            // Passing true ignores case, so names that differ only in letter case compare as
            // equal.
            lhsString.compareTo(rhsString, true)
        }
    }
}
