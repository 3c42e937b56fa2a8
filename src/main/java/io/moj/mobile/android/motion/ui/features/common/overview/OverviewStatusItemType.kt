/*
 * Lists the kinds of status item the overview can show. Each kind pairs a filter from
 * StatusItemFilters with a transformer from StatusItemTransformers.
 */
package io.moj.mobile.android.motion.ui.features.common.overview

import io.moj.mobile.android.motion.ui.features.common.overview.mapper.StatusItemFilter
import io.moj.mobile.android.motion.ui.features.common.overview.mapper.StatusItemFilters
import io.moj.mobile.android.motion.ui.features.common.overview.mapper.StatusItemTransformer
import io.moj.mobile.android.motion.ui.features.common.overview.mapper.StatusItemTransformers

enum class OverviewStatusItemType(
    val filter: StatusItemFilter,
    val transformer: StatusItemTransformer,
    var retainDataBasedColor: Int? = null
) {
    Wifi(StatusItemFilters.wifi, StatusItemTransformers.wifi),
    /**
     * Battery and Dtc both use the default filter.
     */
    Battery(StatusItemFilters.default, StatusItemTransformers.battery),
    Dtc(StatusItemFilters.default, StatusItemTransformers.dtc),
    /**
     * OverviewAdapterImpl checks for this type to build its layered icon.
     */
    Fuel(StatusItemFilters.fuel, StatusItemTransformers.fuel),
    Recalls(StatusItemFilters.recall, StatusItemTransformers.recalls),
    ServiceSchedule(StatusItemFilters.serviceSchedule, StatusItemTransformers.serviceSchedule)
}
