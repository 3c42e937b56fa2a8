/*
 * Holds one service interval and its service items for the detail screen, and turns the interval
 * into condition text in the user's chosen measurement unit. The default constructor gives a null
 * interval and no items, which yields a single-space condition and counts as not completed.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.details

import android.content.Context
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.ServiceInterval
import io.moj.motion.base.core.model.ServiceItem
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.MeasurementUnit
import kotlin.math.roundToInt

class ServiceScheduleDetailPresentation(
    private val serviceInterval: ServiceInterval? = null,
    val serviceItems: List<ServiceItem> = emptyList()
) {
    fun getServiceCondition(context: Context): String {
        // The unit preference is read again on each call.
        val unit = MeasurementUnit.fromKey(Preference.MEASUREMENT_UNIT.getValue(context))

        return serviceInterval?.let {
            if (unit == MeasurementUnit.METRIC) {
                // distanceKey is treated as miles; for metric it is converted and rounded, so 5000
                // becomes 8046.72 and then 8047 km.
                val dist = DistanceUnit.MILES.convertTo(DistanceUnit.KILOMETERS)
                    .convert(serviceInterval.distanceKey)
                context.getString(
                    R.string.service_interval_name_pattern_kms, dist.roundToInt()
                )
            } else {
                context.getString(
                    R.string.service_interval_name_pattern, serviceInterval.distanceKey
                )
            }
        } ?: ' '.toString()
    }

    /**
     * A null interval counts as not completed.
     */
    val completed: Boolean get() = serviceInterval?.completed ?: false
}
