/*
 * Maps each gas station card type to the layout that displays it.
 */
package io.moj.mobile.android.motion.ui.quick_stop

import io.moj.mobile.android.motion.R

val GasStationCard.layoutRes: Int
    get() = when (this) {
        is Photo -> R.layout.item_repairpal_photo
        is Location -> R.layout.item_repairpal_location
    }
