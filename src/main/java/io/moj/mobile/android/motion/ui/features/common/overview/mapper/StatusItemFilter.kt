package io.moj.mobile.android.motion.ui.features.common.overview.mapper

import android.content.Context
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord
import io.moj.motion.base.core.model.ServiceSchedule

/**
 * Implementations decide whether one status card is shown; every argument except context may be
 * null, so each must handle absence itself.
 */
interface StatusItemFilter {
    /**
     * Checks if the provided objects are useful or not to display a particular status item.
     *
     * @return If true current status card should be displayed
     */
    fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, serviceSchedule: ServiceSchedule?): Boolean
}
