/*
 * Contract for overview list adapters: position lookup, the editable item list, a full data
 * update, a separate VIN record update and clearing.
 */
package io.moj.mobile.android.motion.ui.features.common.overview

import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord
import io.moj.motion.base.core.model.ServiceSchedule

interface OverviewAdapter {
    fun getItemByPosition(position: Int): DecoratedItem?
    var items: MutableList<DecoratedItem>
    fun setData(asset: Asset?, mojio: Mojio?, serviceSchedule: ServiceSchedule?)
    fun setVinRecord(vinData: VinRecord?)
    fun clear()
}
