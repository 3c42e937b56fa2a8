package io.moj.mobile.android.motion.ui.features.common.overview.mapper

import android.content.Context
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord
import io.moj.mobile.android.motion.ui.features.common.overview.DecoratedItem
import io.moj.motion.base.core.model.ServiceSchedule

/**
 * Receives the same arguments as StatusItemFilter, but must always build an item even when every
 * nullable argument is null.
 */
interface StatusItemTransformer {
    /**
     * Constructs and returns a DecoratedItem, extracting the required
     * information from the provided data
     */
    fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, serviceSchedule: ServiceSchedule?): DecoratedItem
}
